package com.belretra.eroom;

import esign.Vector2d;

/**
 * An expansion joint of the floor: a gap along the line between its two points.
 */
public class ExpansionJoint extends RoomObject {

    public Vector2d[] points = new Vector2d[] {new Vector2d(), new Vector2d()};

    @Override
    public String getXMLTagName() {
        return "ExpansionJoint";
    }

    @Override
    public Vector2d getPoint(int index) {
        return points[index];
    }

    /** @return the length of the joint, between its two points */
    public double getWidthInternal() {
        return Math.hypot(points[1].x - points[0].x, points[1].y - points[0].y);
    }
}

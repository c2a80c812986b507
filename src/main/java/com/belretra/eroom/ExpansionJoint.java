package com.belretra.eroom;

import esign.Vector2d;

import java.util.Arrays;
import java.util.Vector;

/**
 * An expansion joint of the floor: a gap of some depth along the line between its two points.
 */
public class ExpansionJoint extends RoomObject {

    public Vector2d[] points = new Vector2d[] {new Vector2d(), new Vector2d()};

    public double depth;

    @Override
    public String getXMLTagName() {
        return "ExpansionJoint";
    }

    @Override
    public Vector2d getPoint(int index) {
        return points[index];
    }

    @Override
    public Vector getPoints() {
        return new Vector(Arrays.asList(points));
    }
}

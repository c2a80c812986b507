package com.belretra.eroom;

import esign.Matrix;
import esign.Vector2d;
import esign.Vector3;
import esign.Vector4f;

/**
 * An expansion joint of the floor: a gap along the line between its two points.
 */
public class ExpansionJoint extends RoomObject {

    public Vector2d[] points = new Vector2d[] {new Vector2d(), new Vector2d()};

    /** the width of the gap */
    public double depth = 0.01;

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

    public double getDepthInternal() {
        return depth;
    }

    /** Moves a point of the joint to (x, y). */
    public void movePoint(int index, double x, double y) {
        points[index].set(x, y);
        updateRepresentations();
    }

    /**
     * Moves a point of the joint to (x, y), or onto the point of another object that lies within
     * the room's snap distance.
     */
    public void movePointSnap(int index, double x, double y) {
        Object[] hit = room.findPoint(this, x, y);
        Vector2d point = hit == null ? new Vector2d(x, y) : ((RoomObject) hit[0]).getPoint(((Integer) hit[1]).intValue());
        movePoint(index, point.x, point.y);
    }

    /** @return the matrix that places the joint's own outline (along its x axis) in the room */
    public Matrix getTransform() {
        return lineTransform(points);
    }

    /** @return the joint in its own coordinates: a strip of its depth about its line */
    public double[][] getLocalPolygon() {
        double width = getWidthInternal();
        return new double[][] {{0, width, width, 0}, {-depth / 2, -depth / 2, depth / 2, depth / 2}};
    }

    /** @return the joint's outline in the room's coordinates */
    public double[][] getPolygon() {
        return toRoom(points, getLocalPolygon());
    }

    /** @return where the 3D view places the joint: its first point on the floor */
    public Vector3 getTranslation() {
        return new Vector3((float) points[0].x, 0, (float) points[0].y);
    }

    public Vector4f getRotation() {
        return lineRotation(points);
    }
}

package com.belretra.eroom;

import com.belretra.unit.UnitValue;

import esign.Matrix;
import esign.MetricUnits;
import esign.Vector2d;
import esign.Vector4f;

import java.math.BigDecimal;

/**
 * A dimensioning line: it measures between its two points (0 the start, 1 the end), drawn at a
 * distance beside them with its text at a position relative to the line. Each point may snap to a
 * point of another room object, its target, and then lies on it.
 */
public class DimensioningLine extends RoomObject {

    public Vector2d[] points = new Vector2d[] {new Vector2d(), new Vector2d()};

    /** the objects the points snap to, or null */
    public RoomObject[] targets = new RoomObject[2];

    /** the indices of the targets' points the points lie on, -1 for none */
    public int[] targetPointsIndex = new int[] {-1, -1};

    /** the ids of the targets as read from a file, until resolveIDs finds them; -1 for none */
    public int[] targetIds = new int[] {-1, -1};

    /** the distance of the drawn line from its points */
    public double distance;

    /** the thickness of the drawn line */
    public double lineThickness = 0.01;

    /** x as a part of the line's width, y as an offset from the drawn line */
    public Vector2d textPosition = new Vector2d(0.5, 0.0);

    @Override
    public String getXMLTagName() {
        return "DimensioningLine";
    }

    @Override
    public Vector2d getPoint(int index) {
        return points[index];
    }

    /**
     * Moves a point of the line; it is released from its target.
     */
    public void movePoint(int index, double x, double y) {
        targets[index] = null;
        targetPointsIndex[index] = -1;
        setPoint(index, new Vector2d(x, y));
    }

    /** @return the length the line measures, between its two points */
    public double getWidthInternal() {
        return Math.hypot(points[1].x - points[0].x, points[1].y - points[0].y);
    }

    /**
     * Moves a point of the line onto the point of another object that lies within the room's snap
     * distance, to which it then snaps, or else to (x, y).
     */
    public void movePointSnap(int index, double x, double y) {
        Object[] hit = room.findPoint(this, x, y);
        if (hit == null) {
            movePoint(index, x, y);
        } else {
            connectTo((RoomObject) hit[0], ((Integer) hit[1]).intValue(), index);
        }
    }

    /** @return the length the line measures, in the units the user sees */
    public UnitValue getWidth() {
        UnitValue width = new UnitValue(MetricUnits.getUnitSystem());
        MetricUnits.getFormatter().fillValue(new BigDecimal(getWidthInternal()), width);
        return width;
    }

    public double getLineThickness() {
        return lineThickness;
    }

    /** @return the matrix that places the line's own drawing (along its x axis) in the room */
    public Matrix getTransform() {
        return lineTransform(points);
    }

    /** @return the turn of the line about the vertical axis; its alpha is the line's angle, negated */
    public Vector4f getRotation() {
        return lineRotation(points);
    }

    /** @return the drawn line in its own coordinates: a bar of the line's thickness at its distance */
    public double[][] getLocalPolygon() {
        double width = getWidthInternal(), t = lineThickness / 2;
        return new double[][] {{0, width, width, 0}, {distance - t, distance - t, distance + t, distance + t}};
    }

    /** @return the drawn line in the room's coordinates */
    public double[][] getPolygon() {
        return toRoom(points, getLocalPolygon());
    }

    public void setPoint(int index, Vector2d point) {
        points[index].set(point);
        updateRepresentations();
    }

    public RoomObject getTarget(int index) {
        return targets[index];
    }

    public int getTargetPointsIndex(int index) {
        return targetPointsIndex[index];
    }

    public void setTargetPointsIndex(int index, int pointIndex) {
        targetPointsIndex[index] = pointIndex;
    }

    public void setTargetId(int index, int id) {
        targetIds[index] = id;
    }

    public double getDistanceInternal() {
        return distance;
    }

    public void setDistanceInternal(double distance) {
        this.distance = distance;
        updateRepresentations();
    }

    public Vector2d getTextPosition() {
        return textPosition;
    }

    public void setTextPosition(double x, double y) {
        textPosition.set(x, y);
        updateRepresentations();
    }

    /**
     * Snaps a point of the line to a point of another object: it moves onto that point.
     * @param target the object snapped to
     * @param targetIndex the index of the target's point
     * @param sourceIndex the index of the line's point
     */
    public void connectTo(RoomObject target, int targetIndex, int sourceIndex) {
        targets[sourceIndex] = target;
        targetPointsIndex[sourceIndex] = targetIndex;
        if (!target.dimensioningLines.contains(this)) {
            target.dimensioningLines.add(this);
        }
        Vector2d point = target.getPoint(targetIndex);
        if (point != null) {
            points[sourceIndex].set(point);
        }
        updateRepresentations();
    }

    /**
     * Releases a point of the line from its target; it stays where it is.
     */
    public void disconnect(int sourceIndex) {
        targets[sourceIndex] = null;
        targetPointsIndex[sourceIndex] = -1;
        updateRepresentations();
    }

    /** Snaps the points to the targets whose ids were read. */
    @Override
    public void resolveIDs() {
        for (int i = 0; i < 2; i++) {
            RoomObject target = targetIds[i] != -1 ? room.getObjectByID(targetIds[i]) : null;
            if (target != null) {
                connectTo(target, targetPointsIndex[i], i);
            }
            targetIds[i] = -1;
        }
    }
}

package com.belretra.eroom;

import com.belretra.eroom.representation.Representation;
import com.belretra.util.ApplicationConfig;
import com.belretra.xml.XMLParseable;
import com.belretra.xml.XMLWriteable;
import com.belretra.xml.XMLWriter;

import esign.Box3D;
import esign.Matrix;
import esign.Vector2d;
import esign.Vector4f;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An object of the room: it belongs to the EroomViewer it was added to, which gives it an id that
 * is unique in the room, and it offers its parameters, grouped, to the properties panel. It writes
 * itself as an XML element named by getXMLTagName, with its id and name as attributes.
 */
public abstract class RoomObject implements XMLWriteable, XMLParseable {

    /** the room that holds the object, or null */
    public EroomViewer room;

    /** the id in the room; 0 until the room gives it one */
    public int id;

    public String name;

    public boolean selected;

    /** the ParameterGroups that the properties panel shows */
    public Vector parameterGroups = new Vector();

    /** the views of the object, or null before RepresentationFactory made them */
    public Representation[] representations;

    /** the dimensioning lines whose points lie on points of this object */
    public Vector dimensioningLines = new Vector();

    /** @return the object that holds this one, or null for one that stands in the room itself */
    public RoomObject getParent() {
        return null;
    }

    /** @return the extent of the object in the room, or null for one without */
    public Box3D getBounds() {
        return null;
    }

    /** @return the object's points, or null for none */
    public Vector getPoints() {
        return null;
    }

    /**
     * @return the box around the points of the plan (row 0 x, row 1 y): x and y are the least
     *         coordinates, width and height the spans; z and depth are 0
     */
    public Box3D toBounds(double[][] points) {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < points[0].length; i++) {
            minX = Math.min(minX, points[0][i]);
            maxX = Math.max(maxX, points[0][i]);
            minY = Math.min(minY, points[1][i]);
            maxY = Math.max(maxY, points[1][i]);
        }
        return new Box3D(minX, minY, 0, maxX - minX, maxY - minY, 0);
    }

    /**
     * Moves the points of the dimensioning lines that lie on points of this object along with
     * them.
     */
    public void updateDimensioningLines() {
        for (int i = 0; i < dimensioningLines.size(); i++) {
            DimensioningLine line = (DimensioningLine) dimensioningLines.elementAt(i);
            for (int p = 0; p < 2; p++) {
                Vector2d point;
                if (line.getTarget(p) == this && (point = getPoint(line.getTargetPointsIndex(p))) != null) {
                    line.points[p].set(point);
                }
            }
            line.updateRepresentations();
        }
    }

    /**
     * @return the matrix that places a shape drawn along the x axis at points[0], turned towards
     *         points[1] (as a wall places its outline); not turned where the two points meet
     */
    public static Matrix lineTransform(Vector2d[] points) {
        double width = Math.hypot(points[1].x - points[0].x, points[1].y - points[0].y);
        if (width == 0) {
            return Matrix.translation(points[0].x, points[0].y);
        }
        double cos = (points[1].x - points[0].x) / width, sin = (points[1].y - points[0].y) / width;
        return new Matrix(cos, sin, -sin, cos, points[0].x, points[0].y);
    }

    /**
     * @return the turn of the 3D view about its vertical axis that lays its x axis along the line
     *         from points[0] to points[1] (the plan's y is the 3D z)
     */
    public static Vector4f lineRotation(Vector2d[] points) {
        return new Vector4f(0, 1, 0, (float) -Math.atan2(points[1].y - points[0].y, points[1].x - points[0].x));
    }

    /** @return the outline, in the room's coordinates, of a shape drawn along the line of points */
    public static double[][] toRoom(Vector2d[] points, double[][] local) {
        double[][] polygon = new double[2][local[0].length];
        lineTransform(points).transformPoints(local, 0, polygon, 0, local[0].length);
        return polygon;
    }

    public String getLocalizedString(String key) {
        return ApplicationConfig.getLocalizedString(key);
    }

    public EroomViewer getRoom() {
        return room;
    }

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        for (int i = 0; representations != null && i < representations.length; i++) {
            representations[i].setSelected(selected);
        }
    }

    /** @return the views of the object, none before RepresentationFactory made them */
    public Vector getRepresentations() {
        return representations == null ? new Vector() : new Vector(java.util.Arrays.asList(representations));
    }

    /**
     * @return the point of the object with that index, which a dimensioning line can snap to, or
     *         null if it has none
     */
    public Vector2d getPoint(int index) {
        return null;
    }

    /**
     * Shows the changed object: its 2D and 3D views are brought up to date, and the room refreshes
     * its 2D view and the properties of its selection.
     */
    public void updateRepresentations() {
        for (int i = 0; representations != null && i < representations.length; i++) {
            if (representations[i].isLive() && (room == null || room.fastUpdates == null || room.fastUpdates.isInstance(representations[i]))) {
                representations[i].update();
            }
        }
        if (room != null) {
            room.objectChanged(this);
        }
    }

    /** Called by the room after the object was added to it. */
    public void processAdd() {
    }

    /** Called by the room after the object was removed from it. */
    public void processRemoval() {
    }

    /** Called by the room when all objects are read, to find the objects named by their ids. */
    public void resolveIDs() {
    }

    public abstract String getXMLTagName();

    public void writeTo(XMLWriter writer) throws IOException {
        writeXML(writer);
    }

    /**
     * Writes the element with its attributes and children.
     */
    public void writeXML(XMLWriter writer) throws IOException {
        writer.startTag(getXMLTagName());
        writeAttributes(writer);
        writer.finishTag();
        writeChildren(writer);
        writer.endTag(getXMLTagName());
        writer.finishTag();
    }

    public void writeAttributes(XMLWriter writer) throws IOException {
        writer.writeAttribute("id", Integer.toString(id));
        if (name != null) {
            writer.writeAttribute("name", name);
        }
    }

    public void writeChildren(XMLWriter writer) throws IOException {
    }

    public boolean parseAttributes(Hashtable attributes) {
        String value = (String) attributes.get("id");
        if (value != null) {
            id = Integer.parseInt(value);
        }
        value = (String) attributes.get("name");
        if (value != null) {
            name = value;
        }
        return true;
    }

    public boolean handleCharacterData(String s) {
        return true;
    }

    public boolean parseChildren(Object child, String tagName) {
        return true;
    }
}

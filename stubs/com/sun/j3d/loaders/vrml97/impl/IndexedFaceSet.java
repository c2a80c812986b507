package com.sun.j3d.loaders.vrml97.impl;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedTriangleArray;
import javax.media.j3d.SceneGraphObject;

import com.sun.j3d.loaders.vrml97.VrmlLoader;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a face set; its Java 3D geometry is made of its faces, each cut into a fan of
 * triangles.
 */
public class IndexedFaceSet extends Node {
    public final SFNode coord = field("coord", new SFNode());
    public final MFInt32 coordIndex = field("coordIndex", new MFInt32());
    public final SFNode texCoord = field("texCoord", new SFNode());
    public final MFInt32 texCoordIndex = field("texCoordIndex", new MFInt32());
    public final SFNode texCoordLight = field("texCoordLight", new SFNode());
    public final SFFloat creaseAngle = field("creaseAngle", new SFFloat(0));
    public final SFBool solid = field("solid", new SFBool(true));
    public final SFBool ccw = field("ccw", new SFBool(true));

    public IndexedFaceSet(VrmlLoader loader) {
        super("IndexedFaceSet", null);
    }

    /** @return the triangles of the faces as they are now, or null without points */
    public SceneGraphObject a_7() {
        if (coord.b == null) return null;
        MFVec3f points = ((Coordinate) coord.b).point;
        float[] xyz = new float[3 * points.a_5()];
        points.a(xyz);
        int[] faces = new int[coordIndex.b];
        coordIndex.a(faces);
        int[] triangles = new int[3 * faces.length];
        int n = 0;
        for (int i = 0, first = 0; i < faces.length; i++) {
            if (faces[i] < 0) {
                first = i + 1;
            } else if (i >= first + 2) {
                triangles[n++] = faces[first];
                triangles[n++] = faces[i - 1];
                triangles[n++] = faces[i];
            }
        }
        if (xyz.length == 0 || n == 0) return null;
        IndexedTriangleArray geometry = new IndexedTriangleArray(xyz.length / 3, GeometryArray.COORDINATES, n);
        geometry.setCoordinates(0, xyz);
        geometry.setCoordinateIndices(0, java.util.Arrays.copyOf(triangles, n));
        return geometry;
    }
}

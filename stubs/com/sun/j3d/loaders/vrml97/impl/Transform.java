package com.sun.j3d.loaders.vrml97.impl;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

import com.sun.j3d.loaders.vrml97.VrmlLoader;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a transform; its Java 3D transform group holds its children and, when one of its
 * own fields changes, the transform they make (which needs Java 3D's native part).
 */
public class Transform extends Group {
    public final SFVec3f translation = field("translation", new SFVec3f(new float[] {0, 0, 0}));
    public final SFRotation rotation = field("rotation", new SFRotation(new float[] {0, 0, 1, 0}));
    public final SFVec3f scale = field("scale", new SFVec3f(new float[] {1, 1, 1}));
    public final SFRotation scaleOrientation = field("scaleOrientation", new SFRotation(new float[] {0, 0, 1, 0}));
    public final SFVec3f center = field("center", new SFVec3f(new float[] {0, 0, 0}));

    public Transform(VrmlLoader loader) {
        super("Transform", new TransformGroup());
    }

    protected void update(String field) {
        if (field == null || field.equals("children")) {
            super.update(field);
        } else {
            ((TransformGroup) a_7()).setTransform(transform());
        }
    }

    /** @return translation * center * rotation * scale orientation * scale * -scale orientation * -center */
    private Transform3D transform() {
        Transform3D t = move(translation.a_16, 1);
        t.mul(move(center.a_16, 1));
        t.mul(turn(rotation.a_16, 1));
        t.mul(turn(scaleOrientation.a_16, 1));
        Transform3D s = new Transform3D();
        s.setScale(new javax.vecmath.Vector3d(scale.a_16[0], scale.a_16[1], scale.a_16[2]));
        t.mul(s);
        t.mul(turn(scaleOrientation.a_16, -1));
        t.mul(move(center.a_16, -1));
        return t;
    }

    private static Transform3D move(float[] v, int sign) {
        Transform3D t = new Transform3D();
        t.setTranslation(new Vector3f(sign * v[0], sign * v[1], sign * v[2]));
        return t;
    }

    private static Transform3D turn(float[] r, int sign) {
        Transform3D t = new Transform3D();
        t.setRotation(new AxisAngle4f(r[0], r[1], r[2], sign * r[3]));
        return t;
    }
}

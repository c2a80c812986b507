/*
 * Adapts a loader DirectionalLight to the shadow code through ShapeConnectionOwner: setPaint,
 * getIndices and setIndex hand this light to ShadowPlane's directional-light routines. A separate
 * cached direction, starting at (0, 0, 1), is replaced by setStartAnchor and returned by
 * getEndAnchor. getStartAnchor instead builds a fresh Vector3 on each call from the SFVec3f
 * obtained for "direction".
 */
package com.belretra.x3d.java3d;

import com.sun.j3d.loaders.vrml97.impl.BaseNode;
import com.sun.j3d.loaders.vrml97.impl.SFVec3f;

import esign.Vector3;
import esign.ShapeConnectionOwner;
import esign.Matrix4x4;
import esign.ShadowPlane;

public class DirectionalLight extends
        Light
        implements
        ShapeConnectionOwner
{
        private Vector3 cachedDirection = null;

        public DirectionalLight(BaseNode b, Java3DBrowser x3dBrowser)
        {
                super(b, x3dBrowser);
                cachedDirection = new Vector3(0.0f, 0.0f, 1.0f);
        }

        public final Vector3 getStartAnchor()
        {
                SFVec3f sfvec3f = (SFVec3f)baseNode.b("direction");
                return new Vector3(sfvec3f.a_16);
        }

        public final Vector3 getEndAnchor()
        {
                return cachedDirection;
        }

        public final void setStartAnchor(Vector3 vec3)
        {
                cachedDirection = vec3;
        }

        @Override
        public final void setPaint(Matrix4x4 xm, float radius)
        {
                ShadowPlane.transformDirectionalLight(xm, this, radius);
        }

        @Override
        public final int[][] getIndices(ShadowPlane p1, ShadowPlane p)
        {
                // With no target plane there is nothing to project, so null is returned.
                if (p == null) return null;
                return p.projectByDirectionalLight(p1, this);
        }

        @Override
        public final void setIndex(ShadowPlane p, int x)
        {
                if (p != null) p.applyDirectionalLight(this, x);
        }
}

package com.belretra.eroom.representation;

import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.geom.PathIterator;

import esign.Box3D;
import esign.ColoredObject;
import esign.Drawable;
import esign.Editor;
import esign.FloatVector;
import esign.SceneRenderer;
import esign.TexCoords;
import esign.Vector2d;

import java.awt.Color;
import java.util.Vector;

/**
 * 3D view of a floor region: its outline as a face set at floor level, each loop of its path a
 * face. It carries its floor's lightmap: the texture that the lightmap's image (rendered by Update
 * lightmaps) is set into lies on the region as the lightmap's mesh frames the floor's outline.
 */
public class FloorRegion3D extends Representation3D
{
    public FloorRegion region;
    public FloatVector coordinates;
    public TexCoords texCoords;
    public Drawable faces;
    public Editor appearance;

    public FloorRegion3D(FloorRegion region)
    {
        super(region);
        this.region = region;
    }

    public void update()
    {
        if(node == null)
        {
            faces = browser.createIndexedFaceSet();
            coordinates = browser.createCoordinate();
            appearance = browser.createAppearance();
            ColoredObject material = browser.createMaterial();
            material.setColor(Color.white);
            appearance.setState(material);
            createNode(faces, coordinates, appearance);
        }

        // The path's points on the floor (the plan's y is the 3D z), a -1 ending each loop.
        Vector points = new Vector();
        Vector loops = new Vector();
        Vector2d[] segment = new Vector2d[3];
        for(PathIterator i = region.getPath().getPathIterator(); !i.isDone(); i.next())
        {
            int type = i.currentSegment(segment);
            if(type == 0 && !loops.isEmpty())
                    loops.add(new Integer(-1));
            if(type != 4)
            {
                loops.add(new Integer(points.size()));
                points.add(new Vector2d(segment[PathIterator.POINTS_PER_SEGMENT[type] - 1]));
            }
        }
        if(!loops.isEmpty())
                loops.add(new Integer(-1));
        float[] xyz = new float[points.size() * 3];
        for(int i = 0; i < points.size(); i++)
        {
            xyz[i * 3] = (float)((Vector2d)points.elementAt(i)).x;
            xyz[i * 3 + 2] = (float)((Vector2d)points.elementAt(i)).y;
        }
        int[] indices = new int[loops.size()];
        for(int i = 0; i < indices.length; i++)
                indices[i] = ((Integer)loops.elementAt(i)).intValue();
        coordinates.setPoints(xyz);
        faces.setIndices(indices);

        // The floor's lightmap: one texture for all its regions, its image framed as the mesh
        // that Update lightmaps renders it on frames the floor's outline (image row 0 at the
        // least z).
        Floor floor = region.getFloor();
        double[][] outline = floor != null ? floor.getFloorPolygon() : null;
        if(outline == null || outline[0].length < 3 || points.isEmpty())
                return;
        if(floor.lightmap == null)
                floor.lightmap = new SceneRenderer();
        if(floor.lightmap.imageListener == null)
                floor.lightmap.imageListener = browser.createImageTexture();
        if(appearance.getSubject() == null)
                appearance.setSubject(floor.lightmap.imageListener);
        floor.lightmap.buildMesh(outline, 0f, null);
        Box3D frame = floor.lightmap.viewport;
        float[] st = new float[points.size() * 2];
        for(int i = 0; i < points.size(); i++)
        {
            st[i * 2] = (float)((xyz[i * 3] - frame.x) / frame.width);
            st[i * 2 + 1] = (float)(1 - (xyz[i * 3 + 2] - frame.z) / frame.depth);
        }
        if(texCoords == null)
        {
            texCoords = browser.createTextureCoordinate();
            faces.setFill(texCoords);
        }
        texCoords.setPoints(st);
    }
}

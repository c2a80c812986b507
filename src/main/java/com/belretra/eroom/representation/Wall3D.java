package com.belretra.eroom.representation;

import com.belretra.eroom.Wall;

import esign.ColoredObject;
import esign.Drawable;
import esign.Editor;
import esign.FloatVector;
import esign.Vector3;

/**
 * 3D view of a wall: its outline raised from the floor to its height, placed in the room by the
 * wall's translation and turn. The 3D views of the wall's doors and windows hang below it, in the
 * wall's coordinates (x along the wall, y up, z across it).
 */
public class Wall3D extends Representation3D
{
    public Wall wall;
    public FloatVector coordinates;
    public Drawable faces;
    public ColoredObject material;

    public Wall3D(Wall wall)
    {
        super(wall);
        this.wall = wall;
    }

    public void update()
    {
        if(node == null)
        {
            faces = browser.createIndexedFaceSet();
            coordinates = browser.createCoordinate();
            Editor appearance = browser.createAppearance();
            material = browser.createMaterial();
            appearance.setState(material);
            createNode(faces, coordinates, appearance);
        }
        node.setTranslation(wall.getTranslation());
        node.setRotation(wall.getRotation());

        // The outline's corners at the floor (0 .. n-1) and at the wall's height (n .. 2n-1): the
        // bottom, the top and a side face along each edge.
        double[][] outline = wall.getLocalWallPolygon();
        int n = outline[0].length;
        float height = (float)wall.getHeightInternal();
        float[] points = new float[n * 6];
        int[] indices = new int[2 * (n + 1) + n * 5];
        int k = 0;
        for(int i = 0; i < n; i++)
        {
            points[i * 3] = points[(n + i) * 3] = (float)outline[0][i];
            points[(n + i) * 3 + 1] = height;
            points[i * 3 + 2] = points[(n + i) * 3 + 2] = (float)outline[1][i];
            indices[k++] = n - 1 - i;
        }
        indices[k++] = -1;
        for(int i = 0; i < n; i++)
                indices[k++] = n + i;
        indices[k++] = -1;
        for(int i = 0; i < n; i++)
        {
            int j = (i + 1) % n;
            indices[k++] = i;
            indices[k++] = j;
            indices[k++] = n + j;
            indices[k++] = n + i;
            indices[k++] = -1;
        }
        coordinates.setPoints(points);
        faces.setIndices(indices);
        if(wall.getFrontColor() != null && !wall.getFrontColor().equals(material.getColor()))
                material.setColor(wall.getFrontColor());
    }
}

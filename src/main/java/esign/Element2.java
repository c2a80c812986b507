/*
 * Holds the display state: visibility, a white default color, a thickness value served as opacity
 * and a tolerance value served as width. The paint, index and indices hooks are empty here, so
 * only subclasses that override them do any work.
 */
package esign;

import java.awt.Color;

import shout3d.core.Node;

/**
 * An Element holding the display properties visibility, color, opacity and
 * tolerance, with empty default implementations of the PaintStyle hooks.
 */
public class Element2 extends FaceSetBase implements PaintStyle 
{
        
    public Element2()
    {
        ;
    }
 
    
    public Element2(Node node)
    {
    	super(node);
    }
    
    public boolean isEnabled() {
        return this.visible;
    }
      
    public Color getColor() {
        return this.color;
    }
    
    /**
     * Opacity reads and writes the thickness field, so both names share one value, 1 by default.
     */
    public float getOpacity() {
        return this.thickness;
    }
    
    /**
     * Width reads and writes the tolerance field, 0.2 by default.
     */
    public final float getWidth() {
        return this.tolerance;
    }
    
    public void setOpacity(float opacity) { this.thickness = opacity; };
    public final void setWidth(float tolerance) { this.tolerance = tolerance; };
        
    /** 
     * Standard tolerance. Default value is 0.2.
     */
    public float tolerance = 0.2f;
    
    public Color color = new Color(255, 255, 255);
    
    public float thickness = 1;
    
    public boolean visible = true;

    public void setPaint(Matrix4x4 transform, float opacity) { }

    /**
     * Null stands for no indices.
     */
    public int[][] getIndices(ShadowPlane model, ShadowPlane transform) { return null; }

    public void setIndex(ShadowPlane model, int index) { }


    
}

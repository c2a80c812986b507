/*
 * Fills an AWT shape as a flat-coloured polygon through the GLU tessellator, then lets the
 * superclass draw its own content. The path iterator's winding rule selects the GLU winding rule.
 * Each contour of the path is fed as a separate tessellator contour. The polygon lies in the x-z
 * plane, with path x mapped to x and path y mapped to z. Texturing is switched off for the fill
 * and the color is reset to white afterwards.
 */
package esign;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.PathIterator;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;
import net.java.games.jogl.GLUtesselator;

public final class TessellatedShape extends SceneNode2
{
	public Shape shape;
	/**
	 * Defaults to red; a null value skips the flat fill so that only super.draw runs.
	 */
	public float[] rgbColor = {1,0,0};

	public TessellatedShape()
	{
	}
	
	public final void setColor(Color p_Color)
	{
		rgbColor = (p_Color != null) ? p_Color.getRGBColorComponents(null) : null;
	}

	@Override
	public final void draw(RenderContext p_RenderContext, GLUtesselator p_Tesselator)
	{
		if (rgbColor == null)
		{
			super.draw(p_RenderContext, p_Tesselator);
			return;
		}

		GL gl = p_RenderContext.gl;
		GLU glu = p_RenderContext.glu;

		// Flat shaded rendering
		gl.glColor3fv(rgbColor);
		gl.glDisable(GL.GL_TEXTURE_2D);

		PathIterator pathIterator = shape.getPathIterator(null);
		
    	// Only the two AWT winding rules exist, so every shape sets the tessellator rule before
    	// any vertex is given.
    	switch (pathIterator.getWindingRule())
    	{
    		case PathIterator.WIND_EVEN_ODD:
    			glu.gluTessProperty(p_Tesselator, GLU.GLU_TESS_WINDING_RULE, GLU.GLU_TESS_WINDING_ODD); 
    			break;
    		
    		case PathIterator.WIND_NON_ZERO:
    			glu.gluTessProperty(p_Tesselator, GLU.GLU_TESS_WINDING_RULE, GLU.GLU_TESS_WINDING_NONZERO); 
    			break;
    	}

		// Each inner array holds alternating x and y values for one closed loop.
		double[][] coordLoops = ShapeUtils.pathToCoordinates(pathIterator);
		glu.gluTessBeginPolygon(p_Tesselator, null);

		for (int i = 0; i < coordLoops.length; i++)
		{
			double[] coords = coordLoops[i];

			glu.gluTessBeginContour(p_Tesselator);
	
			for (int k = 0, cnt = coords.length; k < cnt;)
			{
				// A new array is made for each vertex because it is passed to the tessellator as
				// both coordinates and vertex data.
				double[] vertex = new double[5];
				vertex[0] = coords[k++];
				vertex[1] = 0.0;
				vertex[2] = coords[k++];
				vertex[3] = 0;
				vertex[4] = 0;
				glu.gluTessVertex(p_Tesselator, vertex, vertex);
			}
	
			glu.gluTessEndContour(p_Tesselator);
		}

		glu.gluTessEndPolygon(p_Tesselator);
				
		// White color and texturing are restored before super.draw, so the superclass draws with
		// default state.
		gl.glColor3f(1,1,1);
		gl.glEnable(GL.GL_TEXTURE_2D);
		super.draw(p_RenderContext, p_Tesselator);
	}
}

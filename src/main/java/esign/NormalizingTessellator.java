/*
 * Scene node that enables or disables one GL capability according to normalize, which is true by
 * default, before drawing as its parent class does.
 */
package esign;

import net.java.games.jogl.GLUtesselator;

public final class NormalizingTessellator extends SceneNode2 {

	public NormalizingTessellator()
	{
		normalize = true;
	}

	public final void draw(RenderContext d, GLUtesselator gluTessellator)
	{
		if(normalize)
			d.gl.glEnable(2977);
		else
			d.gl.glDisable(2977);
		super.draw(d, gluTessellator);
	}

	public boolean normalize;

}

/*
 * Presents a light as an esign PaintStyle. With a backing node it reads the on, color, intensity
 * and ambientIntensity fields; without one it uses local fields. Opacity maps to intensity and
 * width to ambientIntensity. setPaint and setIndex do nothing, and getIndices returns null.
 */
package com.belretra.x3d.java3d;

import com.sun.j3d.loaders.vrml97.impl.BaseNode;
import com.sun.j3d.loaders.vrml97.impl.SFBool;
import com.sun.j3d.loaders.vrml97.impl.SFColor;
import com.sun.j3d.loaders.vrml97.impl.SFFloat;

import esign.Matrix4x4;
import esign.PaintStyle;
import esign.ShadowPlane;

import java.awt.Color;

public class Light extends X3DNode implements PaintStyle {

	/**
	 * Read only when baseNode is null, as after the no-argument constructor; enabled and color
	 * have no setters here.
	 */
	private boolean enabled = true;
	private float intensity = 1f, ambientIntensity = 0.2f;
	private Color color = new Color(255, 255, 255);
	
	public Light(){
	}
	
	public Light(BaseNode node, Java3DBrowser browser){
		super(node, browser);
	}
	
	public final boolean isEnabled() {
		if(baseNode == null) return enabled;
		return ((SFBool)baseNode.b("on")).a_16;
	}
	
	public final Color getColor() {
		if(baseNode == null) return color;
		checkInitialized();
		float[] field = ((SFColor)baseNode.b("color")).a_16;
		// Components come straight from the node's float field and must lie between 0 and 1, or
		// the Color constructor throws IllegalArgumentException.
		return new Color(field[0], field[1], field[2]);
	}
	
	public final float getOpacity() {
		if(baseNode == null) return intensity;
		return ((SFFloat)baseNode.b("intensity")).a_16;
	}
	
	public final float getWidth() {
		if(baseNode == null) return ambientIntensity;
		return ((SFFloat)baseNode.b("ambientIntensity")).a_16;
	}

	public final void setOpacity(float opacity) {
		if(baseNode == null) {
			intensity = opacity;
			return;
		}
		((SFFloat)baseNode.b("intensity")).a(opacity);
	}

	public final void setWidth(float width) {
		if(baseNode == null) {
			ambientIntensity = width;
			return;
		}
		((SFFloat)baseNode.b("ambientIntensity")).a(width);
	}

	public void setPaint(Matrix4x4 ctm, float lastY) {
	}

	public int[][] getIndices(ShadowPlane oldPlane, ShadowPlane nextPlane) {
		return null;
	}

	public void setIndex(ShadowPlane plane, int index) {
	}

}

/*
 * Presents a Material node's diffuseColor, emissiveColor and transparency as an esign
 * ColoredObject, reading and writing the wrapped node's fields after checkInitialized.
 */
package com.belretra.x3d.java3d;

import com.sun.j3d.loaders.vrml97.impl.BaseNode;
import com.sun.j3d.loaders.vrml97.impl.SFColor;
import com.sun.j3d.loaders.vrml97.impl.SFFloat;

import esign.ColoredObject;

import java.awt.Color;

public class Material extends X3DNode implements ColoredObject {

	public Material(BaseNode node, Java3DBrowser browser){
		super(node, browser);
	}
	
	public final Color getColor() {
		checkInitialized();
		float[] field = ((SFColor)baseNode.b("diffuseColor")).a_16;
		return new Color(field[0], field[1], field[2]);
	}
	
	public final Color getSecondaryColor() {
		checkInitialized();
		float[] field = ((SFColor)baseNode.b("emissiveColor")).a_16;
		return new Color(field[0], field[1], field[2]);
	}
	
	public final float getAlpha(){
		checkInitialized();
		return ((SFFloat)baseNode.b("transparency")).a_16;
	}
	
	/**
	 * Scales 0 to 255 components to 0 to 1, so red 128 becomes about 0.502.
	 */
	private float[] toFloatArray(Color c){
		float []out = new float[3];
		out[0] = (float)(c.getRed()/255.0);
		out[1] = (float)(c.getGreen()/255.0);
		out[2] = (float)(c.getBlue()/255.0);
		
		return out;
	}
	
	public final void setColor(Color c){
		checkInitialized();
		// A null color is ignored and the field keeps its value.
		if(c != null)
			((SFColor)baseNode.b("diffuseColor")).a(toFloatArray(c));
	}
	
	public final void setSecondaryColor(Color c){
		checkInitialized();
		if(c != null)
			((SFColor)baseNode.b("emissiveColor")).a(toFloatArray(c));
	}

}

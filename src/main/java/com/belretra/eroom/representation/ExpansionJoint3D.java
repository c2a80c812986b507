/*
 * Shows an expansion joint in the 3D view as a flat black quad. A unit quad is built once and then
 * scaled to the joint's width and depth, then translated and rotated to the joint's placement on
 * each update.
 */
package com.belretra.eroom.representation;

import com.belretra.eroom.ExpansionJoint;

import esign.ColoredObject;
import esign.Drawable;
import esign.Editor;
import esign.FloatVector;
import esign.Vector4f;
import esign.SceneHolder;
import esign.Vector3;

import java.awt.Color;

public class ExpansionJoint3D extends Representation3D {
	public ExpansionJoint expansionJoint;
	/**
	 * Unit square in the y = 0 plane, running 0 to 1 along x and -0.5 to 0.5 along z, so scaling
	 * puts one edge at the origin and centres the depth on it.
	 */
	public static final float vertices[] = new float[] {
		0, 0, -0.5f,
		0, 0,  0.5f,
		1, 0,  0.5f,
		1, 0, -0.5f
	};
	/**
	 * One face with the four vertices in order.
	 */
	public static final int faceIndices[] = new int[] {
		0, 1, 2, 3
	};

	public ExpansionJoint3D(ExpansionJoint expJoint) {
		super(expJoint);
		expansionJoint = expJoint;
	}

	@Override
	public void update() {
		if (node == null) {
			// create node for expansion joint
			node = browser.createTransform();
			node.addChild(createShape());
			attach();
		}
		double width = expansionJoint.getWidthInternal();
		double height = expansionJoint.getDepthInternal();
		// Width scales x and depth scales z; y stays 1, since the quad has no height.
		Vector3 scale = new Vector3((float)width, 1, (float)height);
		node.setScale(scale);
		Vector3 translation = expansionJoint.getTranslation();
		node.setTranslation(translation);
		Vector4f rotation = expansionJoint.getRotation();
		node.setRotation(rotation);
	}

	private SceneHolder createShape() {
		SceneHolder shape = browser.createShape();
		Drawable geometry = browser.createIndexedFaceSet();
		shape.setModel(geometry);
		Editor material = browser.createAppearance();
		shape.setTile(material);
		ColoredObject objectColor = browser.createMaterial();
		objectColor.setColor(new Color(0, 0, 0));
		material.setState(objectColor);
		FloatVector coordinates = browser.createCoordinate();
		coordinates.setPoints(vertices);
		geometry.setShape(coordinates);
		geometry.setIndices(faceIndices);
		return shape;
	}
}

/*
 * Shows a door in the 3D view by loading a door model once and fitting it to the door's front
 * rectangle and wall thickness. On first update, the model is loaded, the door frame's bounds are
 * measured, and the hinge switch and the door and frame appearance nodes are looked up by name.
 * Each later update rescales and translates the model so its bounds match the door, flips the
 * hinge side if it changed, and copies textures and colours into the appearances.
 */
package com.belretra.eroom.representation;

import com.belretra.eroom.Door;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;

import esign.Described;
import esign.BoundsRect;
import esign.ColoredObject;
import esign.Editor;
import esign.ImageTextureNode2;
import esign.MatrixUtil;
import esign.PageHolder;
import esign.Transform;
import esign.Vector3;

import java.awt.Color;

public class Door3D extends Representation3D {
	public Door door;
	/**
	 * Filled by computeBounds with the frame's minimum corner, as the call's comments mark it.
	 */
	public Vector3 size = new Vector3();
	public Vector3 modelSize = new Vector3();
	public PageHolder rightSwitch;
	/**
	 * Mirrors the page currently shown by rightSwitch, so the switch is only changed when the
	 * door's side differs.
	 */
	public boolean hingedRight = false;
	public Editor doorAppearance;
	public Editor frameAppearance;

	public Door3D(Door door) {
		super(door);
		this.door = door;
	}

	@Override
	public void update() {
		if (node == null) {
			// create graphics
			String doorResourceName = ApplicationConfig.instance.getResource("/x3d/Door.wrl").toString();
			Described nodes[] = null;
			try {
				nodes = browser.loadUrl(doorResourceName);
			} catch (Exception e) {
				Log.log(2L, "error loading " + doorResourceName);
				// Returning leaves node null, so the next update tries to load the model again.
				return;
			}
			node = (Transform)nodes[0];
			MatrixUtil.computeBounds(new Transform[] { (Transform)findNode(node, "DoorFrame") },
					size, // minimum
					modelSize); // size
			rightSwitch = (PageHolder)findNode(node, "isRight");
			doorAppearance = (Editor)findNode(node, "DoorApp");
			frameAppearance = (Editor)findNode(node, "DoorFrameApp");
			attach();
		}

		double wallWidth = door.getWall().getDepthInternal();
		double wallCoords[] = door.getWall().getDepthCoords();
		BoundsRect doorBounds = door.getFrontShape();
		double width = 0;
		double height = 0;
		// Model extent along each axis: modelSize minus the minimum corner in size.
		Vector3 distance = modelSize.subtract(size);
		Vector3 scale = new Vector3();
		// Each scale factor maps the model extent onto the target size, e.g. a 0.9 wide door on a
		// model 1.8 wide scales x by 0.5; z maps onto the wall depth.
		scale.xValue = (float)doorBounds.width / distance.xValue;
		scale.yValue = (float)doorBounds.height / distance.yValue;
		scale.zValue = (float)wallWidth / distance.zValue;
		node.setScale(scale);
		Vector3 translation = new Vector3();
		// Subtracting the scaled minimum corner puts the model's lower corner at the door
		// rectangle origin and at the wall's first depth coordinate.
		translation.xValue = (float)doorBounds.x - size.xValue * scale.xValue;
		translation.yValue = (float)doorBounds.y - size.yValue * scale.yValue;
		translation.zValue = (float)wallCoords[0] - size.zValue * scale.zValue;
		node.setTranslation(translation);
		node.setRotation(door.getRotation());

		if (hingedRight != door.isRight()) {
			hingedRight = !hingedRight;
			// Page 1 shows the right-hinged variant, page 0 the left.
			rightSwitch.setPageIndex(hingedRight ? 1 : 0);
		}

		if (doorAppearance != null) {
			ImageTextureNode2 texture = doorAppearance.getSubject();
			if (texture != null) {
				String url = door.getDoorTexture();
				// A null URL or colour from the door leaves the current texture or material
				// unchanged, and equal values are not set again.
				if (url != null && !url.equals(texture.getUrl())) {
					texture.setUrl(url);
				}
			}
			ColoredObject material = doorAppearance.getState();
			if (material != null) {
				Color color = door.getDoorColor();
				if (color != null && !color.equals(material.getColor())) {
					material.setColor(color);
				}
			}
		}

		if (frameAppearance != null) {
			ImageTextureNode2 texture = frameAppearance.getSubject();
			if (texture != null) {
				String url = door.getFrameTexture();
				if (url != null && !url.equals(texture.getUrl())) {
					texture.setUrl(url);
				}
			}
			ColoredObject material = frameAppearance.getState();
			if (material != null) {
				Color color = door.getFrameColor();
				if (color != null && !color.equals(material.getColor())) {
					material.setColor(color);
				}
			}
		}
	}
}

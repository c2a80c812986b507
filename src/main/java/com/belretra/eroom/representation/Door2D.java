/*
 * Shows a door in the 2D plan view as a brown polygon and lets the user slide it along its wall.
 * On first call, update builds a group node whose first child is the door polygon, then refreshes
 * that polygon and, while active, a red outline copied from it. setActive adds a resize handle and
 * the outline, registers for scale changes and picks the outline as the active part. Dragging the
 * outline moves the door by the horizontal offset in its own frame, and the release records the
 * whole move as one undoable action.
 */
package com.belretra.eroom.representation;

import com.belretra.eroom.Door;
import com.belretra.eroom.undoable.MoveWallComponentAction;
import com.belretra.util.Log;

import esign.BoundsRect;
import esign.GroupNode2;
import esign.Matrix;
import esign.Vector2d;
import esign.PolygonShape3;
import esign.SceneNode;
import esign.StyledShapeElement;
import esign.SvgRect;

import java.awt.Color;
import java.awt.event.MouseEvent;

public class Door2D extends Representation2D {
	public Door door;
	public SvgRect handle;
	/**
	 * Front-shape origin captured at press; reset to null once a move action is recorded.
	 */
	public Vector2d pressedPoint;

	public Door2D(Door door) {
		super(door);
		this.door = door;
	}

	// this method should be called when wall geometry changed
	@Override
	public void update() {
		if (node == null) {
			// create graphics
			node = new GroupNode2(null, viewer.getDocument());
			node.userData = this;
			addNodeToScene();
			// create door geometry
			PolygonShape3 doorPolygon = new PolygonShape3(null, viewer.getDocument());
			doorPolygon.setStrokeWidth(0.0);
			doorPolygon.setFill(new Color(160, 80, 0));
			node.appendChild(doorPolygon);
		}
		// The door polygon is always child 0 of node, as created above.
		PolygonShape3 doorPolygon = (PolygonShape3)node.getChild(0);
		doorPolygon.setPoints(door.getDoorPolygon());

		// Controls are refreshed only while active; the outline copies the door polygon's
		// cumulative transform and points so it lies exactly over it.
		if (controls.size() > 0) {
			double scale = viewer.getScale();
			rescaleControls(scale);
			PolygonShape3 shape = (PolygonShape3)controlNode;
			shape.setTransform(doorPolygon.getCumulativeTransform());
			shape.setPoints(doorPolygon.getPoints());
		}
		viewer.getDocument().modified = true;
		viewer.getGraphicsManager().asContainer().repaint();
	}

	public final void addOutline(SceneNode sceneNode) {
		// create outline with control
		PolygonShape3 opening = new PolygonShape3(null, viewer.getDocument());
		PolygonShape3 doorShape = (PolygonShape3)node.getChild(0);
		opening.setTransform(doorShape.getCumulativeTransform());
		opening.setPoints(doorShape.getPoints());
		opening.setStroke(Color.red);
		opening.setFill(new Color(180, 100, 20));
		controlNode = opening;
		if (isGeometryControllsEnabled()) {
			sceneNode.appendChild(controlNode);
		}
		controls.addElement(controlNode);
	}

	/**
	 * The handle is placed at the wall's first point; only rescaleControls centres and sizes it
	 * for the current scale. Unlike the outline, it is not added to controls.
	 */
	public final void addHandle(SceneNode sceneNode) {
		// create resize handle and control
		handle = new SvgRect(null, viewer.getDocument());
		Vector2d point = door.getWall().getPoint(0);
		handle.setX(point.x);
		handle.setY(point.y);
		handle.setWidth(0.002);
		handle.setHeight(0.002);
		handle.setStroke(Color.black);
		handle.setFill(Color.white);
		if (isGeometryControllsEnabled()) {
			sceneNode.appendChild(handle);
		}
	}

	@Override
	public final void setActive(boolean active) {
		if (active) {
			// create controls geometry
			addHandle(scene);
			addOutline(scene);
			if (isGeometryControllsEnabled()) {
				activePart = controlNode;
			} else {
				activePart = null;
			}
			scene.userData = this;
			viewer.addScaleListener(this);
		} else {
			// remove controls
			viewer.removeScaleListener(this);
			scene.removeChild(handle);
			scene.removeChild(controlNode);
			scene.userData = null;
			controls.removeAllElements();
		}
		update();
	}

	@Override
	public final void rescaleControls(double documentScale) {
		double size = 0.002 / documentScale;
		// Offsetting by half the size centres the square on the wall point: at scale 1 the square
		// is 0.002 wide and its corner sits 0.001 left and below.
		double halfSize = size / 2;
		Vector2d point = door.getWall().getPoint(0);
		handle.setX(point.x - halfSize);
		handle.setY(point.y - halfSize);
		handle.setWidth(size);
		handle.setHeight(size);
		handle.setStrokeWidth(0.0002 / documentScale);
		((StyledShapeElement)controlNode).setStrokeWidth(0.002 / documentScale);
	}

	@Override
	public void processActivePart(SceneNode hitNode, boolean pressed, double x, double y) {
		// The superclass runs first here, before the front-shape position is read and compared.
		super.processActivePart(hitNode, pressed, x, y);
		BoundsRect end = door.getFrontShape();
		
		if(pressed) {
			pressedPoint = new  Vector2d(end.x, end.y);
		} else if (pressedPoint != null && (end.x != pressedPoint.x || end.y != pressedPoint.y)) {
			// Passes the new position first and the pressed position second, so the action carries
			// both ends of the move.
			MoveWallComponentAction action = new MoveWallComponentAction(door, end.x, end.y, pressedPoint.x, pressedPoint.y);
			try {
				action.execute(true);
			} catch (Exception ex) {
				Log.severe(ex);
			}
			pressedPoint = null;
		}
	}

	@Override
	public void processDrag(MouseEvent event, double x, double y) {
		if (activePart == controlNode) {
			// move element
			PolygonShape3 doorShape = (PolygonShape3)node.getChild(0);
			Matrix matrix = doorShape.getCumulativeTransform().invert();
			// Current and previous pointer positions go in as two columns and are transformed in
			// one call; taking their difference cancels the translation, leaving the local x
			// offset of the drag.
			double points[][] = {{x, lastX}, {y, lastY}};
			matrix.transformPoints(points, 0, points, 0, 2);
			double dx = points[0][0] - points[0][1];
			// only the horizontal offset is applied
			double dy = 0;
			
			door.move(dx, dy);
			lastX = x;
			lastY = y;
		}
	}
}

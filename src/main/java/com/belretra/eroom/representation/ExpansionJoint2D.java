/*
 * Shows an expansion joint in the 2D plan view as a grey polygon and lets the user drag either of
 * its two end points. update builds the polygon on first call and refreshes it from the model's
 * transform and local polygon; while active it also refreshes a red outline and two round handles
 * placed in scene coordinates. On press both end points are saved, and on release a move action is
 * recorded for the dragged handle if its point changed.
 */
package com.belretra.eroom.representation;

import com.belretra.eroom.ExpansionJoint;
import com.belretra.eroom.undoable.MoveExpansionJointPointAction;
import com.belretra.util.Log;

import esign.EllipseElement;
import esign.GroupNode2;
import esign.Vector2d;
import esign.PolygonShape3;
import esign.SceneNode;
import esign.StyledShapeElement;

import java.awt.Color;
import java.awt.event.MouseEvent;

public class ExpansionJoint2D extends Representation2D {
	public ExpansionJoint expansionJoint;
	public EllipseElement handles[] = new EllipseElement[2];
	public Vector2d[] pressedPoints = new Vector2d[]{new Vector2d(), new Vector2d()};

	public ExpansionJoint2D(ExpansionJoint expJoint) {
		super(expJoint);
		expansionJoint = expJoint;
		// The same layer index as dimensioning lines.
		layerIndex = 3;
	}

	@Override
	public void update() {
		if (node == null) {
			// create graphics
			node = new GroupNode2(null, viewer.getDocument());
			node.userData = this;
			addNodeToScene();

			// create joint polygon
			PolygonShape3 polygon = new PolygonShape3(null, viewer.getDocument());
			polygon.setStrokeWidth(0.02);
			polygon.setStroke(Color.black);
			polygon.setFill(Color.lightGray);
			node.appendChild(polygon);
		}
		PolygonShape3 polygon = (PolygonShape3)node.getChild(0);
		node.setTransform(expansionJoint.getTransform());
		polygon.setPoints(expansionJoint.getLocalPolygon());

		// Controls exist only between setActive(true) and setActive(false); handles and outline
		// use the global points and polygon, since they sit in the scene rather than under node.
		if (controls.size() > 0) {
			rescaleControls(viewer.getScale());
			Vector2d p0 = expansionJoint.getPoint(0);
			handles[0].setCx(p0.x);
			handles[0].setCy(p0.y);
			Vector2d p1 = expansionJoint.getPoint(1);
			handles[1].setCx(p1.x);
			handles[1].setCy(p1.y);
			((PolygonShape3)controlNode).setPoints(expansionJoint.getPolygon());
		}
		viewer.getDocument().modified = true;
		viewer.getGraphicsManager().asContainer().repaint();
	}

	public final void addOutline(SceneNode sceneNode) {
		// create line with control
		PolygonShape3 polygon = new PolygonShape3(null, viewer.getDocument());
		polygon.setPoints(expansionJoint.getPolygon());
		polygon.setStroke(Color.red);
		polygon.setFill(Color.black);
		controlNode = polygon;
		if (isGeometryControllsEnabled()) {
			sceneNode.appendChild(controlNode);
		}
		controls.addElement(controlNode);
	}

	public final void addHandle(SceneNode sceneNode, int handleNumber) {
		// create point handle
		handles[handleNumber] = new EllipseElement(null, viewer.getDocument());
		handles[handleNumber].setStroke(Color.black);
		handles[handleNumber].setFill(Color.white);
		if (isGeometryControllsEnabled()) {
			sceneNode.appendChild(handles[handleNumber]);
		}
		controls.addElement(handles[handleNumber]);
	}

	@Override
	public final void setActive(boolean active) {
		// The outline is added first so controlNode exists before activePart is chosen; the scale
		// listener is added only while active.
		if (active) {
			addOutline(scene);
			addHandle(scene, 0);
			addHandle(scene, 1);
			if (isGeometryControllsEnabled()) {
				activePart = controlNode;
			} else {
				activePart = null;
			}
			scene.userData = this;
			viewer.addScaleListener(this);
		} else {
			viewer.removeScaleListener(this);
			scene.removeChild(handles[0]);
			scene.removeChild(handles[1]);
			scene.removeChild(controlNode);
			scene.userData = null;
			controls.removeAllElements();
		}
		update();
	}

	@Override
	public final void rescaleControls(double scale) {
		// Dividing by the scale keeps handles the same size on screen: at scale 0.5 the radius is
		// 0.004.
		double size = 0.002 / scale;
		double outlineThickness = 0.0002 / scale;
		handles[0].setRx(size);
		handles[0].setRy(size);
		handles[0].setStrokeWidth(outlineThickness);
		handles[1].setRx(size);
		handles[1].setRy(size);
		handles[1].setStrokeWidth(outlineThickness);
		((StyledShapeElement)controlNode).setStrokeWidth(0.002 / scale);
	}

	@Override
	public void processActivePart(SceneNode hitNode, boolean pressed, double x, double y) {
		int handleNumber = -1;
		if (pressed) {
			// Both points are saved on every press, whatever was hit, so the release can compare
			// either handle.
			pressedPoints[0].set(expansionJoint.getPoint(0));
			pressedPoints[1].set(expansionJoint.getPoint(1));
		} else {
			// Release matches the grabbed handle through activePart; a release on the outline or
			// elsewhere creates no action.
			if (activePart == handles[0]) {
				handleNumber = 0;
			} else if (activePart == handles[1]) {
				handleNumber = 1;
			}
			if (handleNumber != -1) { 
				// create change point undoable action
				Vector2d end = expansionJoint.getPoint(handleNumber);
				Vector2d start = pressedPoints[handleNumber];
				if (!start.equals(end)) {
					// New position first, pressed position second, recorded as a single action
					// with no group.
					MoveExpansionJointPointAction action =
						new MoveExpansionJointPointAction(expansionJoint,
							handleNumber,
							end.x, end.y,
							start.x, start.y);
					try {
						action.execute(true);
					} catch (Exception ex) {
						Log.severe(ex);
					}
				}
			}
		}
		// The superclass sees the event only after the move action is recorded.
		super.processActivePart(hitNode, pressed, x, y);
	}

	@Override
	public void processDrag(MouseEvent event, double x, double y) {
		if (activePart == handles[0]) {
			// End-point drags always go through movePointSnap; there is no free-move modifier as
			// for dimensioning lines.
			expansionJoint.movePointSnap(0,  x,  y);
		} else if (activePart == handles[1]) {
			expansionJoint.movePointSnap(1,  x,  y);
		}
	}
}

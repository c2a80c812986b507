/*
 * Draws a dimensioning line in the 2D plan view and lets the user edit it with the mouse. On first
 * call, update builds a group node holding the line polygon and a width label, then on every call
 * copies the model's transform, polygon and text into it; layoutText repositions the label
 * whenever the viewer scale changes. setActive(true) adds a red outline, two end-point handles and
 * a red copy of the label to the scene and lists them in controls, and a non-empty controls makes
 * update and layoutText refresh them as well. Dragging a handle, the label or the outline edits
 * the model, and pressing and releasing a handle wraps its move in an undo group.
 */
package com.belretra.eroom.representation;

import com.belretra.eroom.DimensioningLine;
import com.belretra.eroom.undoable.ChangeDimensioningLineSnappingAction;
import com.belretra.eroom.undoable.MoveDimensioningLinePointAction;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;
import com.belretra.util.UndoableActionGroup;
import com.belretra.xml.Text;

import esign.BoundsRect;
import esign.EllipseElement;
import esign.GroupNode2;
import esign.Matrix;
import esign.Vector2d;
import esign.PolygonShape3;
import esign.Vector4f;
import esign.SceneNode;
import esign.StyledShapeElement;
import esign.TextShape;
import esign.Viewer;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;

public class DimensioningLine2D extends Representation2D {
	public DimensioningLine dimensioningLine;
	public PolygonShape3 line;
	public TextShape textGroup;
	public Text text;
	/**
	 * One circle per end point, indexed 0 and 1 to match the model's point indices; the entries
	 * stay null until setActive(true) creates them.
	 */
	public EllipseElement handles[] = new EllipseElement[2];
	public TextShape distanceTextGroup;
	public Text distanceText;
	
	/**
	 * Opened on a press over a handle and closed on the matching release, so the snapping change
	 * and the point move undo as one step.
	 */
	public UndoableActionGroup undoGroup = null;
	
	/**
	 * End-point positions captured at press time, compared against the model on release to decide
	 * whether a move action is needed.
	 */
	public Vector2d[] pressedPoints = new Vector2d[]{new Vector2d(), new Vector2d()};
	/**
	 * A 2x1 column matrix (row 0 is x, row 1 is y), the layout matrix.transformPoints expects for
	 * a single point.
	 */
	public double dragDelta[][] = new double[2][1];

	public DimensioningLine2D(DimensioningLine dimLine) {
		super(dimLine);
		dimensioningLine = dimLine;
		layerIndex = 3;
	}

	/**
	 * The scale listener is added here and removed in unregisterUse, so the label follows zoom
	 * changes for as long as the line is in use, not only while it is active.
	 */
	@Override
	public void registerUse(Viewer viewer, Representation2D parent) {
		viewer.addScaleListener(this);
		super.registerUse(viewer, parent);
	}
	
	@Override
	public void unregisterUse() {
		viewer.removeScaleListener(this);
		super.unregisterUse();
	}

	// method from ScaleListener
	@Override
	public void viewerScaleChanged(double scale) {
		// Runs before the superclass handler, so the label font matches the new scale before
		// anything else reacts to the zoom.
		layoutText(scale);
		super.viewerScaleChanged(scale);
	}

	// layout text straight in global coordinates
	private void layoutText(double scale) {
		
		// Dividing by the viewer scale keeps the text about the same size on screen: scale 0.5
		// gives a 20-unit font, scale 2 gives 5, and the int cast truncates fractions.
		Font font = new Font("Default", Font.PLAIN, (int)(10 / scale));
		textGroup.setFont(font);
		Vector2d pos = dimensioningLine.getTextPosition();

		double dist = dimensioningLine.getDistanceInternal();
		double width = dimensioningLine.getWidthInternal();
		String txt = dimensioningLine.getWidth().toString();
		text.setText(txt);

		BoundsRect textBounds = textGroup.getBounds();
	
		// text start point	
		double fx = pos.x * width;
		// The stored text x position is a fraction of the line width, so pos.x 0.5 on a line of
		// width 4 puts the text start at 2; y is an absolute offset added to the line distance.
		double fy = pos.y + dist;
		// calculate text start point
		Vector4f angle = dimensioningLine.getRotation();
		double sina = Math.sin(angle.alpha);
		double cosa = Math.cos(angle.alpha);
		double abs_sina = Math.abs(sina);
		double abs_cosa = Math.abs(cosa);
		// Converts the rotation to degrees, adds 180 and wraps into [0, 360): alpha 0 gives 180
		// (second branch), alpha pi/2 gives 270 (third branch), alpha -pi/2 gives 90 (first
		// branch), and alpha -pi gives 0, which lands in the final else branch.
		double deg = (((180 * angle.alpha) / Math.PI) + 180) % 360;
		if (deg < 0) {
			deg += 360;
		}
		// Gap between line and text, three line thicknesses; its sign in each branch depends on
		// which side of the line dist puts the text.
		double h = 3 * dimensioningLine.getLineThickness();
		//todo: transform it in some sane form
		if (deg > 0 && deg <= 90) {
			if (dist > 0) {
				fy -= (textBounds.width * sina) - h;
			} else {
				fy += (textBounds.height * cosa) - h;
			}
		} else if (deg > 90 && deg <= 180) {
			if (dist > 0) {
				fy += (textBounds.height * cosa) -
					(textBounds.width * sina) + h;
			} else {
				fy -= h;
			}
		} else if (deg > 180 && deg <= 270) {
			if (dist < 0 ) {
				fy -= (textBounds.width * sina) + h;
			} else {
				fy += (textBounds.height * cosa) + h;
			}
		} else {
			if (dist < 0) {
				fy += (textBounds.height * cosa) -
					(textBounds.width * sina) - h;
			} else {
				fy += h;
			}
		}
		textGroup.setX(fx);
		textGroup.setY(fy);
		// The red label copy sits directly in the scene, not inside node, so it needs the line's
		// transform set explicitly to appear where the black label is.
		if (controls.size() > 0) {
			distanceTextGroup.setFont(font);
			distanceTextGroup.setTransform(dimensioningLine.getTransform());
			distanceTextGroup.setX(fx);
			distanceTextGroup.setY(fy);
			distanceText.setText(txt);
		}
	}
	
	// this method should be called when something changed on the dimensioning line
	@Override
	public void update() {
		// Graphics are built lazily on the first update, so viewer must already be set when update
		// first runs.
		if (node == null) {
			node = new GroupNode2(null, viewer.getDocument());
			node.userData = this;
			addNodeToScene();

			// create dimension line
			line = new PolygonShape3(null, viewer.getDocument());
			line.setStrokeWidth(0.0);
			line.setStroke(Color.black);
			line.setFill(Color.black);
			line.setStrokeParams(1.0f, dimensioningLine.getLineThickness());
			node.appendChild(line);

			// create text
			textGroup = new TextShape(null, viewer.getDocument());
			node.appendChild(textGroup);
			text = new Text();
			textGroup.appendChild(text);
		}
		// node carries the model transform, so the line gets local polygon points, while the
		// controls below live in the scene and use the global getPolygon and getPoint values.
		node.setTransform(dimensioningLine.getTransform());
		double points[][] = dimensioningLine.getLocalPolygon();
		line.setPoints(points);

		double scale = viewer.getScale();
		layoutText(scale);
		// Non-empty only while setActive(true) is in effect, so handles and controlNode are
		// non-null inside this block.
		if (controls.size() > 0) {
			rescaleControls(scale);
			Vector2d p0 = dimensioningLine.getPoint(0);
			handles[0].setCx(p0.x);
			handles[0].setCy(p0.y);
			Vector2d p1 = dimensioningLine.getPoint(1);
			handles[1].setCx(p1.x);
			handles[1].setCy(p1.y);
			((PolygonShape3)controlNode). setPoints(dimensioningLine.getPolygon());
		}
		// Every update marks the document modified, including calls caused only by zoom or
		// activation.
		viewer.getDocument().modified = true;
		viewer.getGraphicsManager().asContainer().repaint();
	}

	/**
	 * Must be called after update has created node and line.
	 */
	public void setVisibleLine(boolean visible) {
		// hide or display line
		if(visible) {
			// The parent check stops the line from being inserted twice; index 0 keeps it below
			// the label child.
			if (line.parent != node) {
				node.insertChild(line, 0);
			}
		} else {
			node.removeChild(line);
		}
		update();
	}
	
	public final void addLine(SceneNode sceneNode) {
		// create line with control
		PolygonShape3 newLine = new PolygonShape3(null, viewer.getDocument());
		newLine.setPoints(dimensioningLine.getPolygon());
		newLine.setStroke(Color.red);
		newLine.setFill(Color.black);
		// controlNode is shared with the superclass; setActive relies on it being set here before
		// it picks activePart.
		controlNode = newLine;
		if (isGeometryControllsEnabled()) {
			sceneNode.appendChild(controlNode);
		}
		controls.addElement(controlNode);
	}

	public final void addHandle(SceneNode sceneNode, int handleNumber) {
		// create point handle and control
		handles[handleNumber] = new EllipseElement(null, viewer.getDocument());
		handles[handleNumber].setStroke(Color.black);
		handles[handleNumber].setFill(Color.white);
		if (isGeometryControllsEnabled()) {
			sceneNode.appendChild(handles[handleNumber]);
		}
		controls.addElement(handles[handleNumber]);
	}

	public final void addDistanceText(SceneNode sceneNode) {
		// create distance text handle and control
		distanceTextGroup = new TextShape(null, viewer.getDocument());
		distanceText = new Text();
		distanceTextGroup.appendChild(distanceText);
		distanceTextGroup.setFill(Color.red);
		if (isGeometryControllsEnabled()) {
			sceneNode.appendChild(distanceTextGroup);
		}
		controls.addElement(distanceTextGroup);
	}

	/**
	 * Activation adds the outline first so controlNode exists when activePart is chosen;
	 * deactivation removes the same four nodes and empties controls, so the update call at the end
	 * skips the control refresh.
	 */
	@Override
	public final void setActive(boolean active) {
		if (active) {
			// create controls geometry
			addLine(scene);
			addHandle(scene, 0);
			addHandle(scene, 1);
			addDistanceText(scene);
			if (isGeometryControllsEnabled()) {
				activePart = controlNode;
			} else {
				activePart = null;
			}
			scene.userData = this;
		} else {
			// remove controls
			scene.removeChild(distanceTextGroup);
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
		// All sizes are divided by the scale to stay constant on screen: at scale 1 the handle
		// radius is 0.002, and at scale 2 it is 0.001.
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

	/**
	 * On press, hitNode decides which handle starts an undo group. Release instead matches against
	 * activePart, so the handle grabbed at press is found even if the pointer ends elsewhere.
	 */
	@Override
	public void processActivePart(SceneNode hitNode, boolean pressed, double x, double y) {
		int handleNumber = -1;
		if (pressed) {
			if (hitNode == handles[0]) {
				handleNumber = 0;
			} else if (hitNode == handles[1]) {
				handleNumber = 1;
			}
			if (handleNumber != -1) {
				// new undo group
				undoGroup = new UndoableActionGroup(ApplicationConfig.getLocalizedString("UndoableActionGroup.moveDimensioningLine"));
				undoGroup.begin();
				// memorize
				pressedPoints[handleNumber].set(dimensioningLine.getPoint(handleNumber));
				// undo remove target
				if (dimensioningLine.getTarget (handleNumber) != null) {
					// Runs inside the open group with flag true, recording the current target and
					// its point index so the snapping state before the drag can be restored on
					// undo.
					ChangeDimensioningLineSnappingAction action = new ChangeDimensioningLineSnappingAction(
							dimensioningLine, dimensioningLine.getTarget (handleNumber), dimensioningLine.getTargetPointsIndex (handleNumber), handleNumber, true);
					try {
						action.execute(true);
					} catch (Exception ex) {
						Log.severe(ex);
					}
				}
			}
		} else {
			// undoGroup is non-null here only if a press on a handle began a group; the release
			// branch ends it.
			if (activePart == handles[0]) {
				handleNumber = 0;
			} else if (activePart == handles[1]) {
				handleNumber = 1;
			}
			if (handleNumber != -1) {
				// create change point undoable action
				Vector2d end = dimensioningLine.getPoint(handleNumber);
				Vector2d start = pressedPoints[handleNumber];
				// A click without movement produces no move or snapping action, but the group
				// below is still ended.
				if (!start.equals(end)) {
					MoveDimensioningLinePointAction action =
						new MoveDimensioningLinePointAction(dimensioningLine,
							handleNumber,
							end.x, end.y,
							start.x, start.y);
					try {
						action.execute(true);
					} catch (Exception ex) {
						Log.severe(ex);
					}
					// undo add the target
					if (dimensioningLine.getTarget(handleNumber) != null) {
						ChangeDimensioningLineSnappingAction action2 = new ChangeDimensioningLineSnappingAction(
								dimensioningLine, dimensioningLine.getTarget(handleNumber), dimensioningLine.getTargetPointsIndex(handleNumber), handleNumber, false);
						try {
							action2.execute(true);
						} catch (Exception ex) {
							Log.severe(ex);
						}
					}
				}
				// fix undo action
				undoGroup.end();
				// The group is ended before it is executed, so it holds the move and snapping
				// actions recorded since begin.
				try {
					undoGroup.execute(true);
				} catch (Exception ex) {
				}
			}
		}
		// Called after the handle logic, so the superclass sees the press or release only once the
		// undo bookkeeping is done.
		super.processActivePart (hitNode, pressed, x, y);
	}

	/**
	 * Ctrl held moves the end point freely; otherwise movePointSnap is used. The label and outline
	 * cases map the pointer into the line's local frame.
	 */
	@Override
	public void processDrag(MouseEvent event, double x, double y) {
		if (activePart == handles[0]) {
			if (event.isControlDown()) {
				dimensioningLine.movePoint(0, x,  y);
			} else {
				dimensioningLine.movePointSnap(0, x,  y);
			}
		} else if (activePart == handles[1]) {
			if (event.isControlDown()) {
				dimensioningLine.movePoint(1, x,  y);
			} else {
				dimensioningLine.movePointSnap(1, x,  y);
			}
		} else if (activePart == distanceTextGroup) {
			// The pointer delta is pushed through the inverse transform and then its translation
			// is subtracted, so only rotation and scale act on it, as a direction vector needs.
			Matrix matrix = node.getCumulativeTransform().invert();
			dragDelta[0][0] = x - lastX;
			dragDelta[1][0] = y - lastY;
			matrix.transformPoints(dragDelta, 0, dragDelta, 0, 1);
			dragDelta[0][0] -= matrix.translateX;
			dragDelta[1][0] -= matrix.translateY;
			// change it into relative form
			Vector2d delta = dimensioningLine.getTextPosition();
			// Only x is divided by the width, since the stored text x is relative while y is
			// absolute: a local dx of 1 on a width-4 line moves the text by 0.25.
			dragDelta[0][0] /= dimensioningLine.getWidthInternal();
			dragDelta[0][0] += delta.x;
			dragDelta[1][0] += delta.y;
			dimensioningLine.setTextPosition(dragDelta[0][0], dragDelta[1][0]);
			lastX = x;
			lastY = y;
		} else if (activePart == controlNode) {
			// Here the absolute pointer position is mapped into the line's local frame; its local
			// y, the offset across the line, becomes the new distance.
			Matrix matrix = node.getCumulativeTransform().invert();
			dragDelta[0][0] = x;
			dragDelta[1][0] = y;
			matrix.transformPoints(dragDelta, 0, dragDelta, 0, 1);
			dimensioningLine.setDistanceInternal(dragDelta[1][0]);
		}
	}
}

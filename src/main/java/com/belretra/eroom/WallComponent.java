/*
 * Models a component set into a wall. frontShape holds its position and size on the wall face,
 * with x along the wall and y upward, and nicheDepths with nicheHeight describe recesses on the
 * near and far sides whose height may not exceed the component's y. Geometry methods build
 * four-corner quads in wall coordinates from the wall's depth coordinates and pass them through
 * the wall transform into room coordinates, writing into reused Vector2d lists. Each shape edit
 * (move, resize, setBounds) applies the change, asks the wall to validate it, and either rolls
 * back or re-sorts and refreshes the wall. UnitValue accessors convert between editor units and
 * these internal doubles, and width and height edits are wrapped in undoable edits.
 */
package com.belretra.eroom;

import com.belretra.eroom.undoable.ReshapeWallComponentUndoableEdit;
import com.belretra.unit.UnitValue;
import com.belretra.xml.XMLWriter;

import esign.BoundsRect;
import esign.Box3D;
import esign.EditUndoManager;
import esign.MetricUnits;
import esign.Vector2d;

import java.awt.Color;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Vector;

public abstract class WallComponent extends RoomObject {

	public BoundsRect frontShape;
	public double[] nicheDepths; // nicheDepth[0] <- front (near), nicheDepth[1] <- back (far)
	public double nicheHeight;
	/**
	 * Reused output lists of four Vector2d per side, filled in place by getNichePoints.
	 */
	public Vector[] nichePoints;
	/**
	 * Reused output list of four Vector2d, filled in place by getPoints.
	 */
	public Vector	points;
	
	/**
	 * Scratch array shared by both niche sides, with row 0 holding x and row 1 holding depth; each
	 * getNichePoints call overwrites it.
	 */
	public double[][] nicheCoords;
	
	public Wall wall;
	/**
	 * Last wall closed-group value seen by processAdd; only whether it is positive matters.
	 */
	public double closedGroup;
	
	public WallComponent(double width, double height, Color defaultColor) {
		frontShape = new BoundsRect();
		nicheDepths = new double[] { 0, 0 };
		nicheHeight = 0;
		
		nichePoints = new Vector[] { new Vector(), new Vector() };
		points = new Vector();
		closedGroup = 0;
		
		nicheCoords = new double[2][4];
		
		// unit values used to edit position, width and height
		positionXValue = new UnitValue(MetricUnits.getUnitSystem());
		positionYValue = new UnitValue(MetricUnits.getUnitSystem());
		widthValue = new UnitValue(MetricUnits.getUnitSystem());
		heightValue = new UnitValue(MetricUnits.getUnitSystem());
		frontNicheValue = new UnitValue(MetricUnits.getUnitSystem());
		backNicheValue = new UnitValue(MetricUnits.getUnitSystem());
		nicheHeightValue = new UnitValue(MetricUnits.getUnitSystem());

		frontShape.width = width;
		frontShape.height = height;
		// Four points, one per corner of the quad that getTopPoints returns.
		for (int i=0; i<4; i++) {
			points.addElement(new Vector2d());
		}
		for (int i=0; i<4; i++) {
			nichePoints[0].addElement(new Vector2d() {});
		}
		for (int i=0; i<4; i++) {
			nichePoints[1].addElement(new Vector2d() {});
		}					
	}
	
	@Override
	public RoomObject getParent() {
		return wall;
	}

	@Override
	public void processAdd() {
		// swap niche depths when the wall's closed group orientation changed
		double group;
		// Only a change between positive and not positive triggers the swap. getFrontNiche and
		// getBackNiche pick slots by the same test, so the values they report stay the same.
		// Example: closedGroup 0, wall now 1, depths {0.05, 0.1} become {0.1, 0.05}, and
		// getFrontNiche still returns 0.1.
		if (((group = wall.isClosedGroup()) > 0 && closedGroup <= 0) ||
			(group <= 0 && closedGroup > 0) ) {
			double temp = nicheDepths[0];
			nicheDepths[0] = nicheDepths[1];
			nicheDepths[1] = temp;
			closedGroup = group;
		}
	}

	@Override
	public Box3D getBounds() {
		// update myBounds based on my x,y,home wall
		double[][] points = getTopPoints(null);
		// transform from wall transform to room transform
		wall.getTransform().transformPoints(points, 0, points, 0, points[0].length);
		Box3D bounds = toBounds(points);
		// toBounds works on the plan, so plan y becomes z and the extent across the wall becomes
		// depth; the vertical range comes from frontShape's y and height.
		bounds.z = bounds.y;
		bounds.y = frontShape.y;		
		bounds.depth = bounds.height;
		bounds.height = frontShape.height;
		return bounds;
	}
	
	
	public BoundsRect getFrontShape() {
		return frontShape;
	}	
	

	/**
	 * Returns the footprint as a 2x4 array in wall coordinates, with row 0 along the wall and row
	 * 1 across its depth. Corners run (left,top), (left,bottom), (right,bottom), (right,top), with
	 * depthCoords[0] as bottom and [1] as top. Returns null without a wall.
	 */
	public double[][] getTopPoints(double[] depthCoords) {
		if (wall == null) {
			return null;
		} 
		if (depthCoords == null) {
			depthCoords = wall.getDepthCoords();
		}		
		double right = frontShape.x + frontShape.width;
		double bottom = depthCoords[0];
		double top = depthCoords[1];

		double[][] points = new double[][] {
			{ frontShape.x, frontShape.x, right, right },
			{ top, bottom, bottom, top }
		};		
		return points;
	}
	
	/**
	 * Same footprint limited to one niche: side 0 spans down from depthCoords[1] by
	 * nicheDepths[0], and any other side spans up from depthCoords[0] by nicheDepths[1]. Example:
	 * depthCoords {0, 0.3} and depths {0.1, 0.05} give 0.2..0.3 for side 0 and 0..0.05 for side 1.
	 */
	public double[][] getTopPointsNiche(int side, double[] depthCoords) {
		if (wall == null) {
			return null;
		} 
		if (depthCoords == null) {
			depthCoords = wall.getDepthCoords();
		}		
		double right = frontShape.x + frontShape.width;
		double bottom = depthCoords[0];
		double top = depthCoords[1];

		if (side == 0) { // near (frontNiche)
			bottom = depthCoords[1] - nicheDepths[0];
		} 
		else { // far (backNiche)
			top = depthCoords[0] + nicheDepths[1];
		}		

		double[][] points = new double[][] {
			{ frontShape.x, frontShape.x, right, right },
			{ top, bottom, bottom, top }
		};
		
		return points;
	}	
	
	/**
	 * Builds the same niche quad, transforms it into room coordinates and stores it in the reused
	 * nichePoints list for the side; the next call for that side overwrites the returned vector.
	 * Needs a wall, and side is expected to be 0 or 1. Corner order differs: side 1 runs bottom,
	 * top, top, bottom, and side 0 runs top, bottom, bottom, top.
	 */
	public Vector getNichePoints(int side, double[] depthCoords) {
		double right = frontShape.x + frontShape.width;
		if (depthCoords == null) {
			depthCoords = wall.getDepthCoords();		
		}
		Vector pointsVector = null;
		if (side == 1) { 
			double bottom = depthCoords[0];
			double top = bottom + nicheDepths[1];
			pointsVector = nichePoints[1];

			nicheCoords[0][0] = frontShape.x;
			nicheCoords[1][0] = bottom;			

			nicheCoords[0][1] = frontShape.x;
			nicheCoords[1][1] = top;										

			nicheCoords[0][2] = right;
			nicheCoords[1][2] = top;

			nicheCoords[0][3] = right;
			nicheCoords[1][3] = bottom;

		}
		else {
			double top = depthCoords[1];
			double bottom = top - nicheDepths[0];
			pointsVector = nichePoints[0];

			nicheCoords[0][0] = frontShape.x;
			nicheCoords[1][0] = top;				
			
			nicheCoords[0][1] = frontShape.x;
			nicheCoords[1][1] = bottom;												

			nicheCoords[0][2] = right;
			nicheCoords[1][2] = bottom;				
			
			nicheCoords[0][3] = right;
			nicheCoords[1][3] = top;				
		}
		// transform from wall transform to room transform
		wall.getTransform().transformPoints(nicheCoords, 0, nicheCoords, 0, 4);
		
		// points
		for (int i=0; i<4; i++) {
			((Vector2d)pointsVector.elementAt(i)).set(nicheCoords[0][i], nicheCoords[1][i]);
		}
		
		return nichePoints[side];

	}
	
	/**
	 * A niche on a side counts only when its depth and the shared niche height are both nonzero.
	 */
	public boolean includeNicheInFloor(int side) {
		if ((nicheDepths[side] != 0) && (nicheHeight != 0)) {
				return true;
		}
		return false;
	}
	
	/**
	 * Returns a new array in storage order, not the closed-group order used by getFrontNiche.
	 */
	public double[] getNicheParams() {
		return new double[] { nicheDepths[0], nicheDepths[1], nicheHeight };
	}

	public Wall getWall() {
		return wall;
	}

	@Override
	public Vector getPoints() {
		// Refreshes the shared points vector with the footprint in room coordinates and returns
		// it; returns null when there is no wall.
		double[][] refPoints = getTopPoints(null);
		if (refPoints == null) {
			return null;
		}
		wall.getTransform().transformPoints(refPoints, 0, refPoints, 0, refPoints[0].length);
		
		// points
		for (int i=0; i<refPoints[0].length; i++) {
			((Vector2d)points.elementAt(i)).set(refPoints[0][i], refPoints[1][i]);
		}
		
		return points;

	}
	
	@Override
	public void processRemoval() {
		if (wall != null) {
			wall.remove(this);
		}
	}
	
	/**
	 * Moves the component horizontally to x.
	 */
	public void setX(double x) {
		move(x-frontShape.x, 0);
	}
	
	
	/**
	 * Keeps the shift only if the new y is at least nicheHeight and the wall accepts the
	 * component; otherwise it restores the old position and refreshes nothing.
	 */
	public void move(double dx, double dy) {
		double oldX = frontShape.x;
		double oldY = frontShape.y;
		frontShape.x += dx;
		frontShape.y += dy;
		boolean isValid = true;
		if (frontShape.y < nicheHeight) {
			isValid = false;
		}
		else if (! wall.checkComponentConstraints(this)) {
			isValid = false;
		}
		if (! isValid) { 
			frontShape.x = oldX;	
			frontShape.y = oldY;	
		}
		else {
			wall.sortComponent(this);
			updateRepresentations();
			// The heavier wall updateGeometry runs only when a niche depth is nonzero; without
			// niches, refreshing the wall's representations is enough.
			if ((nicheDepths[0] == 0) && (nicheDepths[1] == 0)) {
				wall.updateRepresentations();
			}
			else {
				wall.updateGeometry(false, false, null);
			}
			updateDimensioningLines();			
		}
	}
	
	
	/**
	 * Applies the size deltas, pulls x and y back so the right and top edges stay inside the
	 * wall's internal width and height, and then validates like move. It restores all four values
	 * when the wall rejects the result.
	 */
	public void resize(double widthChange, double heightChange) {
		double oldWidth = frontShape.width;
		double oldHeight = frontShape.height;
		double oldX = frontShape.x;
		double oldY = frontShape.y;
		frontShape.width += widthChange;
		frontShape.height += heightChange;
		if (frontShape.x + frontShape.width > wall.getWidthInternal()) {
			frontShape.x = wall.getWidthInternal() - frontShape.width;
		}
		// Example: wall height 2.5, y 2.0, height 0.5 grown by 0.2, so 2.0 + 0.7 > 2.5 and y
		// becomes 1.8. With nicheHeight 1.9, y returns to 2.0 and the overflow is left to
		// checkComponentConstraints.
		if (frontShape.y + frontShape.height > wall.getHeightInternal()) {
			frontShape.y = wall.getHeightInternal() - frontShape.height;
			if (frontShape.y < nicheHeight) {
				frontShape.y = oldY;				
			}
		}
		if (wall.checkComponentConstraints(this)) {
			wall.sortComponent(this);
			updateRepresentations();
			if ((nicheDepths[0] == 0) && (nicheDepths[1] == 0)) {
				wall.updateRepresentations();
			}
			else {
				wall.updateGeometry(false, false, null);
			}
			updateDimensioningLines();			
		} else {
			frontShape.width = oldWidth;
			frontShape.height = oldHeight;
			frontShape.x = oldX;
			frontShape.y = oldY;			
		}
	}
	
	
	/**
	 * Applies all four bounds at once against a saved copy; unlike move, it does not compare y
	 * with nicheHeight itself.
	 */
	public void setBounds(BoundsRect bounds) {
		BoundsRect oldBounds = new BoundsRect(frontShape.x, frontShape.y, frontShape.width, frontShape.height);
		frontShape.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
		if (wall.checkComponentConstraints(this)) {
			wall.sortComponent(this);
			updateRepresentations();
			if ((nicheDepths[0] == 0) && (nicheDepths[1] == 0)) {
				wall.updateRepresentations();
			}
			else {
				wall.updateGeometry(false, false, null);
			}
			updateDimensioningLines();			
		} else {
			frontShape.setBounds(oldBounds.x, oldBounds.y, oldBounds.width, oldBounds.height);
		}		
	}

	
	/**
	 * Any rejected call is silently ignored. Example: wall depth 0.3 with depths 0.1 and 0.2 is
	 * rejected, because 0.3 is not greater than 0.3.
	 */
	public void resizeNiches(double depthFront, double depthBack, double height) {
		double wallDepth = wall.getDepthInternal();
		// niches must fit into the wall and stay below the component
		if ((wallDepth > (depthFront + depthBack))  && (frontShape.y >= height)) {
			nicheDepths[0] = depthFront;
			nicheDepths[1] = depthBack;
			nicheHeight = height;
			wall.updateGeometry(false, false, null);			
		}
	}

	public void update() {
		updateRepresentations();
	}
	
	public void setColor(Color color) {
		// subclasses may take color
	}

	public void setTexture(String texture) {
		// subclasses may take texture
	}
	
	

	/**
	 * Copies the bounds without validation or any refresh, unlike setBounds.
	 */
	public void setFrontShape(BoundsRect bounds) {
		frontShape.copyFrom(bounds);
	}

	/**
	 * Writes one slot directly, skipping the fit check and the geometry update that resizeNiches
	 * performs.
	 */
	public void setNicheDepth(int side, double value) {
		nicheDepths[side] = value;
	}

	/**
	 * Sets the height directly, skipping the checks and the geometry update in resizeNiches.
	 */
	public void setNicheHeightInternal(double height) {
		nicheHeight = height;
	}	

	/**
	 * Write xml encoding for the component.
	 */
	@Override
	public void writeAttributes(XMLWriter writer) throws IOException {
		// Writes plain double strings under the same keys that parseAttributes reads.
		super.writeAttributes(writer);
		writer.writeAttribute("x", Double.toString(frontShape.x));	
		writer.writeAttribute("y", Double.toString(frontShape.y));
		writer.writeAttribute("width", Double.toString(frontShape.width));
		writer.writeAttribute("height", Double.toString(frontShape.height));
		writer.writeAttribute("nicheDepthFront", Double.toString(nicheDepths[0]));
		writer.writeAttribute("nicheDepthBack", Double.toString(nicheDepths[1]));
		writer.writeAttribute("nicheHeight", Double.toString(nicheHeight));
	}

	@Override
	public boolean parseAttributes(Hashtable attributes) {
		// Only keys present in the table overwrite current values, and malformed numbers throw
		// NumberFormatException. No constraint check or geometry update runs here.
		String strValue;
		if ((strValue = (String) attributes.get("x")) != null) {
			frontShape.x = Double.valueOf(strValue).doubleValue();
		}
		if ((strValue = (String) attributes.get("y")) != null) {
			frontShape.y = Double.valueOf(strValue).doubleValue();
		}
		if ((strValue = (String) attributes.get("width")) != null) {
			frontShape.width = Double.valueOf(strValue).doubleValue();
		}
		if ((strValue = (String) attributes.get("height")) != null) {
			frontShape.height = Double.valueOf(strValue).doubleValue();
		}
		if ((strValue = (String) attributes.get("nicheDepthFront")) != null) {
			nicheDepths[0] = Double.valueOf(strValue).doubleValue();
		}
		if ((strValue = (String) attributes.get("nicheDepthBack")) != null) {
			nicheDepths[1] = Double.valueOf(strValue).doubleValue();
		}
		if ((strValue = (String) attributes.get("nicheHeight")) != null) {
			nicheHeight = Double.valueOf(strValue).doubleValue();
		}
		return super.parseAttributes(attributes);
	}

	// UnitValue instances are stored as fields to avoid creating new objects
	public UnitValue positionXValue;
	public UnitValue positionYValue;
	public UnitValue widthValue;
	public UnitValue heightValue;
	public UnitValue frontNicheValue; 
	public UnitValue backNicheValue; 
	public UnitValue nicheHeightValue;
	
	/**
	 * Returns the shared field, so a later call changes the value an earlier caller still holds.
	 */
	public UnitValue getPositionX() {
		// reusing instance instead of creating new one
		MetricUnits.getFormatter().toUnitValue(new BigDecimal(frontShape.x), positionXValue);
		return positionXValue;
	}

	/**
	 * Converts to internal units and moves by the difference, so all checks in move apply.
	 */
	public void setPositionX(UnitValue value) {
		double newPos = MetricUnits.getFormatter().toInternal(value).doubleValue();
		move(newPos - frontShape.x, 0);
	}

	public UnitValue getPositionY() {
		// reusing instance instead of creating new one		
		MetricUnits.getFormatter().toUnitValue(new BigDecimal(frontShape.y), positionYValue);
		return positionYValue;
	}	
	
	public void setPositionY(UnitValue value) {
		double newPos = MetricUnits.getFormatter().toInternal(value).doubleValue();
		move(0, newPos - frontShape.y);
	}
	
	public UnitValue getWidth() {
		// reusing instance instead of creating new one
		MetricUnits.getFormatter().toUnitValue(new BigDecimal(frontShape.width), widthValue);
		return widthValue;
	}	

	/**
	 * Widths of zero or less are ignored. An edit is recorded only when the undo manager's update
	 * level is positive, and it is posted only if resize changed the shape, so a rejected resize
	 * leaves no undo entry.
	 */
	public void setWidth(UnitValue value) {
		double newWidth = MetricUnits.getFormatter().toInternal(value).doubleValue();
		if (newWidth <= 0) {
			return;
		}
        ReshapeWallComponentUndoableEdit edit = null;
        EditUndoManager undoManager = getRoom().getUndoManager();
        if (undoManager.getUpdateLevel() > 0) {
        	// starting editing for undo
        	edit = new ReshapeWallComponentUndoableEdit(this);
        	edit.beginEdit();
        }
		resize(newWidth - frontShape.width, 0);
		// finish editing for undo
        if (edit != null) {
        	edit.endEdit();
        }
		if (edit != null && edit.changed()) {
            undoManager.postEdit(edit);
        }
	}
	
	
	public UnitValue getHeight() {
		// reusing instance instead of creating new one		
		MetricUnits.getFormatter().toUnitValue(new BigDecimal(frontShape.height), heightValue);		
		return heightValue;
	}	

	/**
	 * Unlike setWidth, zero passes the check; only negative heights are ignored.
	 */
	public void setHeight(UnitValue value) {
		double newHeight = MetricUnits.getFormatter().toInternal(value).doubleValue();
		if (newHeight < 0) {
			return;
		}
        ReshapeWallComponentUndoableEdit edit = null;
        EditUndoManager undoManager = getRoom().getUndoManager();
        if (undoManager.getUpdateLevel() > 0) {
        	// starting editing for undo
        	edit = new ReshapeWallComponentUndoableEdit(this);
        	edit.beginEdit();
        }
		resize(0, newHeight - frontShape.height);
		// finish editing for undo
        if (edit != null) {
        	edit.endEdit();
        }
		if (edit != null && edit.changed()) {
            undoManager.postEdit(edit);
        }
	}

	
	/**
	 * The front slot is 0 when the wall's closed-group value is positive and 1 otherwise;
	 * getBackNiche reads the opposite slot.
	 */
	public UnitValue getFrontNiche() {
		double closedVal;
		if (wall.isClosedGroup() > 0) {
			closedVal = nicheDepths[0];
		}
		else {
			closedVal = nicheDepths[1];
		}
		// reusing instance instead of creating new one			
		MetricUnits.getFormatter().toUnitValue(new BigDecimal(closedVal), frontNicheValue);		
		return frontNicheValue;
	}	

	/**
	 * Writes through resizeNiches into the slot getFrontNiche reads, so the fit checks apply and a
	 * rejected value changes nothing.
	 */
	public void setFrontNiche(UnitValue value) {
		double newNiche = MetricUnits.getFormatter().toInternal(value).doubleValue();
		if (wall.isClosedGroup() > 0) {
			resizeNiches(newNiche, nicheDepths[1], nicheHeight);
		}
		else {
			resizeNiches(nicheDepths[0], newNiche, nicheHeight);
			
		}
	}

	public UnitValue getBackNiche() {
		double closedVal;
		if (wall.isClosedGroup() > 0) {
			closedVal = nicheDepths[1];
		}
		else {
			closedVal = nicheDepths[0];
		}	
		// reusing instance instead of creating new one				
		MetricUnits.getFormatter().toUnitValue(new BigDecimal(closedVal), backNicheValue);
		return backNicheValue;
	}	

	/**
	 * Mirrors setFrontNiche, targeting the slot getBackNiche reads.
	 */
	public void setBackNiche(UnitValue value) {
		double newNiche = MetricUnits.getFormatter().toInternal(value).doubleValue();
		if (wall.isClosedGroup() > 0) {
			resizeNiches(nicheDepths[0], newNiche, nicheHeight);
		}
		else {
			resizeNiches(newNiche, nicheDepths[1], nicheHeight);
			
		}
	}
	

	public UnitValue getNicheHeight() {
		// reusing instance instead of creating new one				
		MetricUnits.getFormatter().toUnitValue(new BigDecimal(nicheHeight), nicheHeightValue);
		return nicheHeightValue;
	}	

	/**
	 * Negative heights are ignored; resizeNiches also requires the component's y to be at least
	 * the new height.
	 */
	public void setNicheHeight(UnitValue value) {
		double newNiche = MetricUnits.getFormatter().toInternal(value).doubleValue();
		if (newNiche < 0) {
			return;
		}
		resizeNiches(nicheDepths[0], nicheDepths[1], newNiche);
	}
	
}

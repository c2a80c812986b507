/*
 * Shows the window in a 2D scene as a filled polygon taken from its top points. While the window
 * is active it also shows two editing controls: an outlined copy of that polygon and a small
 * square marker at the wall's first point. setActive(true) creates both controls before calling
 * update(), so update() can resize and realign them, and setActive(false) removes them. Dragging
 * the outline moves the window along the polygon's local x axis only. Releasing the mouse records
 * one undoable move when the front shape's corner differs from where it was at the press.
 */
package com.belretra.eroom.representation;

import com.belretra.eroom.Window;
import com.belretra.eroom.undoable.MoveWallComponentAction;
import com.belretra.util.Log;

import esign.BoundsRect;
import esign.GroupNode2;
import esign.Matrix;
import esign.PolygonShape3;
import esign.SceneNode;
import esign.StyledShapeElement;
import esign.SvgRect;
import esign.Vector2d;

import java.awt.Color;
import java.awt.event.MouseEvent;

public class Window2D extends Representation2D {

	public Window window;
	/**
	 * Front-shape corner captured on mouse press. It is reset to null only after a move is
	 * recorded, and is left as it is when the release finds the same position.
	 */
	public Vector2d previousPoint;
	
	/**
	 * Created by addPointMarker; rescaleControls dereferences it, so it must exist before any
	 * control rescaling happens.
	 */
	public SvgRect pointMarker;

	public Window2D( Window window ) {
		super( window );
		this.window = window;
	}
	
	@Override
    public void update() {
		// The node is built lazily on the first update. Child 0 must stay the filled polygon,
		// because update, addShape and processDrag all cast getChild(0) to PolygonShape3.
		if ( node == null ) {
			node = new GroupNode2( null, viewer.getDocument() );
			node.userData = this;
			addNodeToScene();

			PolygonShape3 ps = new PolygonShape3( null, viewer.getDocument() );
			ps.setStrokeWidth( 0.0 );
			ps.setFill( new Color( 20, 140, 200 ) );
			node.appendChild( ps );
		}

		PolygonShape3 primary = (PolygonShape3) node.getChild( 0 );
		// The points are refreshed on every call, so the polygon follows any change in the
		// window's geometry.
		primary.setPoints( window.getTopPoints( null ) );
		
		// update active part
		if ( controls.size() > 0 ) {
			//	scale icons by rendering scale
			rescaleControls( viewer.getScale() );
			// The outline copies the primary's cumulative transform and points, so it stays
			// exactly over the window after moves.
			PolygonShape3 ps = (PolygonShape3) controlNode;
			ps.setTransform( primary.getCumulativeTransform() );
			ps.setPoints( primary.getPoints() );
		}

		// Marks the document modified and repaints the view after every refresh, even when nothing
		// changed.
		viewer.getDocument().modified = true;
		viewer.getGraphicsManager().asContainer().repaint();
	}
	
	/**
	 * Builds the outline control as a red-stroked copy of the primary polygon. It is added to x
	 * only when geometry controls are enabled, but it always goes into controls, so update() still
	 * realigns it.
	 */
	public final void addShape( SceneNode x ) {
		PolygonShape3 shape = new PolygonShape3( null, viewer.getDocument() );
		PolygonShape3 tmp = (PolygonShape3) node.getChild( 0 );
		shape.setTransform( tmp.getCumulativeTransform() );
		shape.setPoints( tmp.getPoints() );
		shape.setStroke( Color.red );
		shape.setFill( new Color( 40, 160, 220 ) );
		controlNode = shape;
		if ( isGeometryControllsEnabled() ) {
			x.appendChild( controlNode );
		}
		controls.addElement( controlNode );
	}

	public final void addPointMarker( SceneNode x ) {
		pointMarker = new SvgRect( null, viewer.getDocument() );
		Vector2d p = window.getWall().getPoint( 0 );
		// This size is only a starting value; rescaleControls later overwrites the marker's
		// position, size and stroke.
		double delta = 0.002;
		pointMarker.setX( p.x );
		pointMarker.setY(p.y );
		pointMarker.setWidth( delta );
		pointMarker.setHeight( delta );
		pointMarker.setStroke( Color.black );
		pointMarker.setFill( Color.white );
		if ( isGeometryControllsEnabled() ) {
			x.appendChild( pointMarker );
		}
	}

	@Override
	public final void setActive( boolean b ) {
		if ( b ) {
			// Marker and outline must exist before the update() at the end, which reaches them
			// through rescaleControls and controlNode because controls is no longer empty.
			addPointMarker( scene );
			addShape( scene );
			if ( isGeometryControllsEnabled() ) {
				// processDrag only reacts when activePart equals controlNode, so with controls
				// disabled dragging does nothing.
				activePart = controlNode;
			} else {
				activePart = null;
			}
			scene.userData = this;
			viewer.addScaleListener( this );
		} else {
			viewer.removeScaleListener( this );
			// After the controls list is cleared, the final update() skips the control branch and
			// touches only the primary polygon.
			scene.removeChild( pointMarker );
			scene.removeChild( controlNode );
			scene.userData = null;
			controls.removeAllElements();
		}
		update();
	}
	
	
	@Override
    public final void rescaleControls( double scale ) {
		// Keeps the marker a constant size on screen. At scale 2, s = 0.001 and h = 0.0005, so the
		// square runs from wall point 0 minus 0.0005 to plus 0.0005 and is centred on it.
		double s = 0.002 / scale;
		double h = s / 2;
		Vector2d v = window.getWall().getPoint( 0 );
		pointMarker.setX( v.x - h );
		pointMarker.setY( v.y - h );
		pointMarker.setWidth( s );
		pointMarker.setHeight( s );
		pointMarker.setStrokeWidth( 0.0002 / scale );
		
		( (StyledShapeElement) controlNode ).setStrokeWidth( 0.002 / scale );

	}

	@Override
    public void processActivePart( SceneNode part, boolean pressed, double x, double y ) {
    	super.processActivePart( part, pressed, x, y );
    	// The front shape is read after the superclass has handled the event, and it gives the
    	// position compared between press and release.
    	BoundsRect r = window.getFrontShape();
		if ( pressed ) {
			previousPoint = new Vector2d( r.x, r.y );
		} else {
			if ( previousPoint != null ) {
				// A move is recorded only if the corner changed; a press and release both at x
				// 1.0, y 0.5 records nothing.
				if ( r.x != previousPoint.x || r.y != previousPoint.y ) {
					MoveWallComponentAction action =
						new MoveWallComponentAction( window, r.x, r.y, previousPoint.x, previousPoint.y );
					try {
						action.execute( true );
					} catch ( Exception e ) {
						Log.severe( e );
					}
					previousPoint = null;
				}
			}
		}
    }

	@Override
    public void processDrag( MouseEvent e, double x, double y ) {
		// Only the outline control can be dragged; other active parts are ignored here.
		if ( activePart == controlNode ) {
			PolygonShape3 grp = (PolygonShape3) node.getChild( 0 );
			Matrix m = grp.getCumulativeTransform();
			m = m.invert();
			//	transform current and last mouse positions into local coordinates
			double[][] p = { { x, lastX }, { y, lastY } };
			m.transformPoints( p, 0, p, 0, 2 );
			// dx is the local x difference, and dy is fixed at 0, so the window only slides
			// horizontally; local x values of 2.5 and 2.0 give dx 0.5.
			double dx = p[ 0 ][ 0 ] - p[ 0 ][ 1 ];
			double dy = 0;
			window.move( dx, dy );
			// Stores the current position so the next drag event moves the window only by the new
			// increment.
			lastX = x; lastY = y;
		}
    }
}

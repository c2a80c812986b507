/*
 * Drives interactive editing of a connection's bendpoints, creating or moving points while a
 * gesture is in progress and undoing them when it ends. The first edit of a gesture calls
 * saveShape, which stashes the model's shape and gives the model a clone to change;
 * handleBendpoint puts the stashed shape back and clears it, so the next gesture saves afresh.
 * moveBendpoint fills the static neighbour points via insertBendpoint, then uses isNear to decide
 * whether the dragged point lies close enough to the straight line between its neighbours to be
 * dropped. update, getPlacement and enter each dispatch on the gesture's value, either "move
 * bendpoint" or "create bendpoint".
 */
package esign;

import java.awt.Shape;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public abstract class BendpointTool extends HandledFigure implements PropertyChangeListener {
	
	/**
	 * Sentinel saved in place of a null model shape, so restoreShape can tell "there was no shape"
	 * apart from "nothing saved"; it is static and shared by every instance.
	 */
	private static final Polygon2 scratchShape = new Polygon2(); 
	private Shape savedShape;
	/**
	 * True while a moved point sits close to its neighbours' line and has been removed from the
	 * path; getPlacement then picks moveBendpointCommand2.
	 */
	private boolean dragging = false;
	
	//Соседние точки перетаскиваемого излома.
	private static final IntPoint leftPoint = new IntPoint();
	/**
	 * Static, so every tool instance shares these two buffers; they are valid only between
	 * insertBendpoint and the isNear check that follows it.
	 */
	private static final IntPoint rightPoint = new IntPoint();
	
	@Override
	public final void begin(){
		super.begin();
		// Registered here and removed in end before super.end, so shape changes rebuild handles
		// only while the tool is active.
		getModel().addPropertyListener( "shape", this ); 
	}
	
	/**
	 * Создает по два обработчика (handles) на каждую точку области связи.
	 */
	private List buildHandles(){
		List result = new ArrayList();
		EdgeSource context = (EdgeSource) owner;
		PointPath pointPath = getModel().getPathData();
		int j = 0;
		Object k = null;
		// For each path point i, j equals i, so a BendpointTool2 gets index i+1 and a
		// BendpointEditPart2 gets index i; a path of n points yields 2n handles.
		for( int i = 0; i < pointPath.count; i += 1 ){
			k = new BendpointTool2(context, j + 1, i );
			result.add( k );
			k = new BendpointEditPart2( context, j, i );
			result.add( k );
			j +=1 ;
		}
		
		return result;
	}
	
	@Override
	public final List createHandleList(){
		return buildHandles();
	}	

	@Override
	public final void end(){
		getModel().removePropertyListener( "shape", this );
		super.end();
	}

	/**
	 * Восстанавливает исходную форму и сбрасывает сохранённую.
	 */
	public final void handleBendpoint( IndexedItem k ){
		restoreShape();
		savedShape = null;
	}
	
	public abstract NamedNode createBendpointCommand( IndexedItem pointInfo );
	public abstract NamedNode moveBendpointCommand2( IndexedItem pointInfo );
	public abstract NamedNode moveBendpointCommand( IndexedItem pointInfo );
	
	/**
	 * Проверка: лежит ли точка i внутри прямоугольника, описанного точками p и q,
	 * с допуском в 7 пикселов и, для наклонного отрезка, не дальше 7 пикселов от прямой pq.
	 * 
	 * @param p точка 1
	 * @param q точка 2
	 * @param i точка, принадлежность которой проверяется
	 */
	private boolean isNear( IntPoint p, IntPoint q, IntPoint i ){
		IntRectangle boundedRect = new IntRectangle();
		// Starting from a zero-size rectangle at p and adding q gives exactly the box spanned by p
		// and q, which is then grown by 7 on each side.
		boundedRect.setSize2( 0, 0 );
		boundedRect.setLocation( p.x, p.y );
		boundedRect.add( q.x, q.y );
		boundedRect.inflated( 7, 7 );
		if( !( boundedRect.contains( i.x, i.y ))) return false;
		
		double distance = 0.0d;
		// For a horizontal or vertical segment the grown box already bounds the distance to 7, so
		// the line test is skipped.
		if( p.x == q.x || p.y == q.y ){
			distance = 0.0d;
		}else{
			int dx = (q.x - p.x);
			int dy = (q.y - p.y);
			// cross is the 2D cross product, equal to the perpendicular distance times the segment
			// length.
			int cross = (i.x - p.x)*dy - dx*(i.y - p.y);
			// Shifts bind looser than * and /, so this is ((cross*1024)/len²*cross)/1024, the
			// squared distance in fixed point; for p=(0,0), q=(10,10), i=(5,0): cross=50,
			// len²=200, (51200/200)*50>>10 = 12, at most 49, so near.
			distance = (cross<<10)/(dx*dx + dy*dy)*cross>>10;
		}
		
		if( distance <= 7*7 ){
			return true;
		}
		
		return false;
	}
	
	/**
	 * При изменении формы пересоздает обработчики, если они есть.
	 */
	public final void propertyChange( PropertyChangeEvent event ){
		// Handles are rebuilt only when some already exist.
		if( owner.getChildCount() != 0 ){
			initHandles();	
		}
	}
	
	public final void restoreShape(){
		if( savedShape != null ){
			// The sentinel means the model had no shape before the edit, so null is put back.
			if( savedShape == scratchShape ){
				getModel().setShape( null );
			}else{
				getModel().setShape( savedShape );
			}
		}
	}
	
	public final void saveShape(){
		savedShape = getModel().shape;
		if( savedShape == null ){
			savedShape = scratchShape;
		}
		// The model receives a copy, leaving the saved shape untouched for restoreShape.
		getModel().setShape( ShapeUtils.cloneShape( savedShape ));
	}
	
	private void insertBendpoint( IndexedItem pointInfo ){
		PointPath _points = getModel().getPathData();
		int nearestIndex = -1;
		{
			PointPath _points1  = getModel().getPathData();
			IntPoint _p = _points1.getPoint( pointInfo.index );
			int _d = -1;
			// The reference point is read from the same path, so the search stops as soon as a
			// point at zero distance is found; otherwise it keeps the closest point seen.
			for( int i = 0; i < _points.count; i += 1 ){
				if( _d == -1 || _points.getPoint( i ).squaredDistanceTo( _p ) < _d	){
					nearestIndex = i; 
					_d = _points.getPoint( i ).squaredDistanceTo( _p );
					if( _d == 0 ){
						break;	
					}
				}
			}
		}
		// Neighbours wrap around the path ends through IndexWrap, so the first point's left
		// neighbour is taken from the wrapped index.
		_points.getPointInto( leftPoint, IndexWrap.wrapIndex( _points, nearestIndex - 1 ));
		getModel().removeBoundsListener( leftPoint );
		_points.getPointInto( rightPoint, IndexWrap.wrapIndex( _points, nearestIndex + 1 ));
		getModel().removeBoundsListener( rightPoint );
	}
	
	public final void addBendpoint( IndexedItem pointInfo ){
		IntPoint p = new IntPoint( pointInfo.location );
		getModel().notifyRemoved( p );
		PointPath points = null;
		// Only the first update of a creation gesture saves the shape and inserts a new point;
		// later updates overwrite the point already inserted at that index.
		if( savedShape == null ){
			saveShape();
			points = getModel().getPathData();
			points.insertPoint( p, pointInfo.index );
		}else{
			points = getModel().getPathData();
		}
		points.setPoint( p, pointInfo.index );
		getModel().setPathData( points );
		
	}
	
	public final void removeBendpoint( IndexedItem pointInfo ){
		// Removal happens only when nothing is saved; moveBendpoint calls handleBendpoint first so
		// that savedShape is null here.
		if( savedShape == null ){
			saveShape();
			PointPath points = getModel().getPathData();
			points.removePoint( pointInfo.index );
			getModel().setPathData( points );
		}
	}
	
	public final void moveBendpoint( IndexedItem pointInfo ){
		IntPoint newPoint = new IntPoint( pointInfo.location );
		// Neighbours are recomputed only when not dragging, so during a drag the comparison keeps
		// using the original neighbours.
		if( ! dragging ){
			insertBendpoint( pointInfo );
		}

		if( isNear( leftPoint, rightPoint, newPoint )){
			// On entering the near zone the edit so far is undone and the point is removed from a
			// fresh copy, straightening the segment; later updates in the zone change nothing.
			if( ! dragging ){
				dragging = true;
				handleBendpoint( pointInfo );
				removeBendpoint( pointInfo );
			}
			return;
		}else if( dragging ){
			dragging = false;
			enter( pointInfo );
		}
			
		if( savedShape == null ){
			saveShape();
		}
		PointPath points = getModel().getPathData();
		getModel().notifyRemoved( newPoint );
		points.setPoint( newPoint, pointInfo.index );
		getModel().setPathData( points );
	}
	
	@Override
	public final void enter( AttributeHolder context ){
		if( "move bendpoint".equals( context.value ) || "create bendpoint".equals( context.value )){
			handleBendpoint( ( IndexedItem ) context );
			// the drag is over: the next one starts from its own point's neighbours
			dragging = false;
		}
	}
	
	@Override
	public final NamedNode getPlacement( AttributeHolder context ){
		if( "move bendpoint".equals( context.value )){
			// dragging is still true here when the gesture ends with the point on its neighbours'
			// line.
			if( dragging ){
				return moveBendpointCommand2( (IndexedItem) context );
			}else{
				return moveBendpointCommand( (IndexedItem) context );
			}
		}else if( "create bendpoint".equals( context.value )){
			return createBendpointCommand( (IndexedItem) context );
		}
		// Any other gesture value produces no command.
		return null;
	}
	
	public final Connection2 getModel(){
		return (Connection2) ((EdgeSource) owner).getPrimary();
	}

	@Override
	public final void update( AttributeHolder context ){
		if( "move bendpoint".equals( context.value )){
			moveBendpoint( (IndexedItem) context );
		}else if( "create bendpoint".equals( context.value )){
			addBendpoint( (IndexedItem) context );
		}
	}
}

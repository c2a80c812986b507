package esign;

/**
 *  A special-cased canvas that will pass through all picking operations.
 */

public class PickContainer extends BaseNode2
{
	@Override
	public final boolean containsPoint( int x, int y )
	{
		// A locked container is hit as a whole. Otherwise it counts as hit only where one of its
		// children is hit, so its empty area lets picks pass through.
		if (isLocked()) {
			return super.containsPoint( x, y );
		}
		else {			
			IntPoint testPoint = new IntPoint( x, y );
			DrawingSurface child;

			// addModelListener converts testPoint itself, so the children are tested in this
			// container's local coordinates.
			addModelListener( testPoint );

			for (int childIndex = 0; childIndex < children.size(); ++childIndex) {
				child = (DrawingSurface) children.get( childIndex );
				if (child.containsPoint( testPoint.x, testPoint.y )) {
					return true;
				}
			}
		}
		return false;
	}
	

	@Override
	public final DrawingSurface findChildAt( int x, int y, SelectionFilter filter )
	{
		if (!isVisible()) {
			return null;
		}
		else if (isLocked()) {
			return super.findChildAt( x, y, filter );
		}
		else {
			// The container itself is never returned as a pick result:
			DrawingSurface result = super.findChildAt( x, y, filter );
			if (result == this) {
				return null;
			}
			else {
				return result;
			}
		}
	}	
	
}

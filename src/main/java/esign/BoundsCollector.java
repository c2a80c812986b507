/*
 * Computes the extent a drawing surface needs from its children and its own local bounds. The two
 * variants differ only in asking each child for getPointAt or getSizeAt. Both first shrink the
 * incoming width and flags by the surface's bounds-rect insets. They then gather the child
 * results, shift the total back by the same insets, and widen it to cover getLocalBounds.
 * removeNode pushes the surface's selected bounds down onto each direct child.
 */
package esign;

import java.util.List;

public final class BoundsCollector extends CachedBoundsTool 
{    
    @Override
    public final Dimension2 computeResult2(DrawingSurface drawingSurface, int width, int flags) {
        // A value of -1 or below passes through unchanged; otherwise the inset is removed and the
        // result floored at 0, so width 100 with vertical() 20 gives 80, and width 10 gives 0
        // rather than -10.
        if (width > -1) 
            width = Math.max(0, width - drawingSurface.getBoundsRect().vertical());                               
        if (flags > -1)                 
            flags = Math.max(0, flags - drawingSurface.getBoundsRect().horizontal());  
         
        Dimension2 result = new Dimension2();
        List children = drawingSurface.getChildren();        
         
        for (int i = 0; i < children.size(); i++) {             
            DrawingSurface child = (DrawingSurface)children.get(i); 
            // With enabled set, only visible children count.
            if (!enabled || child.isDirty())  
                result.expandToInclude(child.getPointAt(width, flags)); 
        }       
         
        // Children were measured with the inset removed, so the accumulated result is moved back
        // by the same amounts before the surface's own bounds are merged in.
        result.translateInPlace(drawingSurface.getBoundsRect().vertical(), drawingSurface.getBoundsRect().horizontal()); 
        result.expandToInclude(getLocalBounds(drawingSurface));  
        return result;
    }

    @Override
    public final Dimension2 computeResult(DrawingSurface drawingSurface, int width, int flags)
    {
        if (width > -1) 
            width = Math.max(0, width - drawingSurface.getBoundsRect().vertical());                               
        if (flags > -1)                 
            flags = Math.max(0, flags - drawingSurface.getBoundsRect().horizontal());  
     
        Dimension2 result = new Dimension2();
        List children = drawingSurface.getChildren(); 
        
        for (int i = 0; i < children.size(); i++) {             
            DrawingSurface child = (DrawingSurface)children.get(i); 
            // Same filter as computeResult2: with enabled false every child counts, otherwise only
            // children whose isDirty() returns true.
            if (!enabled || child.isDirty())  
                result.expandToInclude(child.getSizeAt(width, flags)); 
        }
        
        result.translateInPlace(drawingSurface.getBoundsRect().vertical(), drawingSurface.getBoundsRect().horizontal()); 
        result.expandToInclude(getLocalBounds(drawingSurface));              
        return result;
    }

    public final void removeNode(DrawingSurface drawingSurface)
    {
        IntRectangle selectedBounds;
        // Every direct child receives the same rectangle reference from getSelectedBounds();
        // grandchildren are not visited here.
        selectedBounds = drawingSurface.getSelectedBounds();                                       
                                        
        List children = drawingSurface.getChildren();                              
        for (int i = 0; i < children.size(); i++) 
             ((DrawingSurface)children.get(i)).setSelection(selectedBounds);                               
    }
}

package esign;

import java.awt.Cursor;
import java.awt.event.KeyEvent;

/**
 * A 2D Selection Tool which allows the panning of the View with the space key.
 */

public final class SpacePanMode extends SelectionTool 
{


	public SpacePanMode() 
    {
		super();
        // The space key starts out released.
        this.spaceDown = false;
	}
    
    /**
     * Returns true if the given KeyEvent is a space key without shift, ctrl, meta or alt.
     */
    public final boolean isSpaceKey(KeyEvent e)
    {
        // A space typed with shift, ctrl, meta or alt does not count.
        if(e.getKeyChar() == ' ' && (e.getModifiersEx()&(KeyEvent.SHIFT_DOWN_MASK|KeyEvent.CTRL_DOWN_MASK|KeyEvent.META_DOWN_MASK|KeyEvent.ALT_DOWN_MASK))== 0) return true;
        return false;
    }
    
    @Override
    public final Cursor getToolCursor()
    {
        if(hasState(384)) return PlugCursors.HAND_CURSOR;
        else return super.getToolCursor();
    }

	
	/**
     * Enters the drag state on a left button press over a ModelHolder2,
     * remembering the origin of its model.
	 */
	@Override
	public final boolean update(int button)
	{
        // Dragging starts only with button 1 over a ModelHolder2. The model's origin at that
        // moment is the reference for handleDrag.
        if(button == 1 && activeTool != null && activeTool.getViewComponent() instanceof ModelHolder2)
        {
            if(inStates(128, 256))
            {
                this.dragStart = ((ModelHolder2)activeTool.getViewComponent()).getModel().currentLocation();
                return true;
            }       
        }
        return super.update(button);
	}

	
	/**
	 * Leaves Drag Mode on release of the left button.
	 */
	@Override
	public final boolean reset(int button)
	{
		if(button == 1)
        {
            // If space is still held after the release, the tool returns to state 128 so another
            // drag can start. Otherwise it returns to 1 and the cursor is refreshed.
            if(spaceDown && inStates(256, 128))
            {
                return true;
            }
            else if(inStates(256, 1))
            {
                refresh();
                return true;
            }            
        }        
        return super.reset(button);
	}
    
    @Override
    public final boolean onDragUpdate()
    {
        if(hasState(256) && activeTool != null && activeTool.getViewComponent() instanceof ModelHolder2)
        {
            ModelHolder2 mh = (ModelHolder2)activeTool.getViewComponent();
            IntPoint current = new IntPoint(getCursorPoint().x - getPressPoint().x, getCursorPoint().y - getPressPoint().y);
            // The offset is the drag start minus the current point. For example, start (100,50)
            // and current (130,40) give (-30,10).
            mh.getModel().setCoordinates(this.dragStart.x - current.x, this.dragStart.y - current.y); 
            return true;
        }
        else return super.onDragUpdate();
    }
    

	@Override
	public final boolean abort()
    {
        // Releasing button 1 on focus loss keeps the tool from staying in the drag or space state
        // after the release events are missed.
        if(hasState(384))
        {
            this.spaceDown = false;
            if(!inStates(128, 1)) reset(1);
            refresh();
            return true;
        }
        else return super.abort();
    }


    
    /**
     * Tracks the pressed space key and switches the tool state accordingly.
     */
    @Override
    public final boolean handleKeyPressed(KeyEvent e)
    {
    	if(isSpaceKey(e)) 
    	{
            // spaceDown is set before the transition so that a later mouse release knows space is
            // held. The space key is consumed even when no transition happens.
            this.spaceDown = true;
            if(inStates(1, 128))
            {
                refresh();
            }            
    		return true;
    	}
        else if(inStates(128, 1))
        {
            refresh();
            this.spaceDown = false;
            return true;
        }
        else if(hasState(256))
        {
        	// A non-space key during a drag clears spaceDown, so the release ends in state 1
        	// rather than 128.
        	this.spaceDown = false;
        }
        return super.handleKeyPressed(e);
    }

    /**
     * Leaves spaceKeypressed mode if spaceKey got resetted.
     */
    @Override
    public final boolean handleKeyReleased(KeyEvent e)
    {
        if(isSpaceKey(e)) 
        {
            // A space release is always consumed. The state changes only when the tool is in state
            // 128.
            this.spaceDown = false;
            if(inStates(128, 1))
            {
                refresh();
            }
            return true;
        }
        return super.handleKeyReleased(e);
    }

    private IntPoint dragStart;
    
    private boolean spaceDown;

    

}

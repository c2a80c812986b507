/*
 * Drags the selected edit parts to move them within their parent, reparent them under a new
 * target, or clone them while Control is held. On each drag update, onBeforeLoad fills the shared
 * ModelNode context with the offset between press and cursor. That offset can be snapped to an
 * axis or diagonal and then passed through the target's PipelineStage together with startEdge and
 * endEdge. markChildrenDirty shows feedback and sets flag 256, and syncItems later sends the
 * context to every selected part and clears that flag. getDefaultCommand batches the per-part and
 * target commands that onDragEnd executes. onDeactivate drops every cached field so the next drag
 * starts afresh.
 */
package esign;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class SelectionMoveTool extends SelectTracker {

    public static final int CLONE_KEY_CODE = KeyEvent.VK_CONTROL;

    /**
     * Press point recorded by setListener once autoexpose starts; applyDragSnapshot reads it on
     * every update, and it is null when no autoexpose has begun.
     */
    private DoublePoint dragSnapshot;
    /**
     * PipelineStage adapter of the current target, replaced whenever assignNode changes the
     * target; when null, onBeforeLoad uses the offset as is.
     */
    private PipelineStage connectorRouter;
    public boolean cloning = false;
    /**
     * Lazily built cache for getLayers, cleared only by onDeactivate.
     */
    private List itemList;
    /**
     * Bounds of the primary surface of this.item; set by updateEdges.
     */
    private PreciseRect startEdge;
    /**
     * Union of the bounds of every selected part's primary surface, grown by each updateEdges
     * call.
     */
    private PreciseRect endEdge;

    public SelectionMoveTool(EditPart node)
    {
        super(node);
        setDefaultCursor(PlugCursors.MOVE_CURSOR);
    }

    /**
     * Control counts only while state mask 52 holds; otherwise key presses never toggle cloning.
     */
    private boolean isCloneKey(KeyEvent keyevent)
    {
        int code = keyevent.getKeyCode();

        if(!hasState(52))
            return false;
        if(code == CLONE_KEY_CODE)
            return true;

        return false;
    }

    private boolean isShiftKey(KeyEvent keyevent)
    {
        if(hasState(52) && keyevent.getKeyCode() == KeyEvent.VK_SHIFT)
            return true;
        return false;
    }
    
    public final Cursor getToolCursor() {
    
        if(cloning)
            return PlugCursors.copyCursor;
        else
        	return super.getToolCursor();
            
    }

    /**
     * Sends pending feedback and releases the target before executing the command, then sets state
     * 0x40000000.
     */
    public final void refresh() {
    	syncItems();
    	releaseNode();
        refreshView();
        setState(0x40000000);
        return;
    }

    /**
     * Each rectangle is passed to removeBoundsListener before it joins endEdge. For example,
     * bounds (0,0,10,10) and (20,0,10,10) give endEdge (0,0,30,10).
     */
    private void updateEdges()
    {
        EdgeSource item = null;
        
        List item_list = getPointsCache();
        
        for(int i = 0; i < item_list.size(); i++)
        {
            item = (EdgeSource)item_list.get(i);

            DrawingSurface surface_item = item.getPrimary();
            
            PreciseRect rect = null;
            if(surface_item instanceof FigureLayer)
            {
                FigureLayer root = (FigureLayer)surface_item;
                rect = new PreciseRect(root.getSelection());
            } else
            {
                rect = new PreciseRect(surface_item.getSelection());
            }
            surface_item.removeBoundsListener(rect);
            if(endEdge == null)
                endEdge = new PreciseRect(rect);
            else
                endEdge = endEdge.unionWith(rect);
            if(item == this.item)
                startEdge = rect;
        }


    }
    
    /**
     * Returns an empty list when no tool is active, otherwise root nodes of the controller kept
     * only where they match the context.
     */
    public final List getSelectedNodes()
    {
        if(activeTool == null)
        {
            return new ArrayList();
        } else
        {
            List l = NodeUtils.getRootNodes((EditorController)activeTool);
            NodeUtils.retainMatching(l, getContext());
            return l;
        }
    }
    
    public final AttributeHolder createContext()
    {
        if(cloning)
        	
        	return new ModelNode("clone");
        else
            return new ModelNode("move");
    }

    public final void onDeactivate()
    {
        syncItems();
        super.onDeactivate();
        itemList = null;
        dragSnapshot = null;
        startEdge = null;
        endEdge = null;
        connectorRouter = null;
    }
    
    public final void syncItems() {
        if(!hasFlag(256))
            return;
        setFlag(256, false);
        List selected_items = getPointsCache();
        for(int i = 0; i < selected_items.size(); i++)
        {
            EditPart source = (EditPart)selected_items.get(i);
            source.dispatchRequest(getContext());
        }
        
    }

    
    /**
     * Not cloning, each selected part contributes a command for "move" or "orphan". When
     * reparenting or cloning, the target also contributes a command, for "add children" or
     * "clone", and FalseNode.INSTANCE stands in when there is no target. Dragging into another
     * parent without Control gives N orphan commands plus one "add children".
     */
    public final NamedNode getDefaultCommand()
    {
        CommandBatch flat_command = new CommandBatch();
        Iterator temp= getPointsCache().iterator();
        
        AttributeHolder attributeHolder = getContext();
        if(cloning)
            attributeHolder.value = "clone";
        else
        if(isMoveWithinParent())
            attributeHolder.value = "move";
        else
            attributeHolder.value = "orphan";

        if(!cloning)
        {	
        	while(temp.hasNext()) {
        		flat_command.add(((EditPart)temp.next()).getCommand(attributeHolder));
        	}
        }
        if(!isMoveWithinParent() || cloning)
        {
            if(!cloning)
                attributeHolder.value = "add children";
            if(currentNode == null)
                flat_command.add(FalseNode.INSTANCE);
            else
            	flat_command.add(currentNode.getCommand(getContext()));
        }
        return flat_command;
    }

    public final String getOperationName()
    {
        if(cloning)
            return "clone";
        if(isMoveWithinParent())
            return "move";
        else
            return "add children";
    }
    
    public final Collection getLayers()
    {
        // Capacity is one more than the selection to make room for the connection layer added
        // below.
        if(itemList == null)
        {
            List lst = getPointsCache();
            itemList = new ArrayList(lst.size() + 1);
            for(int i = 0; i < lst.size(); i++)
            {
                EdgeSource source = (EdgeSource)lst.get(i);
                itemList.add(source.getPrimary());
            }
            
            KeyedProvider map;
            // The connection layer is added only when the registry holds a KeyedProvider under its
            // lookup key.
            if((map = (KeyedProvider)activeTool.getEditPartRegistry().get(KeyedProvider.lookupKey)) != null)
            {   
                itemList.add(map.resolve("Connection Layer"));
            }
        }
        return itemList;
    }

    public final void notifyChanged()
    {
        onBeforeLoad();
        refreshNode();
        attachNode();
        markChildrenDirty();
        NamedNode command = getDefaultCommand();
        setCommand(command);
        return;
    }
    /**
     * In states 4 and 0x40000000, this finishes the drag like refresh does instead of passing the
     * reset on to the superclass.
     */
    public final boolean reset(int buttons)
    {
        if(inStates(4, 0x40000000))
        {
            syncItems();
            releaseNode();
            refreshView();
            return true;
        } else
        {
            return super.reset(buttons);
        }
    }

    public final boolean onDragUpdate()
    {
        if(hasState(4))
        {   
        	// The context is built before refreshNode, so the target search sees the current
        	// offset.
        	onBeforeLoad();
        	EditPart target = currentNode;
        	refreshNode();
        	// If the target changed, the context is rebuilt so that it reflects the new target.
        	if (currentNode != target) {
        		onBeforeLoad();
        	}
            
            attachNode();            
            markChildrenDirty();
            NamedNode command = getDefaultCommand();
            setCommand(command);
        }
        return true;
    }

    /**
     * The command runs only if the drag state 4 still holds, so a released or cancelled drag
     * executes nothing.
     */
    public final boolean onDragEnd()
    {
        if(hasState(4)) {
        	executeCommand();
        }
        
        return true;
    }
    public final void deactivate()
    {
         
        super.deactivate();
        syncItems();
    }
    public final boolean handleKeyPressed(KeyEvent e)
    {
        // Any autoexpose is dropped before a keyboard move.
        setListener((ViewportAutoexposeHelper)null);
        if(matchesKey(e))
        {
            startPress();
            
            if(inStates(1, 32))
          	  setAnchor(getCursorPoint());

            // Arrow keys move the cursor by speed pixels. In right-to-left layouts the horizontal
            // sign flips, so with speed 5, RIGHT moves by -5.
            switch(e.getKeyCode())
            {
            case KeyEvent.VK_UP:
                moveCursor(getCursorPoint().translated(0, -speed));
                break;
            case KeyEvent.VK_DOWN:
            	moveCursor(getCursorPoint().translated(0, speed));
                break;
            case KeyEvent.VK_RIGHT:
            	int dxRight = speed;
                if(isRightToLeft()) {
                    dxRight = -dxRight;
                }
                moveCursor(getCursorPoint().translated(dxRight, 0));
                break;
            case KeyEvent.VK_LEFT:
            	int dxLeft = -speed;
                if(isRightToLeft()) {
                    dxLeft = -dxLeft;
                }
                moveCursor(getCursorPoint().translated(dxLeft, 0));
                break;
            }
            return true;
        }
        if(isCloneKey(e))
        {
            setCloning(true);
            onDragUpdate();
            return true;
        }
        // Shift only re-runs the update, because onBeforeLoad skips the connector router while
        // Shift is held.
        if(isShiftKey(e))
        {
            onDragUpdate();
            return true;
        } else
        {
            return false;
        }
    }
    
    public final boolean handleKeyReleased(KeyEvent e)
    {
        if(matchesKey(e))
        {
            resetPress();
            return true;
        }
        if(isCloneKey(e))
        {
            setCloning(false);
            onDragUpdate();
            return true;
        }
        if(isShiftKey(e))
        {
            onDragUpdate();
            return true;
        } else
        {
            return false;
        }
    }
    /**
     * Walks up from this.item, stopping at the target or the root, and returns true when a
     * selected part on that path is a direct child of the target. If this.item is selected and its
     * parent is the target, this is true.
     */
    public final boolean isMoveWithinParent()
    {
        boolean moveInParent = false;
        for(EditPart node = item; node != currentNode && node != null; node = node.getParent())
            if(node.getParent() == currentNode && getPointsCache().contains(node))
            {
                moveInParent = true;
                break;
            }

        return moveInParent;
    }

    public final void refreshView() {
        executeCommand();
        return;
    }

    /**
     * Moves the anchor and both edge rectangles by the gap between the press point and the copied
     * snapshot. For a press at (10,10) and p at (15,12), f is (5,2).
     */
    public final void applyDragSnapshot() {
        if(dragSnapshot == null) {
            return;
        }
        EdgeSource item = (EdgeSource)this.item;
        DrawingSurface model_item = item.getPrimary();        
        DoublePoint p = (DoublePoint)dragSnapshot.copy();
        model_item.removeBoundsListener(p);
        IntPoint f = new IntPoint(p.x - getPressPoint().x, p.y - getPressPoint().y);
        setAnchor(p);
        
        if (startEdge != null)
        	startEdge.translate(f);
        if (endEdge != null)
        	endEdge.translate(f);
        return;
    }
    public final void setListener(ViewportAutoexposeHelper autoexpose)
    {
        super.setListener(autoexpose);
        // Captures the snapshot only once per drag, and only while in state 4 with a non-null
        // helper.
        if(autoexpose != null && dragSnapshot == null && hasState(4))
        {
            EdgeSource item = (EdgeSource)this.item;
            DrawingSurface model_item = item.getPrimary();        
            dragSnapshot = new DoublePoint(getPressPoint());
            model_item.notifyRemoved(dragSnapshot);
        }
        return;
    }
    
    /**
     * Sends pending feedback and releases the target under the old mode before switching, so no
     * feedback of the previous kind stays shown.
     */
    public final void setCloning(boolean cloning)
    {  
        if(this.cloning == cloning)
            return;
        syncItems();
        releaseNode();
        this.cloning = cloning;
    }
    public final void assignNode(EditPart node) {
        if(currentNode == node)
            return;
        currentNode = node;
        connectorRouter = null;
        // The router is looked up only for a non-null target with a non-empty selection.
        if(currentNode != null && getPointsCache().size() > 0)
            connectorRouter = (PipelineStage)currentNode.getAdapter(PipelineStage.class);
        return;
    }

    public final void markChildrenDirty() {
        List selection = getPointsCache();
        for(int i = 0; i < selection.size(); i++)
        {
            EditPart child_MS = (EditPart)selection.get(i);
            child_MS.showFeedback(getContext());
        }

        // Marks feedback as shown so that syncItems will send the context again.
        setFlag(256, true);
        return;
    }
    
    public final void applyModifiers(int modifiers_mask) {
    	// hasState(1) is read before setState overwrites the mask; edges are recomputed only on
    	// the step from state 1 into state 50.
    	boolean old = hasState(1);
        setState(modifiers_mask);
        if (hasState(52))
        	if (getTracker().hasModifier(InputEvent.CTRL_DOWN_MASK)){
        		this.setCloning(true);
        		this.onDragUpdate();
        }
        if (old && hasState(50)) {
        	updateEdges();
        }
    }

    public final void onBeforeLoad()
    {
    	applyDragSnapshot();

        // Offset from press to cursor, replaced below when snapping or routing applies.
        Dimension2 p = new Dimension2(getCursorPoint().x - getPressPoint().x, getCursorPoint().y - getPressPoint().y);
        ModelNode context = (ModelNode)getContext();
        context.handles = getPointsCache();
        
        boolean constrained = getTracker().isConstrained();
        
        if(constrained)
        {
            // snap the offset to horizontal, vertical or diagonal
            context.setHighlighted(true);
            float slope = 0.0F;
            if(p.width != 0)
                slope = (float)p.height / (float)p.width;
            float absSlope = Math.abs(slope);
            // A slope strictly between 0.5 and 1.5 snaps to a diagonal by cutting the larger
            // component to the smaller's size, keeping its sign. (10,8) becomes (8,8). Other
            // slopes zero the smaller component, so (10,3) becomes (10,0). A zero width gives
            // slope 0, so the width stays 0.
            if(absSlope > 0.5D && absSlope < 1.5D)
            {
                if(Math.abs(p.height) > Math.abs(p.width))
                {
                    if(p.height > 0)
                        p.height =  Math.abs(p.width);
                    else
                        p.height = -Math.abs(p.width);
                } else
                if(p.width > 0)
	                p.width = Math.abs(p.height);
	            else
	            	p.width = -Math.abs(p.height);
            } else
            if(Math.abs(p.width) > Math.abs(p.height))
                p.height = 0;
            else
                p.width = 0;
        } else
        {
        	context.setHighlighted(false);
        }
        
        IntPoint q = new IntPoint(p.width, p.height);
        
        List edgeInfoList = context.getPorts();
        // Ports left from the previous update are cleared before the router may add new ones.
        edgeInfoList.clear();
        context.inputs = q;
        
        if(connectorRouter != null && !getTracker().hasModifier(InputEvent.SHIFT_DOWN_MASK))
        {
            // The router works on moved copies so that startEdge and endEdge keep their drag-start
            // values; its result u replaces the raw offset.
            PreciseRect s = startEdge.duplicate();
            PreciseRect t = endEdge.duplicate();
            s.translate(q);
            t.translate(q);
            DoublePoint u = new DoublePoint(q);
            
            connectorRouter.run(context, 192, new PreciseRect[] {
            		s, t
            }, u);
            
            context.inputs = u;
        }
        context.children = getCursorPoint();
        context.value = getOperationName();
    }

    /**
     * The target of the drag is a part that takes the request: the search passes over parts whose
     * edit policies name no target for it.
     */
    public final NodeFilter createMatcher()
    {
        return new NodeFilter()
        {
            public final boolean accepts(EditPart part)
            {
                // The context is fetched at each test rather than captured when the filter is
                // made.
                return part.resolve(getContext()) != null;
            }
        };
    }
}

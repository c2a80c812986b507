package esign;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class SelectionMoveTool extends SelectTracker {

    public static final int CLONE_KEY_CODE = 0x80;

    private DoublePoint dragSnapshot;
    private PipelineStage connectorRouter;
    public boolean cloning = false;
    private List itemList;
    private PreciseRect startEdge;
    private PreciseRect endEdge;

    public SelectionMoveTool(EditPart node)
    {
        super(node);
        setCursor(CursorConstants.moveCursor);
    }

    private boolean isCloneKey(KeyEvent keyevent)
    {
        int code = keyevent.getKeyCode();

        if(!isKeyDown(52))
            return false;
        if(code == CLONE_KEY_CODE)
            return true;

        return false;
    }

    private boolean isShiftKey(KeyEvent keyevent)
    {
        if(isKeyDown(52) && keyevent.getKeyCode() == 0x10)
            return true;
        return false;
    }
    
    public final Cursor getToolCursor() {
    
        if(cloning)
            return CursorConstants.copyCursor;
        else
        	return super.getToolCursor();
            
    }

    public final void refresh() {
    	syncItems();
    	releaseNode();
        refreshView();
        applyModifiers(0x40000000);
        return;
    }

    private void updateEdges()
    {
        EdgeSource item = null;
        
        List item_list = getSelection();
        
        for(int i = 0; i < item_list.size(); i++)
        {
            item = (EdgeSource)item_list.get(i);

            DrawingSurface surface_item = item.getPrimary();
            
            PreciseRect rect = null;
            if(surface_item instanceof FigureLayer)
            {
                FigureLayer root = (FigureLayer)surface_item;
                rect = new PreciseRect(root.getBounds());
            } else
            {
                rect = new PreciseRect(surface_item.getSelection());
            }
            surface_item.applyBounds(rect);
            if(endEdge == null)
                endEdge = new PreciseRect(rect);
            else
                endEdge = endEdge.unionWith(rect);
            if(item == this.item)
                startEdge = rect;
        }


    }
    
    public final List getSelectedNodes()
    {
        if(view == null)
        {
            return new ArrayList();
        } else
        {
            List l = NodeUtils.getRootNodes(view);
            NodeUtils.retainMatching(l, (AttributeHolder)getContext());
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
        List selected_items = getSelection();
        for(int i = 0; i < selected_items.size(); i++)
        {
            EditPart source = (EditPart)selected_items.get(i);
            source.dispatchRequest(getContext());
        }
        
    }

    
    public final NamedNode getDefaultCommand()
    {
        CompositeValidator flat_command = new CompositeValidator();
        Iterator temp= getSelection().iterator();
        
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
        if(itemList == null)
        {
            List lst = getSelection();
            itemList = new ArrayList(lst.size() + 1);
            for(int i = 0; i < lst.size(); i++)
            {
                EdgeSource source = (EdgeSource)lst.get(i);
                itemList.add(source.getPrimary());
            }
            
            KeyedProvider map;
            if((map = (KeyedProvider)view.getLayerMap().get(KeyedProvider.lookupKey)) != null)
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
        execute(command);
        return;
    }
    public final boolean handleMouseDown(int buttons)
    {
        if(checkFlags(4, 0x40000000))
        {
            syncItems();
            releaseNode();
            refreshView();
            return true;
        } else
        {
            boolean result = super.handleMouseDown(buttons);
            return result;
        }
    }

    public final boolean updateDrag()
    {
        if(isHomeHeld())
        {   
        	onBeforeLoad();
        	if (refreshNode()) {
        		onBeforeLoad();
        	}
            
            attachNode();            
            markChildrenDirty();
            NamedNode command = getDefaultCommand();
            execute(command);
        }
        return true;
    }

    public final boolean onDragEnd()
    {
        if(isHomeHeld()) {
        	loadNode();
        }
        
        return true;
    }
    public final boolean deactivate()
    {
         
        super.deactivate();
        syncItems();
        return true;
    }
    public final boolean onKeyPressed(KeyEvent e)
    {
        setListener((ViewportAutoexposeHelper)null);
        if(isMoveKey(e))
        {
            startPress();
            
            if(checkFlags(1, 32))
          	  applyPoint(getCurrentPointCopy());

            switch(e.getKeyCode())
            {
            case 38: // up
                setPosition(getCurrentPointCopy().translated(0, -speed));
                break;
            case 40: // down
            	setPosition(getCurrentPointCopy().translated(0, speed));
                break;
            case 39: // right
            	int dxRight = speed;
                if(isRightToLeft()) {
                    dxRight = -dxRight;
                }
                setPosition(getCurrentPointCopy().translated(dxRight, 0));
                break;
            case 37: // left
            	int dxLeft = -speed;
                if(isRightToLeft()) {
                    dxLeft = -dxLeft;
                }
                setPosition(getCurrentPointCopy().translated(dxLeft, 0));
                break;
            }
            return true;
        }
        if(isCloneKey(e))
        {
            setCloning(true);
            updateDrag();
            return true;
        }
        if(isShiftKey(e))
        {
            updateDrag();
            return true;
        } else
        {
            return false;
        }
    }
    
    public final boolean onKeyReleased(KeyEvent e)
    {
        if(isMoveKey(e))
        {
            resetPress();
            return true;
        }
        if(isCloneKey(e))
        {
            setCloning(false);
            updateDrag();
            return true;
        }
        if(isShiftKey(e))
        {
            updateDrag();
            return true;
        } else
        {
            return false;
        }
    }
    public final boolean isMoveWithinParent()
    {
        boolean moveInParent = false;
        for(EditPart node = item; node != currentNode && node != null; node = node.getParent())
            if(node.getParent() == currentNode && node.getChildCount() != 0)
            {
                moveInParent = true;
                break;
            }

        return moveInParent;
    }

    public final void refreshView() {
        cancelCommand();
        return;
    }

    public final void applyDragSnapshot() {
        if(dragSnapshot == null) {
            return;
        }
        EdgeSource item = (EdgeSource)this.item;
        DrawingSurface model_item = item.getPrimary();        
        DoublePoint p = (DoublePoint)dragSnapshot.copy();
        model_item.restore(p);
        IntPoint f = new IntPoint(p.x - getLastPoint().x, p.y - getLastPoint().y);
        setDragSnapshot(p);
        
        if (startEdge != null)
        	startEdge.translate(f);
        if (endEdge != null)
        	endEdge.translate(f);
        return;
    }
    public final void setListener(ViewportAutoexposeHelper autoexpose)
    {
        super.setListener(autoexpose);
        if(autoexpose != null && dragSnapshot == null && isHomeHeld())
        {
            EdgeSource item = (EdgeSource)this.item;
            DrawingSurface model_item = item.getPrimary();        
            dragSnapshot = new DoublePoint(getLastPoint());
            model_item.trackSnapshot(dragSnapshot);
        }
        return;
    }
    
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
        super.assignNode(node);
        connectorRouter = null;
        if(currentNode != null && getSelection().size() > 0)
            connectorRouter = (PipelineStage)currentNode.getAdapter(PipelineStage.class);
        return;
    }

    public final void markChildrenDirty() {
        List selection = getSelection();
        for(int i = 0; i < selection.size(); i++)
        {
            EditPart child_MS = (EditPart)selection.get(i);
            child_MS.showFeedback(getContext());
        }

        setFlag(256, true);
        return;
    }
    
    public final void applyModifiers(int modifiers_mask) {
    	boolean old = isKeyDown(1);
        super.applyModifiers(modifiers_mask);
        if (isKeyDown(52))
        	if (this.getMouseState().hasFlag(CLONE_KEY_CODE)){
        		this.setCloning(true);
        		this.updateDrag();
        }
        if (old && isKeyDown(50)) {
        	updateEdges();
        }
    }

    public final void onBeforeLoad()
    {
    	applyDragSnapshot();

        Dimension2 p = getCurrentPoint();
        ModelNode context = (ModelNode)getContext();
        context.selection = getSelection();
        
        boolean constrained = getMouseState().isConstrained();
        
        if(constrained)
        {
            // snap the offset to horizontal, vertical or diagonal
            context.setHighlighted(true);
            float slope = 0.0F;
            if(p.width != 0)
                slope = (float)p.height / (float)p.width;
            float absSlope = Math.abs(slope);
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
        
        EdgeInfoList edgeInfoList = context.getPorts();
        edgeInfoList.clear();
        context.inputs = q;
        
        if(connectorRouter != null && !getMouseState().hasFlag(SHIFT_MASK))
        {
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
        context.children = getCurrentPointCopy();
        context.value = getOperationName();
    }

}

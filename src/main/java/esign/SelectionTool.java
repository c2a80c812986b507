/*
 * Routes mouse and key input through a controller that picks and selects edit parts, and hands
 * press and drag work to an optional sub-tool. setSubTool is the one place the sub-tool changes:
 * it deactivates the old one, wires and activates the new one, then refreshes, and while a
 * sub-tool is set both refresh and isReady hold back. Mouse and key events reach the sub-tool
 * before the base controller, except presses, which reach it after, and wheel turns, which the
 * sub-tool alone consumes. The '.' and '>' keys move the cursor through the active part's
 * candidate points, tracked by cycleIndex and a weakly held last part. One lazily created hover
 * context is shared by the hover and selection actions.
 */
package esign;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.lang.ref.WeakReference;
import java.util.List;

import javax.swing.SwingUtilities;

public class SelectionTool extends ControllerBase
{

	/**
	 * Position in the active part's candidate point list; it restarts at 0 whenever cycling moves
	 * to a different part, and the back key decrements it.
	 */
	private int cycleIndex;

	/**
	 * Receives most events while set; change it only through setSubTool so that deactivation and
	 * activation stay paired.
	 */
	public SubTool subTool;

	// context handed to the current node for hover and selection actions
	private DefaultContext hoverState;

	/**
	 * Held weakly, so remembering the part does not keep it alive.
	 */
	private WeakReference lastHover;

	/**
	 * Both keys start cycling, but cycleHover steps forward only for '.', and '>' steps backward.
	 */
	private boolean isCycleKey(KeyEvent keyEvent)
	{
		// '.' or '>' with neither ctrl nor alt held (0x280)
		if ((keyEvent.getKeyChar()=='.'||keyEvent.getKeyChar()=='>')&&hasState(49)
				&&(keyEvent.getModifiersEx()&0x280)==0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * The value "selection hover" is the string HoverHighlight.getAnchor tests to return its
	 * owner.
	 */
	public final void createHoverState()
	{
		this.hoverState=new DefaultContext();
		this.hoverState.value="selection hover";
	}

	/**
	 * The context value is the tool name, which onBeforeLoad writes again on each load.
	 */
	@Override
	public final AttributeHolder createContext()
	{
		final SelectionState state;
		state=new SelectionState();
		state.value=getToolName();
		return state;
	}

	/**
	 * Drops any sub-tool left from earlier use before the base activation runs.
	 */
	@Override
	public final void onActivate()
	{
		this.setSubTool((SubTool)null);
		super.onActivate();
	}

	public final void performHoverAction()
	{
		if (currentNode==null)
		{
			return;
		}
		if (this.getHoverState()==null)
		{
			return;
		}
		currentNode.hover(this.getHoverState());
	}

	@Override
	public final String getToolName()
	{
		return "selection";
	}

	/**
	 * Returns null when no part was recorded or the referenced part has been collected.
	 */
	private EditPart getLastHover()
	{
		EditPart ref;
		if (this.lastHover==null)
		{
			return null;
		}
		ref=(EditPart)this.lastHover.get();
		if (this.lastHover.isEnqueued())
		{
			return null;
		}
		return ref;
	}

	/**
	 * Only editable parts pass this filter.
	 */
	@Override
	public final NodeFilter createMatcher()
	{
		return new NodeFilter()
		{
			public final boolean accepts(EditPart node)
			{
				return node.isEditable();
			}
		};
	}

	/**
	 * Creates the context on first use, so callers never get null from here.
	 */
	public final AttributeHolder getHoverState()
	{
		if (this.hoverState==null)
		{
			createHoverState();
		}
		return this.hoverState;
	}

	/**
	 * When inStates(1, 2) fails, this only drops the node. Otherwise it rebuilds the sub-tool: a
	 * command under the cursor wins over any part, and a part under the cursor gets its own layer
	 * sub-tool and is selected. It returns false only when neither is found.
	 */
	@Override
	public boolean update(int millisElapsed)
	{
		if (!this.inStates(1, 2))
		{
			disposeNode();
			return true;
		}
		this.disposeNode();
		Tool sel;
		sel=this.activeTool;
		IntPoint op;
		op=this.getCursorPoint();
		// Drop the earlier sub-tool first so whichever one is chosen below starts fresh.
		if (this.subTool!=null)
		{
			this.setSubTool((SubTool)null);
		}
		Command2 fc;
		if (sel instanceof ActionProvider)
		{
			if ((fc=((ActionProvider)sel).getCommandAt(op))!=null)
			{
				this.setSubTool(fc.getAction());
				return true;
			}
		}
		// Stamp the contexts with the cursor point before the node is looked up.
		this.onBeforeLoad();
		this.getContext();
		refreshNode();
		EditPart parent;
		if ((parent=this.currentNode)!=null)
		{
			// The part's drag tool takes the press and the drag; the part is selected.
			this.setSubTool(parent.createLayer(this.getContext()));
			this.selectNode(parent);
			return true;
		}
		return false;
	}

	/**
	 * Refuses while the tracker is busy; otherwise returns to state 1 with no sub-tool and no
	 * node.
	 */
	@Override
	public boolean reset(int millisElapsed)
	{
		if (getTracker().isBusy())
		{
			return false;
		}
		this.getContext();
		this.setSubTool((SubTool)null);
		this.setState(1);
		this.clearNode();
		return true;
	}

	/**
	 * Never ready while a sub-tool is set.
	 */
	@Override
	public final boolean isReady()
	{
		if (this.subTool==null)
		{
			return super.isReady();
		}
		return false;
	}

	@Override
	public boolean abort()
	{
		if (hasState(54))
		{
			if (this.subTool!=null)
			{
				this.setSubTool((SubTool)null);
			}
			this.setState(1);
			return true;
		}
		return false;
	}

	/**
	 * A release activates the current node with the shared hover context.
	 */
	@Override
	public final boolean onButtonReleased()
	{
		this.setActive(true);
		this.performSelectionAction();
		return true;
	}

	@Override
	public final boolean onHover()
	{
		this.performHoverAction();
		return true;
	}

	/**
	 * Checks run in order: ignored keys in states 16 or 32, reset, cycle, back, then the active
	 * tool's key bindings in state 1; the first match wins.
	 */
	@Override
	public boolean handleKeyPressed(KeyEvent event)
	{
		this.disposeNode();
		if (this.isIgnoredKey(event)
				&&this.inStates(16, 32))
		{
			return true;
		}
		if (isResetKey(event))
		{
			if (this.subTool!=null)
			{
				this.setSubTool((SubTool)null);
			}
			if (hasState(112))
			{
				this.moveCursor(getPressPoint().translated(6, 6));
			}
			this.setState(1);
			this.setLastHover((EditPart)null);
			return true;
		}
		else if (isCycleKey(event))
		{
			// Cancel the sub-tool here; setSubTool alone only deactivates it.
			if (hasState(32)
					&&this.subTool!=null)
			{
				this.subTool.cancel();
			}
			if (hasState(48))
			{
				this.setSubTool((SubTool)null);
				this.activeTool.clearSelection();
			}
			// When no candidate point can be reached, fall back to state 1.
			if (!this.cycleHover(event))
			{
				this.setState(1);
			}
			return true;
		}
		else if (isBackKey(event))
		{
			if (this.subTool!=null)
			{
				this.subTool.cancel();
			}
			this.setSubTool((SubTool)null);
			this.setState(1);
			// cycle backwards
			this.cycleIndex--;
			// Offsets from the current cursor, whereas the reset key offsets from the press point.
			this.moveCursor(getCursorPoint().translated(6, 6));
			return true;
		}
		else if (hasState(1)
				&&this.activeTool.getKeyBindings()!=null)
		{
			return this.activeTool.getKeyBindings().dispatchKeyPressed(event);
		}
		return false;
	}

	@Override
	public boolean handleKeyReleased(KeyEvent event)
	{
		if (hasState(1)
				&&this.activeTool.getKeyBindings()!=null
				&&this.activeTool.getKeyBindings().dispatchKeyReleased(event))
		{
			return true;
		}
		return false;
	}

	/**
	 * In state 1 a press loads and attaches the node under the cursor. In state 64, which cycling
	 * sets, a command at the cursor becomes the sub-tool in state 16, anchored at the cursor;
	 * without such a command the state returns to 1.
	 */
	@Override
	public final boolean onButtonPressed()
	{
		if (this.inStates(16, 1))
		{
			this.setSubTool((SubTool)null);
		}
		if (hasState(1))
		{
			this.onBeforeLoad();
			this.refreshNode();
			this.attachNode();
			return true;
		}
		else if (hasState(64))
		{
			Tool sel;
			if ((sel=this.activeTool) instanceof ActionProvider)
			{
				Command2 fc;
				if ((fc=((ActionProvider)sel).getCommandAt(this.getCursorPoint()))!=null)
				{
					this.setState(16);
					this.setAnchor(this.getCursorPoint());
					this.setSubTool(fc.getAction());
					return true;
				}
				else
				{
					this.setState(1);
				}
			}
		}
		return false;
	}

	/**
	 * Example with three points: at index 2, '.' gives floorMod(3, 3) = 0; at index 0, '>' gives
	 * floorMod(-1, 3) = 2. If the cursor already sits on the chosen point, the index steps once
	 * more. With only one point, the cursor instead jumps 6,6 off it and false is returned.
	 */
	private boolean cycleHover(KeyEvent event)
	{
		EditPart hover;
		// A part with no children or no candidate points ends cycling with false.
		if ((hover=this.activeTool.getActivePart()).getChildCount()==0)
		{
			return false;
		}
		this.activeTool.selectPart(hover);
		CandidateList candidates;
		if ((candidates=(CandidateList)hover.getAdapter(CandidateList.class))==null
				||candidates.getPoints().isEmpty())
		{
			return false;
		}
		this.setState(64);
		List tool;
		tool=candidates.getPoints();
		int count;
		count=0;
		if (event.getKeyChar()=='.')
		{
			// count is set in both branches, so the modulo steps below divide by the list size.
			this.cycleIndex=Math.floorMod(this.cycleIndex+1, count=tool.size());
		}
		else
		{
			this.cycleIndex=Math.floorMod(this.cycleIndex-1, count=tool.size());
		}
		// A different part discards the step just taken and starts from the first point.
		if (this.getLastHover()!=hover)
		{
			this.cycleIndex=0;
			this.setLastHover(hover);
		}
		IntPoint startPoint;
		startPoint=(IntPoint)tool.get(this.cycleIndex);
		IntPoint gpos;
		Point loc;
		loc=MouseInfo.getPointerInfo().getLocation();
		// The pointer is read in screen coordinates and converted into the view component's
		// coordinates before it is compared with the point.
		SwingUtilities.convertPointFromScreen(loc, this.activeTool.getViewComponent());
		gpos=new IntPoint(loc);
		if (gpos.equals(startPoint))
		{
			// With two points and the cursor on index 1, '.' gives (1+1)%2 = 0 and '>' gives
			// (0+2)%2 = 0.
			if (tool.size()>1)
			{
				if (event.getKeyChar()=='.')
				{
					this.cycleIndex=++this.cycleIndex%count;
				}
				else
				{
					this.cycleIndex=(--this.cycleIndex+count)%count;
				}
			}
			else
			{
				this.moveCursor(startPoint.translated(6, 6));
				return false;
			}
		}
		this.moveCursor((IntPoint)tool.get(this.cycleIndex));
		return true;
	}

	/**
	 * In the states matched by 118, the sub-tool is dropped and the state reset before the base
	 * stop runs.
	 */
	@Override
	public final boolean stop()
	{
		if (hasState(118))
		{
			if (this.subTool!=null)
			{
				this.setSubTool((SubTool)null);
			}
			this.setState(1);
		}
		return super.stop();
	}

	@Override
	public final void onKeyPressed(KeyEvent evt, Tool sel)
	{
		if (this.subTool!=null)
		{
			this.subTool.onKeyPressed(evt, sel);
		}
		super.onKeyPressed(evt, sel);
	}

	@Override
	public final void onKeyReleased(KeyEvent evt, Tool sel)
	{
		if (this.subTool!=null)
		{
			this.subTool.onKeyReleased(evt, sel);
		}
		super.onKeyReleased(evt, sel);
	}

	@Override
	public final void onMouseReleased(MouseEvent evt, Tool sel)
	{
		// A press reaches the controller before the sub-tool, which the controller sets up for it.
		// The other events, the release too, reach the sub-tool first: the controller's release
		// ends the sub-tool.
		if (this.subTool!=null)
		{
			this.subTool.onMouseReleased(evt, sel);
		}
		super.onMouseReleased(evt, sel);
	}

	@Override
	public final void onMousePressed(MouseEvent evt, Tool sel)
	{
		super.onMousePressed(evt, sel);
		if (this.subTool!=null)
		{
			this.subTool.onMousePressed(evt, sel);
		}
	}

	@Override
	public final void onMouseClicked(MouseEvent evt, Tool sel)
	{
		if (this.subTool!=null)
		{
			this.subTool.onMouseClicked(evt, sel);
		}
		super.onMouseClicked(evt, sel);
	}

	@Override
	public final void onMouseDragged(MouseEvent evt, Tool sel)
	{
		if (this.subTool!=null)
		{
			this.subTool.onMouseDragged(evt, sel);
		}
		super.onMouseDragged(evt, sel);
	}

	@Override
	public final void onMouseMoved(MouseEvent evt, Tool sel)
	{
		if (this.subTool!=null)
		{
			this.subTool.onMouseMoved(evt, sel);
		}
		super.onMouseMoved(evt, sel);
	}

	@Override
	public final void onMouseEntered(MouseEvent evt, Tool sel)
	{
		if (this.subTool!=null)
		{
			this.subTool.onMouseEntered(evt, sel);
		}
		super.onMouseEntered(evt, sel);
	}

	/**
	 * Handles when the user has turned the wheel; an active sub-tool consumes the event.
	 * 
	 * @param evt
	 *           the mouse wheel event captured by the controller.
	 */
	@Override
	public final void onMouseWheel(MouseWheelEvent evt, Tool sel)
	{
		if (this.subTool!=null)
		{
			this.subTool.onMouseWheel(evt, sel);
			evt.consume();
		}
		else
		{
			super.onMouseWheel(evt, sel);
		}
	}

	/**
	 * Skipped while a sub-tool is set; setSubTool calls this after clearing one, so the base
	 * refresh runs at that point.
	 */
	@Override
	public final void refresh()
	{
		if (this.subTool==null)
		{
			super.refresh();
		}
	}

	/**
	 * Passing the current sub-tool again returns at once, without deactivating or reactivating it.
	 */
	public final void setSubTool(SubTool newTool)
	{
		if (newTool==this.subTool)
		{
			return;
		}
		// deactivate any prior sub-tool
		if (this.subTool!=null)
		{
			this.subTool.deactivate();
		}
		this.subTool=newTool;
		// activate the new sub-tool
		if (newTool!=null)
		{
			// The host is set before activate and the tool only after it.
			newTool.setHost(this.host);
			newTool.activate();
			newTool.setTool(activeTool);
		}
		this.refresh();
	}

	/**
	 * A null part clears the reference instead of wrapping null.
	 */
	private void setLastHover(EditPart node)
	{
		if (node==null)
		{
			this.lastHover=null;
			return;
		}
		this.lastHover=new WeakReference(node);
	}

	/**
	 * Same guards as performHoverAction, but calls activate instead of hover.
	 */
	public final void performSelectionAction()
	{
		if (currentNode==null)
		{
			return;
		}
		if (this.getHoverState()==null)
		{
			return;
		}
		currentNode.activate(this.getHoverState());
	}

	/**
	 * The cast holds because getHoverState only ever creates a DefaultContext.
	 */
	public final void updateHoverPosition()
	{
		DefaultContext state;
		state=(DefaultContext)this.getHoverState();
		state.location=this.getCursorPoint();
	}

	/**
	 * Resets the tracker and stamps both the selection context and the hover context before update
	 * and onButtonPressed refresh the node.
	 */
	@Override
	public final void onBeforeLoad()
	{
		SelectionState state;
		state=(SelectionState)this.getContext();
		this.getTracker().reset();
		state.value=getToolName();
		state.location=this.getCursorPoint();
		this.updateHoverPosition();
	}
}

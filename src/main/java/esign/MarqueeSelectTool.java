package esign;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A Marquee Tool draws a Gadget on the screen and uses
 * it to select multiple objects on the diagram.
 */
public class MarqueeSelectTool extends ControllerBase 
{
	/**
	 * Key for setProperty. Its value must be an Integer holding one of the BEHAVIOR_ constants.
	 */
	public static final Object MARQUEE_BEHAVIOR_KEY = "marqueeBehavior";
	public static final int BEHAVIOR_SHAPES = 1;
	public static final int BEHAVIOR_HIERARCHY = 2;
	public static final int BEHAVIOR_SHAPES_CONNECTED = 3;
	private BaseNode2 overlay; // Feedback Node
	/**
	 * Filled lazily by getSelectedShapes and cleared on every activation, so each drag sees the
	 * current diagram.
	 */
	private Set selectedShapes; // cached shapes
	/**
	 * Parts found by commitSelection. applySelectionType walks them when the overlay goes away.
	 */
	private Collection pendingShapes; // queued shapes
	private AttributeHolder selectionTypeKey; // attribute key

	// 0: plain selection; 1: modifier 128 held; 2: alt held.
	// With 1 or 2 the selection is taken from the viewer's selection minus the excluded parts.
	private int mode; 

	/** Defines how the Marquee tool works */
	private int behavior = BEHAVIOR_SHAPES;
	private static final AttributeHolder SELECTION_TYPE = new AttributeHolder("selection");

	/**
	 * Constructs a MarqueeTool.
	 */
	public MarqueeSelectTool() 
	{
		selectedShapes = new HashSet();
		setDefaultCursor(PlugCursors.ACTIVE);
		setSticky(false);
	}

	/*
	 * Currently, only the behavior is configurable via Property
	 */	
	@Override
  public final void setProperty(Object index, Object property) 
	{
		if (MARQUEE_BEHAVIOR_KEY.equals(index)) 
		{
			// A value that is not an Integer is dropped without reaching super.
			if (property instanceof Integer)
				setMarqueeBehaviour(((Integer) property).intValue());
			return;
		}

		super.setProperty(index, property);
	}
	
	/** 
	 * This method gives special advice to keep connection intact between shapes and connectables
	 * @param selOrder
	 * @param nonSelOrder
	 */
	private void updateSelectionClosure(Collection selOrder,Collection nonSelOrder) 
	{
		Collection selCriteriaFindSelection  =new HashSet();
		// In modes 1 and 2 the other end of a connection may also be any selected part that is
		// neither an EndpointProvider nor excluded. In mode 0 only the selection counts.
		if(mode!=0)
			for (EditPart editPart : (List<EditPart>) ((EditorController) activeTool).getSelectionList()) 
				if (editPart instanceof EndpointProvider == false
					&& !nonSelOrder.contains(editPart))
					selCriteriaFindSelection.add(editPart);
		Collection temp = new ArrayList();
		// Start selectionClosure Cases:
		Iterator selIt = selOrder.iterator();
		while (selIt.hasNext()) 
		{
			// Connection in Selection with a first connectable
			EdgeSource sourcePart =  (EdgeSource) selIt.next();
			Iterator iter= sourcePart.getItems().iterator();
			while (iter.hasNext()) 
			{
				EndpointProvider source = (EndpointProvider) iter.next();
				// Only connections without children are added here; connections with children go
				// to the excluded set below.
				if (source.getChildCount() != 0)
					continue;

				// Additions are gathered in temp and added after the loop, because adding to
				// selOrder while iterating it breaks the iterator.
				if (selOrder.contains(source.getSecond()) || selCriteriaFindSelection.contains(source.getSecond()))
					temp.add(source);
			}

			// Connection in Selection also with a target connectable
			iter = sourcePart.getSecondaries().iterator();
			while (iter.hasNext()) 
			{
				EndpointProvider srcRel = (EndpointProvider) iter.next();
				if (srcRel.getChildCount() != 0)
					continue;

				if (selOrder.contains(srcRel.getFirst()) || selCriteriaFindSelection.contains(srcRel.getFirst()))
					temp.add(srcRel);
			}
		}
		selOrder.addAll(temp);
	
		// Start with non Selection (depending on mode)
		Collection nonSelectedShapesSelection  =new HashSet();
		Iterator iter2 = nonSelOrder.iterator();

		while (iter2.hasNext()) 
		{
			EdgeSource workingEdgeSource =  (EdgeSource) iter2.next();
			// Connection in Selection with a first connectable
			Iterator pend = (workingEdgeSource).getItems().iterator();
			while (pend.hasNext()) 
			{
				EndpointProvider currentEdgeSin = (EndpointProvider) pend.next();
				// The reverse of the selected case: only connections with children are excluded.
				if (currentEdgeSin.getChildCount() == 0)
					continue;
				nonSelectedShapesSelection.add(currentEdgeSin);
			}

			// Connection in Selection also with a second connectable
			pend = (workingEdgeSource).getSecondaries().iterator();
			while (pend.hasNext()) 
			{
				EndpointProvider currentEdgeSin = (EndpointProvider) pend.next();
				if (currentEdgeSin.getChildCount() == 0)
					continue;
				nonSelectedShapesSelection.add(currentEdgeSin);
			}
		}
		nonSelOrder.addAll(nonSelectedShapesSelection);
	}

	private void collectSelectedShapes(Collection selOrder, Collection nonSelOrder) 
	{
		// Rel will be used to find what to select.
		final IntRectangle shapeBounds = createBounds();

		Iterator iter = getSelectedShapes().iterator();
		// 1st) Extract which model components need too be selected under what conditions.
		while (iter.hasNext()) 
		{
			EdgeSource currentEdgeSin = (EdgeSource) iter.next();
			DrawingSurface uvprime = currentEdgeSin.getPrimary();

			// add only parts that are editable, selectable and visible inside their parents
			if (currentEdgeSin.isEditable()&& currentEdgeSin.resolve(SELECTION_TYPE) == currentEdgeSin && resolveParents(uvprime) && uvprime.isShowing()) 
			{
				final IntRectangle selectionRect = uvprime.getSelection().copy();
				uvprime.removeBoundsListener((SizeListener) selectionRect);

				boolean insideRect = false;
				// Non-endpoint parts, and endpoints that do not touch the marquee, must lie wholly
				// inside it. An endpoint that touches it is tested against its route bounds.
				if ((currentEdgeSin instanceof EndpointProvider == false)
					|| !shapeBounds.intersects(selectionRect))
					insideRect = shapeBounds.contains(selectionRect);
				else 
				{
					final IntRectangle newSelectionRect = new IntRectangle();
					uvprime.notifyModelUpdated(newSelectionRect.setRect(shapeBounds));
					insideRect=((RouteableFigure)uvprime).points.intersects(newSelectionRect);
				}
				if (insideRect) // Selection                 
				{
					// In mode 1, parts with children are excluded instead of selected. Every other
					// mode selects them.
					if (currentEdgeSin.getChildCount() == 0 || mode != 1)
						selOrder.add(currentEdgeSin);
					else
						nonSelOrder.add(currentEdgeSin);
				}
			}
		}

		// 2nd) refine selection by adding the connections between the selected shapes
		if (behavior == BEHAVIOR_SHAPES_CONNECTED)
			updateSelectionClosure(selOrder, nonSelOrder);
	}

	/**
	 * Returns the property key used to indicate the selection type
	 * of child figures of a composite.
	 * 
	 * @return the property key
	 */
	private AttributeHolder getSelectionType() 
	{
	  return SELECTION_TYPE;
	}

	/**
	 * Activates the tool and clears the cached shapes.
	 */
	@Override
	public final void onActivate() 
	{
		// If a previous activation did not cleanup properly, force the cleanup.
		if (hasState(4))
		{
			removeOverlay();
			applySelectionType();
		}

		super.onActivate();
		// Cleared after super.onActivate so the next drag collects shapes afresh.
		selectedShapes.clear();

		setState(1073741824);
	}

	/**
	 * Removes the overlay from the diagram.
	 */
	private void removeOverlay() 
	{
		if (overlay != null) 
		{
			detach(overlay);
			overlay = null;
		}
	}

	/**
	 * Restore "selectionType" property.
	 */
	private void applySelectionType() 
	{
		if (pendingShapes == null)
			return;

		Iterator iter = pendingShapes.iterator();
		while (iter.hasNext()) 
		{
			EditPart editPart = (EditPart) iter.next();
			// Restore "selectionType" property.
			editPart.performRequest(getSelectionTypeField());
		}
	}
	
	/**
	 * Returns the set of all the appropriate figures which should be
	 * considered when performing an area select.
	 * 
	 * @return the set of selectable figures
	 */
	private Set getSelectedShapes() 
	{
		// Refilled only while empty, so a diagram without children is walked again on each call.
		if (selectedShapes.isEmpty())
			collectShapes(((EditorController) activeTool).getRootShape(), selectedShapes);
		return selectedShapes;
	}
	
	/**
	 * Collect Shapes is a recursive method
	 * 
	 * @param childPart		A child or grandchild EditPart
	 * @param container		Storage container
	 */
	private void collectShapes(EditPart childPart, Set container) 
	{
		List list =childPart.getChildren();
		for (int i=0; i<list.size(); i++) 
		{
			EdgeSource part = (EdgeSource)list.get(i);
			// The shape behaviors collect the children themselves, while BEHAVIOR_HIERARCHY
			// collects only their items and secondaries. Recursion descends in every case.
			if (behavior==BEHAVIOR_SHAPES
				||behavior==BEHAVIOR_SHAPES_CONNECTED)
				container.add(part);
			if (behavior==BEHAVIOR_HIERARCHY) 
			{
				container.addAll(part.getItems());
				container.addAll(part.getSecondaries());
			}
			
			// Collect Shapes recursively.
			collectShapes(part, container);
		}
	}

	@Override
	public final String getToolName() 
	{
		return "selection";
	}    

	/**
	 * Returns the overlay to be applied to the selection rectangle used by the
	 * marquee
	 * 
	 * @return the overlay
	 */
	private DrawingSurface getOverlay() 
	{
		if (overlay == null) 
		{
			// Created lazily and attached once. removeOverlay detaches it and clears the field, so
			// the next call builds a new one.
			overlay = new BaseNode2() 
			{
				private int dashOffset = 0;
				private boolean animate = true;
				@Override
				public final void write(Graphics2 g) 
				{
					IntRectangle copy4Bounding = getSelection().copy();
					g.translateBy(getSelection().getLocation());
					g.setAntialias(true);

					g.setBackground(UiColors.white);
					g.setColor(UiColors.black);
					g.setRotation(3);
					int points[] = new int[6];
					// dashOffset moves the start of each outline along by 0 to 5. The first
					// polyline covers the top and right edges, the second the left and bottom.
					points[0] = 0+dashOffset;
					points[1] = 0;
					points[2] = copy4Bounding.width-1;
					points[3] = 0;
					points[4] = copy4Bounding.width-1;
					points[5] = copy4Bounding.height-1;
					g.drawPolygon(points);

					points[0] = 0;
					points[1] = 0+dashOffset;
					points[2] = 0;
					points[3] = copy4Bounding.height-1;
					points[4] = copy4Bounding.width-1;
					points[5] = copy4Bounding.height-1;

					g.drawPolygon(points);
					// put back at normal for other default rendering.
					g.translateBy(getSelection().getLocation().negated());

					if (animate) 
					{
						dashOffset++;
						if (dashOffset > 5)
							dashOffset = 0;
						animate = true;
						repaint();
					} 
					animate = false;
				}
			};
			attach(overlay);
		}
		return overlay;
	}

	private IntRectangle createBounds() {
		// The marquee spans from the last pointer position to the current one.
		return new IntRectangle(getPressPoint(), getCursorPoint());
	}

	private AttributeHolder getSelectionTypeField() {
		if (selectionTypeKey == null)
			selectionTypeKey = getSelectionType();
		return selectionTypeKey;
	}

	/**
	 * Records the selection mode from the held modifiers.
	 */
	@Override
	public final boolean update(int mask) 
	{
		// Outside a DiagramView, modifiers are consumed without changing the mode.
		if (!isSelectableView())
			return true;

	  // Any mask other than 1 changes the state and drops the overlay.
	  if (mask!=1)
	  {
 			setState(8); 
			cancel();
	  }
		
		if (inStates(1, 4)) 
		{
			// Modifier 128 wins over alt when both are held.
			if (getTracker().hasModifier(128))
			{
				mode=1;
			}
			else if(getTracker().isSnapOff())
			{
				mode=2;
			}
			else
			{
				mode=0;
			}
		}
		return true;  	 
	}
	
	@Override
	public final boolean reset(int bt) 
	{
		if (inStates(4, 1073741824)) 
		{
			// Pending parts get their selection type restored before the overlay is detached and
			// the selection is applied.
			applySelectionType();
			removeOverlay();
			applySelection();
		}
		onSpacePress();
		return true;
	}

	@Override
	public final boolean onDragUpdate() 
	{
		if (hasState(6)) 
		{
			// Parts from the previous commit are restored before pendingShapes is replaced, so
			// none keep stale feedback.
			prepareSelection();
			applySelectionType();
			
			pendingShapes = new ArrayList();
			// Excluded parts go into a list that is thrown away.
			collectSelectedShapes(pendingShapes, new ArrayList());
			restoreSelectionType();
		}
		return true;
	}

	@Override
	public final boolean abort() 
	{
	 if (hasState(6)) 
	 {
  		onSpacePress();
 		return true;
  	}
	  
		return false;
	}

	public final boolean cancel() 
	{
		applySelectionType();
		removeOverlay();
		return true;
	}

	@Override
	public final boolean handleKeyPressed(KeyEvent key) 
	{
		if (super.handleKeyPressed(key))
			return true;

		if (activeTool.getKeyBindings() != null)
			return activeTool.getKeyBindings().dispatchKeyPressed(key);

		return false;
	}
	
	/**
	 * Clips the part's selection bounds by all its parents.
	 * 
	 * @param part	the given part
	 * @return <code>true</code> if something of the part stays visible inside its parents
	 */
	private boolean resolveParents(DrawingSurface part) 
	{
		IntRectangle selectionRect = part.getSelection().copy();
		DrawingSurface parent4=part.getParent();
		// Clipping goes parent by parent and stops as soon as nothing is left.
		while (!selectionRect.isEmpty() && parent4 != null) 
		{
			parent4.notifyModelChanged((SizeListener)selectionRect);
			selectionRect.intersection(parent4.getSelection());
			parent4=parent4.getParent();
		}

		if (!selectionRect.isEmpty())
			return true;
		return false;
	}

	private boolean isSelectableView() 
	{
		return activeTool instanceof DiagramView;
	}
	
	@Override
	public final boolean accepts(Tool part) 
	{
		return part instanceof DiagramView;
	}

	/**
	 * Selects all the figures in the current marquee selection rectangle.
	 */
	private void applySelection() 
	{
	  EditorController parent = (EditorController) activeTool;

		// LinkedHashSet keeps the hit order and drops duplicates added by the closure step.
		Collection selOrder=new LinkedHashSet();
		Collection nonSelOrder=new HashSet();
		collectSelectedShapes(selOrder, nonSelOrder);
		// In modes 1 and 2 the result is the viewer's selection plus the hits, minus excluded parts.
		if(mode!=0)
		{
			Collection rootChildren=parent.getSelectionList();
			selOrder.addAll(rootChildren);
			selOrder.removeAll(nonSelOrder);
		}
		parent.setModel(new Selection(selOrder.toArray()));
	}
	
//---------------------------------------------------------------------------------------------------------------------- Setter
	public final void setMarqueeBehaviour(int type) 
	{
		// Anything but the three constants is rejected, leaving behavior unchanged.
		if (type!=BEHAVIOR_HIERARCHY
				&&type!=BEHAVIOR_SHAPES
				&&type!=BEHAVIOR_SHAPES_CONNECTED)
		throw new IllegalArgumentException("Invalid marquee behaviour specified.");
		behavior = type;
	}

	/**
	 * Switches to the given view and sets the cursor depending
	 * on whether the view is a DiagramView.
	 * 
	 * @param sesin the new View
	 */
	@Override
	public final void onViewChanged(EditorController sesin) 
	{
		// For the same view, the cursor is left as it is.
		if (sesin == activeTool) 
			return;
		super.onViewChanged(sesin);
		if (sesin instanceof DiagramView)
			setDefaultCursor(PlugCursors.ACTIVE);
		else
			setDefaultCursor(PlugCursors.INACTIVE);
	}
	
	/**
	 * Prepare selection to make feedback possible
	 */
	private void prepareSelection() 
	{
		IntRectangle selectionShape = createBounds().copy();
		// Display bounds and selection of the overlay share one rectangle.
		getOverlay().notifyModelUpdated(selectionShape);
		getOverlay().setSelection(selectionShape);
	}
	
	/**
	 * Restore "selectionType" property.
	 */
	private void restoreSelectionType() 
	{
		Iterator iter = pendingShapes.iterator();
		while (iter.hasNext()) 
		{
			EditPart editPart = (EditPart) iter.next();
			// Restore "selectionType" property.
			editPart.hover(getSelectionTypeField());
		}
	}
	/**
	 * Whether the tool stays loaded when a marquee ends; see {@link #onSpacePress()}.
	 */
	private boolean sticky;

	public final void setSticky(boolean sticky)
	{
		this.sticky = sticky;
	}

	/**
	 * Ends a marquee: a tool that is not sticky hands its dispatcher back to the default tool, a
	 * sticky one starts again.
	 */
	public void onSpacePress()
	{
		if (!sticky && host != null)
			host.reset();
		else
		{
			onActivate();
			onDeactivate();
		}
	}

	/**
	 * Adds the figure to the feedback layer of the viewer's root part.
	 */
	private void attach(DrawingSurface figure)
	{
		getFeedbackLayer().addChild(figure);
	}

	private void detach(DrawingSurface figure)
	{
		getFeedbackLayer().removeChild(figure);
	}

	private DrawingSurface getFeedbackLayer()
	{
		return KeyedProviderLookup.find(((EditorController) activeTool).getRootShape()).resolve("Feedback Layer");
	}
}

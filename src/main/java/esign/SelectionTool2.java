/*
 * Tracks the owning edit part's child count and focus, and turns their changes into callbacks on a
 * subclass. begin registers a listener on owner and pushes the current values through setState and
 * setSelected. Each later model change sends them through the same setters. Those setters fire a
 * callback only when the value actually changes. end removes the listener and forces the reset and
 * deactivated state.
 */
package esign;

public abstract class SelectionTool2 extends ToolBase
{
	private ModelListener selectionListener;
	
	/**
	 * Starts at -1, which no child count can equal, so the first setState call from begin always
	 * dispatches a callback, even for 0 children.
	 */
	private int state = -1;
	public boolean selected;

	//****************************
	// Activation
	
	@Override
	public void begin()
	{
		registerSelectionListener();

		// Selected starts false, so setSelected here fires onActivated only when the owner already
		// has focus.
		setState(owner.getChildCount());
		setSelected(owner.hasFocus());
	}
	
	public final void registerSelectionListener()
	{
		selectionListener = new ModelListener()
		{
			@Override
			public final void modelChanged(EditPart p_EditPart)
			{
				setState(p_EditPart.getChildCount());
				setSelected(p_EditPart.hasFocus());
			}
		};
		
		owner.addListener(selectionListener);
	}
	
	@Override
	public void end()
	{
		unregisterSelectionListener();

		// Runs after unregistering, so no late model change can bring the state back; onStateReset
		// fires unless the state was already 0.
		setState(0);
		setSelected(false);
	}

	//**************************
	// Commands
	
	@Override
	public final EditPart getAnchor(AttributeHolder p_Context)
	{
		if ("selection".equals(p_Context.value))
			return owner;
			
		return null;
	}
	
	//*************************
	// Action events
	
	public void onActivated() {;}
	public void onDeactivated() {;}
	public abstract void onStateActive();
	/**
	 * A count of 2 is handled exactly like a count of 1.
	 */
	public final void onStateAlternate() {onStateActive();}
	public abstract void onStateReset();
	
	//**************************
	// Listening
	
	public final void unregisterSelectionListener()
	{
		owner.removeListener(selectionListener);
	}

	//************************
	// Values
	
	public final void setSelected(boolean p_State)
	{
		if (selected == p_State)
			return;
			
		selected = p_State;
		
		if (selected)
			onActivated();
		else
			onDeactivated();
	}

	public final void setState(int p_State)
	{
		if (state == p_State)
			return;
			
		state = p_State;
		
		// Child count 2 gives the alternate callback and 1 the active one; 0, 3 or any other count
		// gives onStateReset.
		if (state == 2)
			onStateAlternate();
		else if (state == 1)
			onStateActive();
		else
			onStateReset();
	}
}

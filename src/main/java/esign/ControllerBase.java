package esign;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Collections;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Base of the input handlers (tools): keeps the tool's state, the viewer and the mouse position
 * of the last event, the part under the mouse and the tool's request, and turns the events into
 * the calls its subclasses override. As InputDispatcher calls them, onDeactivate starts the tool
 * and onActivate ends it.
 */
public abstract class ControllerBase implements InputHandler
{
	private static final Logger LOG = Logger.getLogger(ControllerBase.class.getName());

	/**
	 * The viewer of the last event.
	 */
	public Tool activeTool;

	/**
	 * The part under the mouse, or null.
	 */
	public EditPart currentNode;

	/**
	 * The dispatcher that runs the tool.
	 */
	public InputDispatcher host;

	/**
	 * The options the tool was made with.
	 */
	public Map options = new HashMap();

	private int state = 1;
	private EditPart feedbackNode;
	private AttributeHolder context;
	private final InputState input = new InputState();
	private IntPoint cursorPoint = new IntPoint(0, 0);
	private IntPoint pressPoint = new IntPoint(0, 0);
	private boolean active;

	/**
	 * The mouse buttons held down.
	 */
	public static final class InputState
	{
		public int buttons;

		/**
		 * The modifier keys held down at the last mouse event.
		 */
		public int modifiers;

		/**
		 * Whether snapping is switched off: the Alt key is held down.
		 */
		public boolean isSnapOff()
		{
			return (modifiers & InputEvent.ALT_DOWN_MASK) != 0;
		}

		/**
		 * Whether all the modifier keys of the mask are held down.
		 */
		public boolean hasModifier(int mask)
		{
			return (modifiers & mask) == mask;
		}

		/**
		 * Whether the Shift key is held down: a corner keeps the aspect ratio.
		 */
		public boolean isDragged()
		{
			return hasModifier(InputEvent.SHIFT_DOWN_MASK);
		}

		/**
		 * Whether the Ctrl key is held down: a resize keeps the centre.
		 */
		public boolean isConstrained()
		{
			return hasModifier(InputEvent.CTRL_DOWN_MASK);
		}

		/**
		 * Whether a mouse button is held down.
		 */
		public boolean isBusy()
		{
			return buttons != 0;
		}

		/**
		 * Forgets the buttons, as when the mouse moves with none held down.
		 */
		public void reset()
		{
			buttons = 0;
		}
	}

	/**
	 * The name of the tool, the type of its request.
	 */
	public abstract String getToolName();

	// ---------------------------------------------------------------- state

	public final void setState(int newState)
	{
		state = newState;
	}

	/**
	 * Whether the tool's state is one of the states in the mask.
	 */
	public final boolean hasState(int mask)
	{
		return (state & mask) != 0;
	}

	/**
	 * Moves the tool from the state <code>from</code> to <code>to</code>; false if it is not in
	 * <code>from</code>.
	 */
	public final boolean inStates(int from, int to)
	{
		if(!hasState(from))
			return false;
		state = to;
		return true;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	// ---------------------------------------------------------------- request and target

	/**
	 * Returns the tool's request, made by createContext on first use.
	 */
	public final AttributeHolder getContext()
	{
		if(context == null)
			context = createContext();
		return context;
	}

	public AttributeHolder createContext()
	{
		DefaultContext request = new DefaultContext();
		request.value = getToolName();
		return request;
	}

	/**
	 * Brings the request up to the mouse position.
	 */
	public void onBeforeLoad()
	{
		if(getContext() instanceof DefaultContext)
			((DefaultContext)getContext()).location = getCursorPoint();
	}

	/**
	 * The filter of the parts the tool may target; null takes any part.
	 */
	public NodeFilter createMatcher()
	{
		return null;
	}

	/**
	 * Takes the part under the mouse as the target.
	 */
	public final void refreshNode()
	{
		if(activeTool == null)
			return;
		currentNode = activeTool.findPart(getCursorPoint(), getLayers(), createMatcher());
	}

	/**
	 * Shows the target's feedback for the request, taking back that of an earlier target.
	 */
	public final void attachNode()
	{
		if(feedbackNode != currentNode)
			releaseNode();
		feedbackNode = currentNode;
		if(currentNode != null)
			currentNode.hover(getContext());
	}

	/**
	 * Lets go of the target and takes back its feedback.
	 */
	public final void clearNode()
	{
		releaseNode();
		currentNode = null;
	}

	/**
	 * Stops waiting for the mouse to rest.
	 */
	public final void disposeNode()
	{
		input.reset();
	}

	/**
	 * Selects the part in the viewer.
	 */
	public final void selectNode(EditPart part)
	{
		if(part != null && activeTool != null)
			activeTool.selectPart(part);
	}

	public final InputState getTracker()
	{
		return input;
	}

	public final IntPoint getCursorPoint()
	{
		return new IntPoint(cursorPoint);
	}

	public final IntPoint getPressPoint()
	{
		return new IntPoint(pressPoint);
	}

	public final void setAnchor(IntPoint point)
	{
		pressPoint = new IntPoint(point);
	}

	/**
	 * Moves the mouse pointer to the point of the viewer.
	 */
	public final void moveCursor(IntPoint point)
	{
		cursorPoint = new IntPoint(point);
		Component view = activeTool == null ? null : activeTool.getViewComponent();
		if(view == null || !view.isShowing())
			return;
		Point screen = new Point(point.x, point.y);
		SwingUtilities.convertPointToScreen(screen, view);
		try
		{
			new Robot().mouseMove(screen.x, screen.y);
		}
		catch(AWTException e)
		{
			LOG.log(Level.FINE, "the mouse pointer can't be moved", e);
		}
	}

	// ---------------------------------------------------------------- keys

	/**
	 * A modifier key pressed alone.
	 */
	public final boolean isIgnoredKey(KeyEvent event)
	{
		int code = event.getKeyCode();
		return code == KeyEvent.VK_SHIFT || code == KeyEvent.VK_CONTROL || code == KeyEvent.VK_ALT;
	}

	public final boolean isResetKey(KeyEvent event)
	{
		return event.getKeyCode() == KeyEvent.VK_ESCAPE;
	}

	public final boolean isBackKey(KeyEvent event)
	{
		return event.getKeyCode() == KeyEvent.VK_BACK_SPACE;
	}

	// ---------------------------------------------------------------- the calls subclasses override

	/**
	 * A mouse button went down.
	 */
	public boolean update(int button)
	{
		return false;
	}

	/**
	 * A mouse button went up.
	 */
	public boolean reset(int button)
	{
		return false;
	}

	/**
	 * The mouse moved with no button down.
	 */
	public boolean onButtonPressed()
	{
		return false;
	}

	/**
	 * The mouse was double-clicked.
	 */
	public boolean onButtonReleased()
	{
		return false;
	}

	/**
	 * The mouse rests over the viewer.
	 */
	public boolean onHover()
	{
		return false;
	}

	/**
	 * Whether the tool waits for the mouse to rest.
	 */
	public boolean isReady()
	{
		return hasState(1);
	}

	/**
	 * The mouse left the viewer.
	 */
	public boolean stop()
	{
		clearNode();
		return true;
	}

	/**
	 * The viewer lost the focus.
	 */
	public boolean abort()
	{
		return false;
	}

	public boolean handleKeyPressed(KeyEvent event)
	{
		return false;
	}

	public boolean handleKeyReleased(KeyEvent event)
	{
		return false;
	}

	/**
	 * Shows the tool's cursor in the viewer.
	 */
	public void refresh()
	{
		showCursor();
	}

	private void showCursor()
	{
		Component view = activeTool == null ? null : activeTool.getViewComponent();
		if(view != null)
			view.setCursor(getCursor());
	}

	// ---------------------------------------------------------------- InputHandler

	private static int buttonOf(MouseEvent event)
	{
		return event.getButton();
	}

	private void track(MouseEvent event, Tool view)
	{
		activeTool = view;
		input.modifiers = event.getModifiersEx();
		cursorPoint = new IntPoint(event.getX(), event.getY());
	}

	/**
	 * Starts the tool.
	 */
	public void onDeactivate()
	{
		clearNode();
		state = 1;
		context = null;
	}

	/**
	 * Ends the tool.
	 */
	public void onActivate()
	{
		clearNode();
		input.reset();
		state = 1;
	}

	public void onContextChanged(InputDispatcher newContext)
	{
		host = newContext;
	}

	public void onViewChanged(EditorController view)
	{
		activeTool = view;
	}

	public void applyOptions(Map newOptions)
	{
		if(newOptions == null)
			return;
		// Each option goes through setProperty, where a tool takes the ones it knows.
		for(Iterator i = newOptions.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry entry = (Map.Entry)i.next();
			setProperty(entry.getKey(), entry.getValue());
		}
	}

	public void onFocusGained(FocusEvent event, Tool view)
	{
		activeTool = view;
	}

	public void onFocusLost(FocusEvent event, Tool view)
	{
		abort();
	}

	public void onKeyPressed(KeyEvent event, Tool view)
	{
		activeTool = view;
		if(handleKeyPressed(event))
			event.consume();
	}

	public void onKeyReleased(KeyEvent event, Tool view)
	{
		activeTool = view;
		if(handleKeyReleased(event))
			event.consume();
	}

	public void onMousePressed(MouseEvent event, Tool view)
	{
		track(event, view);
		pressPoint = getCursorPoint();
		input.buttons |= InputEvent.getMaskForButton(Math.max(1, buttonOf(event)));
		update(buttonOf(event));
	}

	public void onMouseReleased(MouseEvent event, Tool view)
	{
		track(event, view);
		input.buttons &= ~InputEvent.getMaskForButton(Math.max(1, buttonOf(event)));
		reset(buttonOf(event));
	}

	public void onMouseClicked(MouseEvent event, Tool view)
	{
		track(event, view);
		if(event.getClickCount() == 2)
			onButtonReleased();
	}

	public void onMouseDragged(MouseEvent event, Tool view)
	{
		track(event, view);
		// A drag starts once the mouse has moved a few pixels away from the press.
		IntPoint start = getPressPoint();
		if(hasState(2) && Math.max(Math.abs(event.getX() - start.x), Math.abs(event.getY() - start.y)) > DRAG_THRESHOLD)
			canComplete();
		onDragUpdate();
		if(hasState(4))
			updateAutoexpose();
	}

	public void onMouseMoved(MouseEvent event, Tool view)
	{
		track(event, view);
		onButtonPressed();
	}

	public void onMouseEntered(MouseEvent event, Tool view)
	{
		track(event, view);
	}

	public void onMouseExited(MouseEvent event, Tool view)
	{
		track(event, view);
		stop();
	}

	public void onMouseWheel(MouseWheelEvent event, Tool view)
	{
		activeTool = view;
	}

	public void onMouseHover(MouseEvent event, Tool view)
	{
		track(event, view);
		if(isReady())
			onHover();
	}

	// ---------------------------------------------------------------- command, cursors, drags and arrow keys

	/**
	 * Pixels the mouse moves from the press before a drag starts.
	 */
	public static final int DRAG_THRESHOLD = 3;

	/**
	 * Pixels an arrow key moves the mouse; it grows while the key is held.
	 */
	public int speed = 1;

	private NamedNode command;
	private Cursor defaultCursor = Cursors.DEFAULT_CURSOR;
	private Cursor disabledCursor;
	private int flags;

	public void setProperty(Object key, Object value)
	{
		options.put(key, value);
	}

	public final void setDefaultCursor(Cursor cursor)
	{
		defaultCursor = cursor;
	}

	/**
	 * Sets the cursor shown while the tool's command can't be run.
	 */
	public final void setHoverCursor(Cursor cursor)
	{
		disabledCursor = cursor;
	}

	public Cursor getToolCursor()
	{
		return defaultCursor;
	}

	/**
	 * The default cursor, or the hover cursor while there is no command that can be run.
	 */
	public Cursor getCursor()
	{
		if(disabledCursor != null && (command == null || !command.isEnabled()))
			return disabledCursor;
		return defaultCursor;
	}

	/**
	 * Returns the command of the target part for the tool's request, or null.
	 */
	public NamedNode getDefaultCommand()
	{
		if(currentNode == null)
			return null;
		return currentNode.getCommand(getContext());
	}

	public final void setCommand(NamedNode command)
	{
		this.command = command;
		showCursor();
	}

	public final NamedNode getCurrentCommand()
	{
		return command;
	}

	/**
	 * Runs the current command on the command stack of the dispatcher, if it can be run.
	 */
	public final void executeCommand()
	{
		NamedNode c = command;
		command = null;
		if(c != null && c.isEnabled() && host != null)
			host.settings.execute(c);
	}

	/**
	 * Ends the tool's work and starts it again.
	 */
	public final void clearState()
	{
		command = null;
		onDeactivate();
	}

	/**
	 * Takes back the target feedback that attachNode showed.
	 */
	public void releaseNode()
	{
		if(feedbackNode != null)
			feedbackNode.performRequest(getContext());
		feedbackNode = null;
	}

	/**
	 * The parts the tool works on: the viewer's selection.
	 */
	public List getPointsCache()
	{
		if(activeTool instanceof EditorController)
			return new ArrayList(((EditorController)activeTool).getSelectionList());
		return Collections.EMPTY_LIST;
	}

	public final void setFlag(int flag, boolean on)
	{
		flags = on ? flags | flag : flags & ~flag;
	}

	public final boolean hasFlag(int flag)
	{
		return (flags & flag) != 0;
	}

	/**
	 * A drag has passed the threshold.
	 */
	public boolean canComplete()
	{
		return false;
	}

	/**
	 * The mouse is dragged.
	 */
	public boolean onDragUpdate()
	{
		return false;
	}

	/**
	 * Whether the key is an arrow key.
	 */
	public final boolean matchesKey(KeyEvent event)
	{
		int code = event.getKeyCode();
		return code == KeyEvent.VK_LEFT || code == KeyEvent.VK_RIGHT || code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN;
	}

	/**
	 * An arrow key went down: each press moves one pixel further, up to eight.
	 */
	public final void startPress()
	{
		speed = Math.min(speed + 1, 8);
	}

	public final void resetPress()
	{
		speed = 1;
	}

	public final boolean isRightToLeft()
	{
		Component view = activeTool == null ? null : activeTool.getViewComponent();
		return view != null && !view.getComponentOrientation().isLeftToRight();
	}

	// ---------------------------------------------------------------- run as another tool's sub-tool

	/**
	 * Starts the tool as a sub-tool.
	 */
	public void activate()
	{
		onDeactivate();
	}

	/**
	 * Ends the tool as a sub-tool.
	 */
	public void deactivate()
	{
		onActivate();
	}

	public void setHost(InputDispatcher host)
	{
		this.host = host;
	}

	public void setTool(Tool tool)
	{
		activeTool = tool;
	}

	// ---------------------------------------------------------------- auto-expose while dragging

	/**
	 * Milliseconds between two steps of the auto-expose.
	 */
	public static final int AUTOEXPOSE_DELAY = 30;

	private ViewportAutoexposeHelper autoexposeHelper;
	private javax.swing.Timer autoexposeTimer;

	/**
	 * Sets the helper that scrolls the viewer while the mouse rests near its edge during a drag;
	 * null stops it.
	 */
	public void setListener(ViewportAutoexposeHelper helper)
	{
		autoexposeHelper = helper;
		if(helper == null)
		{
			if(autoexposeTimer != null)
				autoexposeTimer.stop();
			autoexposeTimer = null;
			return;
		}
		if(autoexposeTimer == null)
		{
			autoexposeTimer = new javax.swing.Timer(AUTOEXPOSE_DELAY, new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent event)
				{
					autoexposeStep();
				}
			});
			autoexposeTimer.start();
		}
	}

	public final ViewportAutoexposeHelper getListener()
	{
		return autoexposeHelper;
	}

	/**
	 * Looks for a part under the mouse whose helper can scroll from there, and starts it.
	 */
	public final void updateAutoexpose()
	{
		if(autoexposeHelper != null || activeTool == null)
			return;
		ComponentFinder finder = new ComponentFinder(getCursorPoint());
		activeTool.findPart(getCursorPoint(), null, finder);
		if(finder.handle != null)
			setListener(finder.handle);
	}

	/**
	 * One step of the auto-expose: the viewer scrolls and the drag follows; the helper is let go
	 * once the mouse has left the edge.
	 */
	public final void autoexposeStep()
	{
		if(autoexposeHelper == null)
			return;
		if(!getTracker().isBusy() || !autoexposeHelper.autoexpose(getCursorPoint()))
		{
			setListener(null);
			return;
		}
		onDragUpdate();
	}

	/**
	 * Whether the tool takes the events of this viewer: it takes those of any viewer.
	 */
	public boolean accepts(Tool view)
	{
		return true;
	}

	/**
	 * What the target part is not looked for under: nothing by default; the move tool leaves out
	 * the figures of the parts it moves.
	 */
	public java.util.Collection getLayers()
	{
		return Collections.EMPTY_LIST;
	}
}

package esign;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of the current input handling mode and forwards input events to
 * the active handler. Switches handlers when the current item of the
 * {@link ToolBarGroup} changes.
 */
public class InputDispatcher {

  /**
   * Null until setView; resetHandler dereferences it.
   */
  public ToolBarGroup currentView;

  /**
   * The InputHandler that is currently handling events.
   */
  public InputHandler activeHandler;

  private InputHandler defaultHandler;

  private List listeners = new ArrayList();

  private PaletteRoot currentTool;

  /* Resets the handler when the view's current item changes */
  private ToolBarListener viewListener = new ToolBarListener() {
    public final void itemChanged(ToolBarGroup context, PaletteTool item) {
      InputDispatcher.refresh(InputDispatcher.this);
    }
  };

  public CommandStack settings = new CommandStack();

  public InputDispatcher() {
    // With no tool set yet, this installs the default handler.
    this.reset();
  }

  /**
   * Attaches the given tool to this dispatcher and registers it once.
   */
  public final void register(Tool dependent) {
    // Attach runs on every call; only the list entry is kept unique.
    dependent.attach(this);
    if (!this.listeners.contains(dependent)) {
      this.listeners.add(dependent);
    }
  }

  /**
   * Forwards a focus-gained event to the active handler.
   */
  public final void onFocusGained(FocusEvent evt, Tool widget) {
    // Events that arrive with no active handler are dropped, as in every forwarding method here.
    if (this.activeHandler != null) {
      this.activeHandler.onFocusGained(evt, widget);
    }
  }

  /**
   * Forwards a focus-lost event to the active handler.
   */
  public final void onFocusLost(FocusEvent evt, Tool widget) {
    if (this.activeHandler != null) {
      this.activeHandler.onFocusLost(evt, widget);
    }
  }

  /**
   * Creates a SelectionTool if the default handler has not been instantiated yet.
   *
   * @return A SelectionTool instance
   */
  public final InputHandler getDefaultHandler() {
    // Created lazily once and reused afterwards.
    if (this.defaultHandler == null) {
      this.defaultHandler = new SelectionTool();
    }
    return this.defaultHandler;
  }

  /**
   * Finds the current context item and creates a handler for it. If nothing is found, the default handler is
   * used instead.
   */
  private void resetHandler() {
    PaletteTool item;
    // Each item change creates a new controller from the item.
    if ((item = this.currentView.currentItem) != null) {
      this.setHandler(item.createController());
    } else {
      this.setHandler(this.getDefaultHandler());
    }
  }

  /**
   * Forwards a key-pressed event to the active handler.
   */
  public final void onKeyPressed(KeyEvent evt, Tool widget) {
    if (this.activeHandler != null) {
      this.activeHandler.onKeyPressed(evt, widget);
    }
  }

  /**
   * Forwards a key-released event to the active handler.
   */
  public final void onKeyReleased(KeyEvent evt, Tool widget) {
    if (this.activeHandler != null) {
      this.activeHandler.onKeyReleased(evt, widget);
    }
  }

  /**
   * Clears the active handler and selects the tool's palette item in the view;
   * without such an item the default handler is used.
   */
  public final void reset() {
    // The outgoing handler is notified before the view's item changes.
    this.setHandler(null);
    if (this.currentTool != null) {
      if (this.currentTool.palette != null) {
        this.currentView.setCurrentItem(this.currentTool.palette);
        // Returns without a default handler, leaving the choice to viewListener when the item
        // changes.
        return;
      } else {
        // A tool without a palette clears the item, then falls through to the default handler.
        this.currentView.setCurrentItem(null);
      }
    }
    this.setHandler(this.getDefaultHandler());
  }

  /**
   * Forwards a mouse-pressed event to the active handler.
   */
  public final void onMousePressed(MouseEvent e, Tool widget) {
    if (this.activeHandler != null) {
      this.activeHandler.onMousePressed(e, widget);
    }
  }

  /**
   * Forwards a mouse-released event to the active handler.
   */
  public final void onMouseReleased(MouseEvent e, Tool widget) {
    if (this.activeHandler != null) {
      this.activeHandler.onMouseReleased(e, widget);
    }
  }

  /**
   * Forwards a mouse-clicked event to the active handler.
   */
  public final void onMouseClicked(MouseEvent e, Tool widget) {
    if (this.activeHandler != null) {
      this.activeHandler.onMouseClicked(e, widget);
    }
  }

  /**
   * Forwards a mouse-dragged event to the active handler.
   */
  public final void onMouseDragged(MouseEvent e, Tool widget) {
    if (this.activeHandler != null) {
      this.activeHandler.onMouseDragged(e, widget);
    }
  }

  /**
   * Forwards a mouse-moved event to the active handler.
   */
  public final void onMouseMoved(MouseEvent e, Tool widget) {
    if (this.activeHandler != null) {
      this.activeHandler.onMouseMoved(e, widget);
    }
  }

  /**
   * Forwards a mouse-entered event to the active handler.
   */
  public final void onMouseEntered(MouseEvent e, Tool widget) {
    if (this.activeHandler != null) {
      this.activeHandler.onMouseEntered(e, widget);
    }
  }

  /**
   * Forwards a mouse-exited event to the active handler.
   */
  public final void onMouseExited(MouseEvent e, Tool widget) {
    if (this.activeHandler != null) {
      this.activeHandler.onMouseExited(e, widget);
    }
  }

  /**
   * Forwards a mouse-wheel event to the active handler.
   */
  public final void onMouseWheel(MouseWheelEvent e, Tool widget) {
    if (this.activeHandler != null) {
      this.activeHandler.onMouseWheel(e, widget);
    }
  }

  /**
   * Associates a new {@link PaletteRoot} with this dispatcher. If it differs
   * from the current one and a view is bound, the view's root is updated and
   * the dispatcher is reset.
   */
  public final void setTool(PaletteRoot controller) {
    // Compared by identity, so setting the same tool again, or null twice, does nothing.
    if (this.currentTool == controller) {
      return;
    }
    this.currentTool = controller;
    // Without a view the tool is only stored; setView applies it later.
    if (this.currentView != null) {
      this.currentView.setRoot(this.currentTool);
      this.reset();
    }
  }

  /**
   * Binds a new view, moving the change listener from the old view to the new
   * one, and applies the current tool to it.
   */
  public final void setView(ToolBarGroup ctx) {
    if (ctx == this.currentView) {
      return;
    }
    if (this.currentView != null) {
      // Moves the listener so changes in the old view no longer swap handlers.
      this.currentView.removeListener(this.viewListener);
    }
    this.currentView = ctx;
    if (this.currentView != null) {
      ctx.addListener(this.viewListener);
      // With no tool, the handler is left unchanged.
      if (currentTool != null) {
        this.currentView.setRoot(this.currentTool);
        this.reset();
      }
    }
  }

  /**
   * Replaces the active handler, notifying the previous one and attaching the
   * new one to this dispatcher.
   * @see #activeHandler
   */
  public final void setHandler(InputHandler controller) {
    // The outgoing handler is notified before the field changes. The incoming one receives this
    // dispatcher before its onDeactivate call. Passing null clears the handler.
    if (activeHandler != null) {
      activeHandler.onActivate();
    }
    activeHandler = controller;
    if (activeHandler != null) {
      activeHandler.onContextChanged(this);
      activeHandler.onDeactivate();
    }
  }

  /**
   * Forwards a mouse-hover event to the active handler.
   */
  public final void onMouseHovered(MouseEvent evt, Tool tool) {
    if (this.activeHandler != null) {
      this.activeHandler.onMouseHover(evt, tool);
    }
  }

  /**
   * Static entry used by viewListener to pick a handler for the view's current item.
   */
  public static final void refresh(InputDispatcher window) {
    window.resetHandler();
  }
}

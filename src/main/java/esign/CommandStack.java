package esign;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Stack;

/**
 * Maintains the {@link NamedNode}s added in an undo and a redo stack, as well
 * as the save location.
 * 
 */
public final class CommandStack
{
    private List   executionListeners = new ArrayList();
    public List   stackListeners     = new ArrayList();
    /**
     * execute pushes onto redoStack. undo() moves the top of redoStack to undoStack, and redo()
     * moves it back. saveLocation and isDirty count only redoStack entries.
     */
    private Stack undoStack           = new Stack();
    /**
     * A value of -1 means the saved state can no longer be reached, so isDirty stays true until
     * markSaved or flush is called.
     */
    private int    saveLocation        = 0;
    private Stack  redoStack          = new Stack();
    public int     maxSize            = 0;

    /**
     * Creates a new empty CommandStack.
     */
    public CommandStack()
    {
    }

    /**
     * Adds a corresponding listener to the list.
     */
    public final void addExecutionListener(
        final ExecutionListener listener)
    {
        executionListeners.add(listener);
    }

    /**
     * Adds the given listener to the stack.
     *
     */
    public final void addStackListener(final EventCallback listener)
    {
        stackListeners.add(listener);
    }

    /**
     * Indicates whether there is an operation to redo.
     */
    public final boolean canRedo()
    {
        if (!undoStack.isEmpty())
        {
            return true;
        }

        return false;
    }

    /**
     * Indicates whether there is an operation to undo.
     */
    public final boolean canUndo()
    {
        if (redoStack.size() == 0)
        {
            return false;
        }

        // Only a visible command counts here, whereas peekUndo returns the top command regardless.
        return ((NamedNode)redoStack.lastElement()).isVisible();
    }

    /**
     * Executes the given command and pushes it onto the redo stack, after
     * disposing the commands of the undo stack. If the given command is
     * <code>null</code> or not enabled, simply returns. When a maximum size is
     * set, the oldest commands beyond it are disposed.
     *
     */
    public final void execute(final NamedNode command)
    {
        if ((command == null) || !command.isEnabled())
        {
            return;
        }

        // Commands moved off by redo are disposed first and can no longer be moved back. This
        // happens even if onActivate then throws.
        clearUndo();
        // State 1 is sent before running and state 8 after it. Because 8 is sent in the finally
        // block, it goes out even on failure.
        notifyExecution(command, 1);

        try
        {
            command.onActivate();

            if (maxSize > 0)
            {
                // Drops the oldest entries from the bottom until there is room. Example: with
                // maxSize 3, three entries and saveLocation 1, one entry is reset, saveLocation
                // becomes 0, and the push brings the count back to three.
                while (redoStack.size() >= maxSize)
                {
                    final NamedNode oldest =
                        (NamedNode)redoStack.remove(0);
                    oldest.onReset();

                    if (saveLocation > -1)
                    {
                        saveLocation--;
                    }
                }
            }

            // The saved state lay among the commands just disposed from undoStack.
            if (saveLocation > redoStack.size())
            {
                saveLocation = -1;
            }

            redoStack.push(command);
            fireStackChanged();
        }
        finally
        {
            notifyExecution(command, 8);
        }
    }

    /**
     * Empties the two stacks (undo/redo), disposing the contained commands,
     * resets the save location and notifies all listeners.
     */
    public final void flush()
    {
        clearUndo();
        clearRedo();

        // An empty stack counts as saved.
        saveLocation = 0;
        fireStackChanged();
    }

    private void clearUndo()
    {
        while (!undoStack.isEmpty())
        {
            ((NamedNode)undoStack.pop()).onReset();
        }
    }

    private void clearRedo()
    {
        while (!redoStack.isEmpty())
        {
            ((NamedNode)redoStack.pop()).onReset();
        }
    }

    /**
     * Returns the command which will be redone when {@link #redo()} is called,
     * or returns null if there is no command to redo.
     */
    public final NamedNode peekRedo()
    {
        if (undoStack.isEmpty())
        {
            return null;
        }

        return (NamedNode)undoStack.peek();
    }

    /**
     * Returns the command which will be undone when {@link #undo()} is called,
     * or returns null if there is no command to undo.
     */
    public final NamedNode peekUndo()
    {
        if (redoStack.isEmpty())
        {
            return null;
        }

        return (NamedNode)redoStack.peek();
    }

    /**
     * Returns true if the command stack is in a 'dirty' state (i.e., the number
     * of commands executed since the last save operation is not zero).
     */
    public final boolean isDirty()
    {
        if (redoStack.size() != saveLocation)
        {
            return true;
        }

        return false;
    }

    /**
     * Marks the current position as the save location and notifies the
     * listeners.
     */
    public final void markSaved()
    {
        saveLocation = redoStack.size();
        fireStackChanged();
    }

    public final void fireStackChanged()
    {
        final EventObject event = new EventObject(this);

        for (int i = 0; i < stackListeners.size(); i++)
        {
            ((EventCallback)stackListeners.get(i)).handleEvent(event);
        }
    }

    public final void notifyExecution(
        final NamedNode     command,
        final int final_state)
    {
        final ProductEvent event =
            new ProductEvent(this, command, final_state);

        for (int i = 0; i < executionListeners.size(); i++)
        {
            ((ExecutionListener)executionListeners.get(i)).onExecution(event);
        }
    }

    /**
     * Moves the top command of the undo stack onto the redo stack. Does
     * nothing if the undo stack is empty. This method calls
     * {@link NamedNode#activate()}.
     */
    public final void redo()
    {
        if (!canRedo())
        {
            return;
        }

        final NamedNode command =
            (NamedNode)undoStack.pop();
        notifyExecution(command, 2);

        try
        {
            command.activate();
            redoStack.push(command);
            fireStackChanged();
        }
        finally
        {
            notifyExecution(command, 16);
        }
    }

    /**
     * Removes the given listener from the stack
     */
    public final void removeStackListener(
        final EventCallback listener)
    {
        stackListeners.remove(listener);
    }

    /**
     * Moves the top command of the redo stack onto the undo stack. This
     * method calls {@link NamedNode#onDeactivate()}.
     */
    public final void undo()
    {
        // Callers must check peekUndo first, because Stack.pop throws EmptyStackException when
        // redoStack is empty.
        final NamedNode command =
            (NamedNode)redoStack.pop();
        notifyExecution(command, 4);

        try
        {
            command.onDeactivate();
            undoStack.push(command);
            fireStackChanged();
        }
        finally
        {
            notifyExecution(command, 32);
        }
    }
}

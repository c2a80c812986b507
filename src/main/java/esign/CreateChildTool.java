package esign;

import java.awt.Cursor;

/**
 * Tool that creates a child shape at the clicked or dragged location.
 */
public final class CreateChildTool extends ControllerBase {
    /**
     * Only a ClassInstantiator value replaces the factory; any other value for this key is ignored
     * and never reaches the superclass.
     */
    public static final Object FACTORY_KEY = "factory";
    public ClassInstantiator factory;
    private PipelineStage childShape;

    public CreateChildTool() {
        setDefaultCursor(PlugCursors.copyCursor);
        setHoverCursor(PlugCursors.COPY_NO_DROP_CURSOR);
    }

    @Override
    public final void setProperty(Object key, Object value) {
        if (FACTORY_KEY.equals(key)) {
            if (value instanceof ClassInstantiator)
                factory = (ClassInstantiator) value;
            return;
        }

        super.setProperty(key, value);
    }

    @Override
    public final Cursor getCursor() {
        return super.getCursor();
    }

    @Override
    public final AttributeHolder createContext() {
        CreateChildCommand command = new CreateChildCommand();
        // The command's source is whatever factory is set, possibly null.
        command.source = factory;
        return command;
    }

    @Override
    public final void onActivate() {
        super.onActivate();
        // Clears the adapter left from an earlier use of the tool.
        childShape = null;
    }

    @Override
    public final String getToolName() {
        return "create child";
    }

    public final CreateChildCommand getCreateCommand() {
        return (CreateChildCommand) getContext();
    }

    @Override
    public final boolean update(int button) {
        // Any button other than the first resets the tool
        if (button != 1) {
            setState(8);
            setCommand(null);
            return true;
        }

        // On press the current point becomes the command's parent; when no node is under the
        // cursor, childShape keeps its previous value.
        if (inStates(1, 2)) {
            getCreateCommand().parent = getCursorPoint();
            selectNode(currentNode);
            if (currentNode != null) {
                childShape = (PipelineStage) currentNode.getAdapter(PipelineStage.class);
            }
        }
        return true;
    }

    @Override
    public final boolean reset(int button) {
        // Whatever state the tool was in, release always ends by resetting the state and reports
        // the event as handled.
        if (inStates(6, 1073741824)) {
            releaseNode();
            clearNode();
            finishPlacement(button);
        }

        setState(1073741824);
        clearState();
        return true;
    }

    @Override
    public final boolean onDragUpdate() {
        if (hasState(4)) {
            onBeforeLoad();
            setCommand(getDefaultCommand());
            attachNode();
        }
        return true;
    }

    @Override
    public final boolean canComplete() {
        return inStates(2, 4);
    }

    @Override
    public final boolean abort() {
        // Returns false, leaving the event unhandled, unless the tool is in the matching state.
        if (hasState(6)) {
            releaseNode();
            setState(8);
            clearState();
            return true;
        }

        return false;
    }

    @Override
    public final boolean onHover() {
        if (hasState(1)) {
            refreshNode();
        }
        return true;
    }

    @Override
    public final boolean onButtonPressed() {
        onBeforeLoad();
        refreshNode();
        setCommand(getDefaultCommand());
        attachNode();
        return true;
    }

    public final void finishPlacement(int button) {
        // The controller is kept in a local before clearSelection runs, and the created model is
        // then selected in it.
        EditorController backup = (EditorController) activeTool;
        executeCommand();
        selectMatching(backup);
    }

    /**
     * Selects the edit part registered for the created model; does nothing when no model exists
     * yet, the controller is null or no EditPart is registered.
     */
    private void selectMatching(EditorController backup) {
        Object model = getCreateCommand().getValue();

        if (model == null || backup == null)
            return;

        Object part = backup.getEditPartRegistry().get(model);
        if (part instanceof EditPart) {
            backup.selectPart((EditPart) part);
        }
    }

    /**
     * Loads the create command with a new parent.
     */
    @Override
    public final void onBeforeLoad() {
        CreateChildCommand command = getCreateCommand();

        // Without a drag, location is null and the child is placed at the current point only.
        if (!hasState(4)) {
            command.location = null;
            command.parent = getCursorPoint();
            return;
        }

        IntPoint start = getPressPoint();
        IntRectangle bounds = new IntRectangle(start, start);
        bounds.add(getCursorPoint());
        command.location = bounds.getSize();
        command.parent = bounds.getLocation();

        // Items are cleared on every call so that earlier drag updates leave none behind.
        command.getAttributes().clear();
        // With snapping off, or with no PipelineStage, the plain dragged rectangle is kept;
        // otherwise parent and size come from the snapped copy of a PreciseRect.
        if (getTracker().isSnapOff() || childShape == null) {
            return;
        }

        PreciseRect connection = new PreciseRect(bounds);
        PreciseRect copy = connection.duplicate();
        // The stage adds its snapping offset onto the copy; 29 names all four sides (1 top,
        // 4 bottom, 8 left, 16 right).
        childShape.processStage(command, 29, connection, copy);
        command.parent = copy.getLocation();
        command.location = copy.getSize();
    }

    /**
     * The target is a part that takes the create request: the search passes over parts, such as
     * the root part, whose edit policies name no target for it.
     */
    @Override
    public final NodeFilter createMatcher() {
        return new NodeFilter() {
            public final boolean accepts(EditPart part) {
                return part.resolve(getContext()) != null;
            }
        };
    }
}

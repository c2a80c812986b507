/*
 * Controller base that wires a document's model, diagram view, command stack and Swing actions
 * together. start(input) has to run first: it creates the Model, calls the onOpen hook, listens to
 * the command stack, registers with the model's controller, and then registers and refreshes the
 * actions. build(parent) comes after it: it creates the DiagramView and connects it to the model
 * that start created, and while model is still null, connectView throws a NullPointerException.
 * setApplication must precede both, because getLayout and setView read the application. Actions
 * are tracked by command name in three lists, each refreshed on a different trigger.
 */
package esign;

import java.awt.Container;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;

public abstract class BaseController implements EventCallback, Handler, ModelProvider {
    private ActionMap actionMap;
    public PlainWrapper application;
    /**
     * Refreshed only by initActions.
     */
    private List disabledActions = new ActionIdList(null);
    /**
     * Refreshed on each selection callback through handle.
     */
    public List enabledActions = new ActionIdList(null);
    /**
     * Refreshed by initActions and on every handleEvent call.
     */
    public List listedActions = new ActionIdList(null);
    public DiagramView documentView;
    private SelectionSynchronizer menuBuilder;
    public Model model = null;

    public final void handleEvent(EventObject event) {
        this.enableActions(this.listedActions);
    }

    public void onAttach() {
    }

    /**
     * Each action is stored in the map under its commandName, and only that name goes into a list.
     * Two names land in listedActions and the delete action's name goes into enabledActions. A
     * later put with the same name replaces the map entry while the lists keep the name.
     */
    public void registerActions() {
        ActionMap actionMap = this.getActionMap();
        BaseControl action = new StatusMessageTask(this);
        actionMap.put(action.commandName, action);
        this.listedActions.add(action.commandName);
        action = new TextLabelTool(this);
        actionMap.put(action.commandName, action);
        this.listedActions.add(action.commandName);
        action = new DeleteAction2(this);
        actionMap.put(action.commandName, action);
        this.enabledActions.add(action.commandName);
    }

    /**
     * The order matters: setView must set documentView before onAttach and connectView use it, and
     * buildUi runs last, once the view is registered and connected.
     */
    public void build(Container parent) {
        DiagramView view;
        view = new DiagramView();
        view.createCanvas(parent);
        this.setView(view);
        this.onAttach();
        this.connectView();
        this.buildUi();
    }

    public final void init(Container parent) {
        this.build(parent);
    }

    public ActionMap getActionMap() {
        if (this.actionMap == null) {
            this.actionMap = new ActionMap();
        }

        return this.actionMap;
    }

    /**
     * ComponentHolder returns a new binding on every call. EditPart and DrawingSurface return null
     * until a view exists.
     */
    public Object getAdapter(Class type) {
        // Types are compared by identity, so a subclass of any listed type falls through to the
        // last branch and gets null.
        if (type == ComponentHolder.class) {
            ComponentHolder binding = new ComponentHolder();
            ObservedNode node = new ObservedNode(this.getLayout());
            binding.setModel(node);
            return binding;
        } else if (type == DiagramView.class) {
            return this.documentView;
        } else if (type == CommandStack.class) {
            return this.getLayout();
        } else if (type == ActionMap.class) {
            return this.getActionMap();
        } else if (type == EditPart.class && this.documentView != null) {
            return this.documentView.rootEditPart;
        } else {
            // The root edit part is cast to EdgeSource, so this branch requires it to be one.
            return type == DrawingSurface.class && this.documentView != null ? ((EdgeSource) this.documentView.rootEditPart).getPrimary() : null;
        }
    }

    public final CommandStack getLayout() {
        return this.application.settings;
    }

    public final SelectionSynchronizer getMenuBuilder() {
        if (this.menuBuilder == null) {
            this.menuBuilder = new SelectionSynchronizer();
        }

        return this.menuBuilder;
    }

    public final void connectView() {
        this.getMenuBuilder().addItem(this.documentView);
        // Reads model, which only start sets.
        this.model.view = this.documentView;
        this.model.controller.attach((ModelProvider) this);
    }

    public final void start(Object input) {
        this.model = new Model(this);
        this.onOpen(input);
        this.getLayout().addStackListener(this);
        this.model.controller.addHandler((Handler) this);
        this.initActions();
    }

    public void onOpen(Object input) {
    }

    public final void initActions() {
        this.registerActions();
        // The two lists refreshed here do not include enabledActions, so actions held only there
        // keep their initial state until the first handle call.
        this.enableActions(this.disabledActions);
        this.enableActions(this.listedActions);
    }

    public abstract void buildUi();

    public void handle(ModelProvider model, Selection selection) {
        this.enableActions(this.enabledActions);
    }

    public void setApplication(PlainWrapper application) {
        this.application = application;
    }

    public final void setView(DiagramView view) {
        this.application.register(view);
        this.documentView = view;
    }

    public final void enableActions(List actionList) {
        ActionMap actionMap = this.getActionMap();
        Iterator it = actionList.iterator();

        while (it.hasNext()) {
            Object actionName = it.next();
            // Names with no mapped action, and actions that are not BaseControl, are skipped
            // silently.
            Action action = actionMap.get(actionName);
            if (action instanceof BaseControl) {
                ((BaseControl) action).refresh();
            }
        }

    }

    public final Model getModel() {
        return this.model;
    }

    /**
     * This class has no members. It serves only as the parameter type of the ActionIdList
     * constructor, which is called with null.
     */
    public static final class AccessMarker {
    }

    /**
     * List of action command names. Only add(Object) is overridden, so the Action check covers
     * that method alone.
     */
    public static final class ActionIdList extends ArrayList {
        private ActionIdList() {
        }

        @Override
        public final boolean add(Object obj) {
            if (obj instanceof Action) {
                // reports the misuse with a stack trace but still adds the element
                try {
                    Action action = (Action) obj;
                    throw new IllegalArgumentException("Action IDs should be added to lists, not the action: " + action);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            return super.add(obj);
        }

        public ActionIdList(AccessMarker accessMarker) {
            this();
        }
    }
}

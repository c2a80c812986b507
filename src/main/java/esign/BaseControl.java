package esign;

/**
 * Base class for UI controller components that target a host object.
 */
public abstract class BaseControl extends ActionCommand {
    public ModelProvider host;
    public boolean autoRefresh = true;
    /**
     * @param host the owning model provider
     */
    public BaseControl(ModelProvider host) {
        this.host = host;
        // init runs inside this constructor, before subclass field initializers, so overrides must
        // not rely on subclass fields.
        init();
    }
    /**
     * Workflow method to initialize the object after instantiation.
     * Subclasses can override this method.
     */
    public void init() {
    }
    /**
     * {@inheritDoc}
     * If autoRefresh is true, isAvailable is called to determine enabled state.
     */
    @Override
    public final boolean isEnabled() {
        // With autoRefresh on, every query recomputes availability; with it off, the last state
        // set is returned until refreshEnabled is called.
        if(autoRefresh)
            setEnabled(isAvailable());
        return super.isEnabled();
    }
    /**
     * Refresh the button enabled state, presumably because the state is known
     * to have changed.
     */
    public void refreshEnabled() {
        setEnabled(isAvailable());
    }
    public abstract boolean isAvailable();
    /**
     * Override to refresh button label, image etal from current data.
     */
    public void refresh() {
        refreshEnabled();
    }
    /**
     * send the given node to the nodes controller if it is enabled.
     * @param node the node to receive the given command
     */
    public final void forwardEvent(NamedNode node) {
        // A null or disabled node is dropped without notice.
        if(node != null) {
            if(node.isEnabled()) {
                getController().execute(node);
            }
        }
    }
       /**
        * Get the controller that is used for commands
        */
       public final CommandStack getController() {
          return (CommandStack)host.getAdapter(CommandStack.class);
       }

    /**
     * Names the menu group that the action stands in (its "MenuGroup" value).
     */
    public final void setMenuGroup(String group) {
        putValue("MenuGroup", group);
    }

    /**
     * Names the tool bar group that the action stands in (its "ToolBarGroup" value).
     */
    public final void setToolBarGroup(String group) {
        putValue("ToolBarGroup", group);
    }
}

package esign;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Holds a non-structural container to listen for changes from a scene node model
 */
public class ListenerNode extends ModelHolder implements PropertyChangeListener
{
    /**
     * Attaches this node as a listener to its model
     */
    @Override
    public final void attach()
    {
        // The guard keeps this node from being registered twice with the same model.
        if (!isAttached()) {
            super.attach();

            // add this to the owner as a listener
            ((ObservableModel)getModel()).addListener(this);
        }
    }

    /**
     * Does nothing
     */
    @Override
    public final void onModelChanged()
    {
    }

    /**
     * Creates an empty model for this node
     *
     * @return an empty model for this node
     * @see ModelHolder
     */
    @Override
    public SceneNode2 createModel()
    {
        return new SceneNode2();
    }

    /**
     * Detaches this node as a listener from its model
     */
    @Override
    public final void detach()
    {
        // Only an attached node removes itself, so repeated detach calls have no effect.
        if (isAttached()) {
            super.detach();

            // remove this from the owner as a listener
            ((ObservableModel)getModel()).removeListener(this);
        }
    }

    private ContainerNode2 getOwner()
    {
        // Assumes the model is a ContainerNode2; any other model makes this cast throw
        // ClassCastException.
        return ((ContainerNode2)getModel());
    }

    /**
     * Returns the immediate children of this node
     *
     * @return the immediate children of this node
     */
    @Override
    public final List getChildren()
    {
        return getOwner().children;
    }

    /**
     * Refreshes children when they have changed
     */
    public void propertyChange(PropertyChangeEvent e)
    {
        String name=e.getPropertyName();
        // Other property changes are ignored; only a child insertion or removal rebuilds the
        // children.
        if ("ChildAdded".equals(name) || "ChildRemoved".equals(name)) {
            refreshChildren();
        }
    }
}

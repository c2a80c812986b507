package esign;

/**
 * Tool base class.
 */
public abstract class ToolBase extends AbstractElement {

    /**
     * Removes the feedback figure from the feedback layer.
     * 
     * @param o the feedback figure that should be removed.
     */
    public final void removeFeedback(final DrawingSurface o) {
        // Removes the figure from the layer that getFeedbackLayer finds.
        getFeedbackLayer().removeChild(o);
    }

    /**
     * Returns the feedback layer of the container of this tool.
     * 
     * @return The feedback layer
     */
    public final DrawingSurface getFeedbackLayer() {
        // The feedback layer is looked up by this fixed key through findLayer, so it depends on
        // the owner's layer finder knowing the key.
        return findLayer("Feedback Layer");
    }

    /**
     * Returns the root layer of the container of the tool.
     * 
     * @return The root layer.
     */
    public final DrawingSurface getRootLayer() {
        // Assumes the owner is an EdgeSource; any other owner type throws ClassCastException here.
        return ((EdgeSource) owner).getPrimary();
    }

    /**
     * Get the layer a given object is located in.
     * 
     * @param o is the object whose layer should be detected.
     * @return The layer in which the given object is located.
     */
    public final DrawingSurface findLayer(final Object o) {
        // A layer finder is obtained for the owner on every call; nothing is cached.
        return KeyedProviderLookup.find(owner).resolve(o);
    }

    /**
     * Adds a feedback figure to the feedback layer.
     * 
     * @param o the feedback figure that should be added.
     */
    public final void addFeedback(final DrawingSurface o) {
        getFeedbackLayer().addChild(o);
    }
}

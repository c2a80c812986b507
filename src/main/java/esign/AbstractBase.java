package esign;

/**
 * Abstract base class for tool items.
 */
public abstract class AbstractBase extends ToolItem2 {

    /**
     * Constructs a new instance.
     */
    public AbstractBase() {
        // Only forwards to the ToolItem2 constructors; adds no state.
        super();
    }

    /**
     * Constructs a new instance with the given label.
     */
    public AbstractBase(final String label) {
        super(label);
    }
}

package esign;

/**
 * A text base that can handle null values. A missing node or name is
 * converted to an empty string.
 */
public abstract class NullSafeTextBase extends BaseControl {

    /**
     * Creates a new text base control.
     */
    public NullSafeTextBase(final ModelProvider modelProvider) {
        super(modelProvider);
    }

    /**
     * Returns the content if w is not null or an empty String if w is null.
     * 
     * @param w the NamedNode to get the content from.
     * @return The content or an empty string.
     */
    public final String textOrEmpty(final NamedNode w) {
        // A missing node and a missing name both give "", so callers never get null.
        if (w == null) {
            return "";
        }
        if (w.getName() == null) {
            return "";
        }
        return w.getName();
    }
}

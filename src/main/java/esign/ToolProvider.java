package esign;

/**
 * Provides a tool and its offset.
 */
public interface ToolProvider {

    /**
     * Returns the tool.
     * @return The tool this provider is associated to.
     */
    public SubTool getTool();

    /**
     * Returns the offset.
     * 
     * @return the tool offset.
     */
    public IntPoint getOffset();
}

package esign;

/**
 * Names a pattern definition in the messages of a {@link PatternValidator}.
 */
public interface Validator
{
    /**
     * @return the text that names the pattern in a message
     */
    public String describe(LayoutTemplate pattern);
}

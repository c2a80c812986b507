package esign;

/**
 * The request of the selection tool.
 */
public class SelectionState extends DefaultContext
{
}

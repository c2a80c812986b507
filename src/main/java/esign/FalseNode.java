/*
 * Shared node that always reports itself disabled and invisible. The private constructor makes
 * INSTANCE the only one.
 */
package esign;

public final class FalseNode extends NamedNode
{

    private FalseNode()
    {
    }

    @Override
    public final boolean isEnabled()
    {
        return false;
    }

    @Override
    public final boolean isVisible()
    {
        return false;
    }

    public static final FalseNode INSTANCE = new FalseNode();

}

/*
 * Base node with an optional name, which is null when the no-argument constructor is used. It is
 * enabled and visible by default, and its lifecycle hooks are empty; activate calls onActivate.
 */
package esign;

public abstract class NamedNode
{

    public NamedNode()
    {
    }

    public NamedNode(String s)
    {
        name = s;
    }

    public boolean isEnabled()
    {
        return true;
    }

    public boolean isVisible()
    {
        return true;
    }

    public NamedNode combineWith(NamedNode nn)
    {
        // A null argument returns this node unchanged. Otherwise both nodes go into a new
        // CommandBatch whose own combineWith appends to itself, so a.combineWith(b).combineWith(c)
        // yields one batch holding a, b and c.
        if(nn == null)
            return this;
        CommandBatch commandbatch = new CommandBatch() {
            @Override
            public final NamedNode combineWith(NamedNode nn)
            {
                add(nn);
                return this;
            }
        };
        commandbatch.add(this);
        commandbatch.add(nn);
        return commandbatch;
    }

    public void onReset()
    {
    }

    public void onActivate()
    {
    }

    public String getName()
    {
        return name;
    }

    public void activate()
    {
        onActivate();
    }

    public void onDeactivate()
    {
    }

    public String name;
}

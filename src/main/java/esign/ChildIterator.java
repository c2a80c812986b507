package esign;

import java.util.Iterator;

/**
 * Walks the edit policies of a part, in the order they were installed.
 */
public final class ChildIterator
{
    private final Iterator policies;

    public ChildIterator(Iterator policies)
    {
        this.policies = policies;
    }

    public boolean hasNext()
    {
        return policies.hasNext();
    }

    public Gesture next()
    {
        return (Gesture)policies.next();
    }
}

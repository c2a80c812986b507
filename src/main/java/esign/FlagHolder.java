/*
 * Stores boolean flags as bits of one int, set or cleared by mask.
 */
package esign;

public class FlagHolder
{

    public FlagHolder()
    {
    }

    public final boolean hasFlag(int flag)
    {
        // True if any bit of the mask is set. For example, flags 0101 and mask 0110 give true.
        if ((flags & flag) != 0)
            return true;
        else
            return false;
    }

    public final void setFlag(int flag, boolean set)
    {
        if (set)
            flags |= flag;
        else
            flags &= ~flag;
    }

    private int flags;
}

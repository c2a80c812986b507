package esign;

/**
 * Counts the scene node wrappers made, by kind (0: transforms).
 */
public final class NodeTracker
{
    private static final int[] counts = new int[1];

    public static final synchronized void register(int kind)
    {
        counts[kind]++;
    }

}

package esign;

/**
 * Human readable notation of a mouse wheel handler.
 */
public final class MouseWheelDescriber {

    /**
     * Creates human readable representation of a mouse wheel handler specified
     * by the given state.
     * 
     * @param state is a composition of state bits.
     * @return <code>&quot;MouseWheelHandler(state)&quot;</code> with the
     *         numeric state.
     * @throws IllegalArgumentException if the specified state has bits outside
     *             the allowed mask.
     */
    public static final String describe(final int state) {
        // Only bits 6 to 12 (mask 0x1FC0) are allowed. 0x40 passes, 0x01 throws, and 0 passes.
        if ((state & ~0x1FC0) != 0) {
            throw new IllegalArgumentException("Illegal state: " + state);
        }
        return "MouseWheelHandler(" + state + ')';
    }
}

/*
 * Holds no state; the constructor takes two DrawingSurface values and keeps neither.
 */
package esign;

public final class OperandPair {
    public OperandPair(final DrawingSurface e1, final DrawingSurface e2) {
    }
}

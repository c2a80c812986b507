/*
 * Callback taking a single double value and returning nothing.
 */
package esign;

public interface DoubleValueCallback {
   void accept(double value);
}

/*
 * Single-method callback that receives a PropertySink.
 */
package esign;

public interface SelectionListener2 {
    void onSelection(PropertySink propertySink);
}

/*
 * Forwards each of its PropertySink methods unchanged to a sink supplied at construction.
 * Subclasses can override setEntry, reset, setAmount, setTitle2 and setCount to add behaviour,
 * while isReady, setEnabled and setLabel are final and always pass straight through.
 */
package esign;

public abstract class ProgressMonitorWrapper implements PropertySink {
    public PropertySink wrapped;

    public ProgressMonitorWrapper(PropertySink monitor) {
        // A null sink is rejected here rather than on the first forwarded call.
        if (monitor == null) throw new NullPointerException("Wrapped ProgressMonitor must not be null");
        wrapped = monitor;
    }

    public void setEntry(String name,int total) {
        wrapped.setEntry(name,total);
    }

    public void reset() {
        wrapped.reset();
    }

    public void setAmount(double amount) {
        wrapped.setAmount(amount);
    }

    public final boolean isReady() {
        return wrapped.isReady();
    }

    public final void setEnabled(boolean enabled) {
        wrapped.setEnabled(enabled);
    }

    public final void setLabel(String label) {
        wrapped.setLabel(label);
    }

    public void setTitle2(String title) {
        wrapped.setTitle2(title);
    }

    public void setCount(int count) {
        wrapped.setCount(count);
    }
}

package esign;

/**
 * A progress monitor which ignores progress calls and only keeps a cancelled
 * flag.
 */
public final class SilentProgressMonitor implements PropertySink {

    /**
     * Keeps track of whether we have been cancelled or not.
     */
    private boolean cancelled = false;

    /*
     * Ignore all progress calls.
     */
    public final void reset() {
    }

    /**
     * Labels and counts are ignored; only the cancelled flag is kept.
     */
    public final void setEntry(String label, int count) {
    }

    public final void setLabel(String label) {
    }

    public final void setTitle2(String title) {
    }

    public final void setCount(int count) {
    }

    public final void setAmount(double amount) {
    }

    /**
     * Returns whether the process has been cancelled.
     *
     * @return true if cancelled, false otherwise
     */
    public final boolean isReady() {
        // False until setEnabled(true) is called.
        return cancelled;
    }

    /**
     * Sets the cancelled flag returned by isReady().
     */
    public final void setEnabled(boolean enabled) {
        // Passing true marks the process as cancelled, and isReady() then returns true.
        this.cancelled = enabled;
    }

}

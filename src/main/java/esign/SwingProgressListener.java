/*
 * Drives a ProgressMeter from any thread. setEntry, reset and setAmount repost themselves to the
 * Swing event thread when called from another thread, so the meter is touched only there. setEntry
 * starts the meter, setAmount and setCount advance it, and reset fills it and then clears it. The
 * busy flag is written by setEnabled and read back by isReady.
 */
package esign;

import java.awt.EventQueue;

import javax.swing.RepaintManager;

/**
 * PropertySink implementation that updates a Swing progress bar.
 */
public final class SwingProgressListener implements PropertySink {

  public ProgressMeter progressBar;

  public boolean repaintOnUpdate;

  private boolean busy = false;

  public SwingProgressListener(ProgressMeter progressBar,
                               boolean repaintOnUpdate) {
    super();
    this.progressBar = progressBar;
    this.repaintOnUpdate = repaintOnUpdate;
  }

  /* Setup for future progress via status increments. */
  public final void setEntry(final String task, final int expectedCount) {
    // The arguments are final so the Runnable can capture them; the requeued call runs this method
    // again on the event thread, where this check passes.
    if (!EventQueue.isDispatchThread()) {
      EventQueue.invokeLater(new Runnable() {
        public final void run() {
          setEntry(task, expectedCount);
        }
      });
      return;
    }

    // A count of -1 means the total is unknown, so the meter runs indeterminate.
    if (expectedCount == -1) {
      this.progressBar.startIndeterminate();
      return;
    }

    this.progressBar.startDeterminate(expectedCount);
  }

  /* Advance status meter to total and reset */
  public final void reset() {
    if (!EventQueue.isDispatchThread()) {
      EventQueue.invokeLater(new Runnable() {
        public final void run() {
          reset();
        }
      });
      return;
    }

    this.progressBar.advanceToTotal();
    this.progressBar.resetProgress();
  }

  public final void setAmount(final double amount) {
    if (!EventQueue.isDispatchThread()) {
      EventQueue.invokeLater(new Runnable() {
        public final void run() {
          setAmount(amount);
        }
      });
      return;
    }

    if (this.progressBar.advanceBy(amount)) {
      // When advanceBy reports a change and repaintOnUpdate is set, the whole meter is painted at
      // once through the RepaintManager instead of waiting for a later repaint.
      if (this.repaintOnUpdate) {
        RepaintManager manager;
        (manager = RepaintManager.currentManager(this.progressBar))
            .markCompletelyDirty(this.progressBar);
        manager.paintDirtyRegions();
      }
    }
  }

  public final boolean isReady() {
    return this.busy;
  }

  /* Delegates to the double overload. */
  public final void setCount(int amount) {
    this.setAmount((double) amount);
  }

  public final void setEnabled(boolean b) {
    this.busy = b;
  }

  public final void setTitle2(String title) {
  }

  public final void setLabel(String label) {

  }

}

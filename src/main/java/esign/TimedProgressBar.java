/*
 * A progress meter that follows ProgressEvents, either directly or, when timed, through a Timer
 * that moves the value one step per tick toward the last reported progress. Any value above the
 * maximum hides the bar: setValue stores the minimum instead, stops the timer and clears inRange,
 * after which painting only fills an opaque background. resetProgress and progressFinished hide
 * the bar this way, and progressStarted sets an in-range value again.
 */
package esign;

import com.belretra.util.Log;
import com.belretra.util.ProgressEvent;
import com.belretra.util.ProgressListener;
import com.belretra.util.Timer;
import com.belretra.util.TimerEvent;
import com.belretra.util.TimerListener;

import java.awt.Graphics;

public final class TimedProgressBar extends ProgressMeter implements ProgressListener, TimerListener {

    public TimedProgressBar() {
        // Untimed by default; the delay is only stored for a timer created later.
        this(false, 500);
    }

    public TimedProgressBar(boolean timed, int delay) {
        super();
        setMaximum(100);
        configure(timed, delay);
    }

    public final void configure(boolean timed, int delay) {
        this.timed = timed;
        this.delay = delay;
    }

    @Override
    public final void setValue(int n) {
        // Only an out-of-range value clears this flag, so any value up to the maximum makes the
        // bar visible again. For example, with maximum 100, setValue(101) stores the minimum and
        // hides the bar.
        inRange = true;
        if (n > getMaximum()) {
            if (timer != null) {
                timer.stop();
            }
            n = getMinimum();
            inRange = false;
        }
        super.setValue(n);
    }

    @Override
    public final void resetProgress() {
        super.resetProgress();
        setValue(getMaximum() + 1);
    }

    @Override
    public final void paintBorder(Graphics g) {
        if (inRange) {
            super.paintBorder(g);
        }
    }

    @Override
    public final void paintComponent(Graphics g) {
        if (inRange) {
            super.paintComponent(g);
        } else {
            if (isOpaque()) { //paint background
                g.setColor(getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
            }
        }
    }

    /**
     * Receive notification that a progress has started
     */
    public final void progressStarted(ProgressEvent event) {
        setMaximum(event.maximum);
        setMinimum(event.minimum);
        setValue(event.minimum);
        targetValue = event.minimum;
        if (timed) {
            if (timer == null) {
                // The timer is created once, with the delay configured at that moment, so later
                // configure calls leave its delay unchanged.
                timer = new Timer("ProgressTimer", "", delay);
                timer.addListener(this);
            }
            if (!timer.enabled) {
                timer.start();
            }
        }
        // A step of -1 keeps the current interval; in timed mode any other step becomes the timer
        // interval.
        if ((event.step != -1) && timed && (timer != null)) {
            timer.interval = event.step;
        }
    }

    /**
     * Receive notification of the progress
     *
     * @param event info about the progress
     */
    public final void progressUpdated(ProgressEvent event) {
        if (timed) {
            // The bar does not jump to the new value here; ticks carry it toward this target.
            targetValue = event.m_progress;
        } else {
            setValue(event.m_progress);
        }
        if ((event.step != -1) && timed) {
            timer.interval = event.step;
        }
        if (Log.isEnabled(8L)) {
            Log.debug("UPDATE:" + event.m_progress);
        }
    }

    /**
     * Receive notification of the current task completion
     */
    public final void progressFinished(ProgressEvent event) {
        if (timed) {
            // One past the current maximum hides the bar.
            setValue(getMaximum() + 1);
            progressUpdated(new ProgressEvent(this, 3, getMaximum() + 1, -1));
        } else {
            setValue(getMaximum() + 1);
        }
        if (Log.isEnabled(8L)) {
            Log.debug("FINISHED:" + event.m_progress);
        }
    }

    public final void timeIntervalExpired(TimerEvent event) {
        // Moves one unit per tick and never past the target: for example, value 40 with target 42
        // reaches 42 after two ticks and then stays there.
        if (getValue() + 1 <= targetValue) {
            setValue(getValue() + 1);
        }
    }

    /**
     * Current timer value
     */
    private int targetValue;

    /**
     * Value is in range ?
     */
    private boolean inRange = true;

    /**
     * Timer advancing the value step by step.
     */
    private Timer timer;

    /**
     * Whether the value is advanced by a timer.
     */
    private boolean timed;

    /**
     * Timer delay.
     */
    private int delay;
}

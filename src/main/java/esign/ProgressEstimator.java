/*
 * Progress monitor wrapper that adds a time-left estimate to the title. setEntry with a real work
 * count resets the counters and the rate history. Each setCount adds to the done count and, at
 * most once a second, samples a rate, averages recent samples and formats the remaining time.
 * Every call still reaches the wrapped monitor.
 */
package esign;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedList;

public final class ProgressEstimator extends ProgressMonitorWrapper {
  /**
   * Most recent rate samples, at most maxSize of them; the oldest is dropped first.
   */
  private static final class SampleHistory extends LinkedList {
    public int maxSize = 10;

    /**
     * Only addFirst enforces maxSize; the other add methods are not bounded.
     */
    @Override
    public void addFirst(Object o) {
      if(this.size() >= maxSize) {
        removeLast();
      }
      super.addFirst(o);
    }
  }

  private static final class RateTracker {
    public SampleHistory history = new SampleHistory();
    private int count = 0;
    private float average = 0;
    private float cachedRate = 0;
    public long lastTime;
    public int lastCount;
    public float rate;

    public synchronized void record(int doneCount, long timeMillis) {
      // The first sample, which has no earlier count, and any sample with no elapsed time record a
      // zero rate. Rates are in items per millisecond and are never negative.
      if(lastCount != 0 && timeMillis != lastTime) {
        rate = ((float)(doneCount - lastCount) / (timeMillis - lastTime));
        rate = Math.max(rate, 0);
      }
      else {
        rate = 0;
      }
      lastTime = timeMillis;
      lastCount = doneCount;
      average = (average * count + rate) / ++count;
      history.addFirst(new Float(rate));
      // Clearing the cache makes the next getRate recompute from the updated history.
      cachedRate = 0;
    }

    public synchronized float getRate() {
      if(cachedRate != 0) {
        return cachedRate;
      }
      // Fewer than three samples give no estimate, and the zero rate from the first sample still
      // counts in the mean.
      if(history.size() < 3) {
        return 0;
      }
      float rate = 0;
      Iterator i = history.iterator();
      while(i.hasNext()) {
        rate += ((Float)i.next()).floatValue();
      }
      cachedRate = (rate / history.size());
      return cachedRate;
    }
  }

  public RateTracker rateTracker;
  public MessageFormat minutesFormat;
  public MessageFormat secondsFormat;
  public int doneCount = 0;
  public String lastText = "";
  public int totalCount;
  public long lastUpdateTime;

  public ProgressEstimator(PropertySink monitor, MessageFormat secondsFormat, MessageFormat minutesFormat) {
    super(monitor);
    this.secondsFormat = secondsFormat;
    this.minutesFormat = minutesFormat;
    rateTracker = new RateTracker();
  }

  @Override
  public final void setEntry(String messageText, int workCount) {
    // A count of -1 keeps this object's total, done count and rate history.
    if(workCount != -1) {
      lastUpdateTime = System.currentTimeMillis();
      this.totalCount = workCount;
      this.doneCount = 0;
      rateTracker = new RateTracker();
    }
    super.setEntry(messageText, workCount);
  }

  @Override
  public final void setCount(int workDone) {
    if(this.totalCount != -1) {
      long timeMillis = System.currentTimeMillis();
      long timeDiff = timeMillis - lastUpdateTime;
      this.doneCount += workDone;
      // lastUpdateTime is set in setEntry, so the first sample waits more than a second after the
      // entry starts.
      if(this.doneCount > 0 && timeDiff > 1000) {
        String newText;
        lastUpdateTime = timeMillis;
        rateTracker.record(doneCount, timeMillis);
        double rate = rateTracker.getRate();
        if(rate > 0) {
          // remaining time is shown in minutes, in tens of seconds, or in seconds
          long timeRemaining = ((long)((totalCount - doneCount) / rate));
          if(timeRemaining > 60 * 1000) {
            long minutes = (timeRemaining / (60 * 1000));
            // Anything over a minute shows at least 2 minutes; for example, 90000 ms gives 1,
            // which is raised to 2.
            if(minutes < 2) {
              minutes = 2;
            }
            newText = minutesFormat.format(new Object[] {Long.toString(minutes)});
          }
          else
          if(timeRemaining > 10 * 1000) {
            long seconds = ((timeRemaining / (10 * 1000)) * 10);
            newText = secondsFormat.format(new Object[] {Long.toString(seconds)});
          }
          else {
            long seconds = (timeRemaining / 1000);
            if(seconds < 2) {
              seconds = 2;
            }
            newText = secondsFormat.format(new Object[] {Long.toString(seconds)});
          }
          if (! newText.equals(this.lastText)) {
            wrapped.setTitle2(newText);
            lastText = newText;
          }
        }
      }
    }
    super.setCount(workDone);
  }
}

package esign;

/**
 * A task that reports its progress to a monitor while it runs.
 */
public abstract class ProgressTask implements Runnable
{
   /** The monitor the task reports to. */
   public final PropertySink monitor;

   public ProgressTask(PropertySink monitor)
   {
      this.monitor = monitor;
   }
}

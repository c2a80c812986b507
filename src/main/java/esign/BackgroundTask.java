/*
 * Runs compute once on a worker thread built in the constructor and started by start, stores its
 * value in result, then queues onComplete on the Swing event thread. The Worker's volatile thread
 * field is the shared signal: it is cleared when compute ends, and awaitResult keeps joining until
 * it reads null.
 */
package esign;

import javax.swing.SwingUtilities;

public abstract class BackgroundTask {
   private BackgroundTask.Worker worker;
   public Object result;

   public abstract Object compute();

   public void onComplete() {
   }

   public final Object awaitResult() {
      Thread thread;
      while((thread = this.worker.thread) != null) {
         try {
            thread.join();
         } catch (InterruptedException e) {
            // On interruption the interrupt flag is restored and null is returned instead of the
            // result.
            Thread.currentThread().interrupt();
            return null;
         }
      }

      return this.result;
   }

   public BackgroundTask() {
      Runnable completion = new Runnable() {
         public final void run() {
            BackgroundTask.this.onComplete();
         }
      };
      Runnable body = new Runnable() {
         public final void run() {
            try {
               BackgroundTask.storeResult(BackgroundTask.this, BackgroundTask.this.compute());
            } finally {
               BackgroundTask.getWorker(BackgroundTask.this).release();
            }

            SwingUtilities.invokeLater(completion);
         }
      };
      Thread thread = new Thread(body);
      this.worker = new BackgroundTask.Worker(thread);
   }

   public final void start() {
      Thread thread;
      // Once the worker has finished the field is null, so a later start does nothing.
      if ((thread = this.worker.thread) != null) {
         thread.start();
      }

   }

   public static final void storeResult(BackgroundTask task, Object result) {
      task.result = result;
   }

   public static final BackgroundTask.Worker getWorker(BackgroundTask task) {
      return task.worker;
   }

   private static final class Worker {
      private volatile Thread thread;

      Worker(Thread thread) {
         this.thread = thread;
      }

      public final synchronized void release() {
         this.thread = null;
      }
   }
}

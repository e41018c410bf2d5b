package mylib;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * Runs the given tasks on a handler's thread and blocks the caller until every task has finished,
 * or runs them inline when already on that thread.
 */
public final class AwaitInvoker implements Runnable {
  public void invokeAndWait(Handler handler, Runnable... runnables) {
    mRunnables = runnables;
    // Posting and awaiting from the handler's own looper would deadlock, so tasks run directly
    // here.
    if (Looper.myLooper() == handler.getLooper()) {
      for (Runnable runnable : mRunnables) {
        runnable.run();
      }
    } else {
      // One count per task; an empty array gives a zero latch and await returns at once.
      mSignal = new CountDownLatch(runnables.length);
      handler.post(this);
      try {
        mSignal.await();
      } catch (InterruptedException e) {
        // Interrupted while waiting; keep the interrupt for the caller, stop waiting and return.
        Thread.currentThread().interrupt();
      }
    }
  }

  @Override
  public void run() {
    for (Runnable runnable : mRunnables) {
      try {
        runnable.run();
      } catch (Throwable t) {
        // Later tasks are skipped after a throw, so their counts are released here too.
        while (mSignal.getCount() > 1) {
          mSignal.countDown();
        }
        throw t;
      } finally {
        // Counted down even when a task throws, so the waiting thread is released.
        mSignal.countDown();
      }
    }
  }

  private CountDownLatch mSignal;
  private Runnable[] mRunnables;
}

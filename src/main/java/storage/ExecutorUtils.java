package storage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

/**
 * Utility class for dealing with {@link ExecutorService}s.
 */
public abstract class ExecutorUtils {
  /**
   * Shuts down an {@link ExecutorService} and awaits its termination, uninterruptibly.
   *
   * <p>The common {@link ForkJoinPool} is left untouched.
   *
   * <p>If the thread is interrupted while waiting, the executor is shut down immediately once,
   * the wait goes on, and the interrupt status is restored afterwards.
   */
  public static void shutdownAndAwait(ExecutorService executorService) {
    if (executorService == ForkJoinPool.commonPool()) {
      return;
    }
    boolean isTerminated = executorService.isTerminated();
    if (isTerminated) {
      return;
    }

    executorService.shutdown();
    boolean interrupted = false;
    do {
      try {
        isTerminated = executorService.awaitTermination(1, TimeUnit.DAYS);
      } catch (InterruptedException e) {
        if (!interrupted) {
          executorService.shutdownNow();
          interrupted = true;
        }
      }
    } while (!isTerminated);
    if (interrupted) {
      Thread.currentThread().interrupt();
    }
  }
}

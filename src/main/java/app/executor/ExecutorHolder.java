/*
 * Holds a process-wide, replaceable ExecutorFactory. The default factory builds fixed-size thread
 * pools whose idle threads expire, wrapped so that callers cannot reconfigure them.
 */
package app.executor;

import android.annotation.SuppressLint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorHolder {
  public static final ExecutorFactory defaultFactory = new DefaultExecutorFactory();

  /**
   * Volatile, so a factory assigned on one thread is seen by getFactory on other threads. It
   * starts as defaultFactory.
   */
  public static volatile ExecutorFactory factory = defaultFactory;

  public static ExecutorFactory getFactory() {
    return factory;
  }

  public static class DefaultExecutorFactory implements ExecutorFactory {
    @Override
    public ExecutorService newExecutor(ThreadFactory factory, ExecutorConfig executorConfig) {
      return createExecutor(1, factory, executorConfig);
    }

    @SuppressLint("ThreadPoolCreation")
    public ExecutorService createExecutor(int threads, ThreadFactory threadFactory, ExecutorConfig executorConfig) {
      // Core and maximum sizes are equal and the queue is unbounded, so at most threads tasks run
      // at once and the rest wait. executorConfig is not read here.
      ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS,
              new LinkedBlockingQueue(),
              threadFactory);
      executor.allowCoreThreadTimeOut(true);
      return Executors.unconfigurableExecutorService(executor);
    }
  }
}

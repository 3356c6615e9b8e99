/*
 * Background worker that takes TransactionTask objects from a priority queue one at a time and
 * runs them on a thread with its own looper. enqueue skips a task that the queue already holds by
 * equals. The loop blocks in take until a task arrives, runs it only if isRetryable returns true,
 * and posts onResult to the main thread through TaskManager when shouldRetry accepts the result.
 * An interrupt with quitting set clears the queue and ends the loop; without quitting it is
 * ignored.
 */
package request;

import android.os.Looper;

import app.task.TransactionTask;

import com.raizlabs.android.dbflow.config.FlowLog;

import java.util.concurrent.PriorityBlockingQueue;

public class RequestQueueThread extends Thread {

    public boolean quitting;

    public final PriorityBlockingQueue<TransactionTask> queue;

    public RequestQueueThread(String name) {
        super(name);
        this.quitting = false;

        this.queue = new PriorityBlockingQueue<TransactionTask>();
    }

    public void enqueue(TransactionTask r) {
        if (!this.queue.contains(r)) {
            this.queue.add(r);
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {
            TransactionTask request;
            try {
                request = this.queue.take();
            } catch (InterruptedException e) {
                if (this.quitting) {
                    synchronized (this.queue) {
                        this.queue.clear();
                    }
                    return;
                }

                continue;
            }
            try {
                if (request.isRetryable()) {
                    FlowLog.Level logLevel = FlowLog.Level.I;
                    if (FlowLog.isEnabled(logLevel)) {
                        FlowLog.log(logLevel, "Size is " + this.queue.size() + " executing " + request.getName());
                    }

                    final Object result = request.execute();

                    if (request.shouldRetry(result)) {
                        TaskManager.getInstance().postOnMain(new Runnable() {
                            @Override
                            public void run() {
                                request.onResult(result);
                            }
                        });
                    }

                }
            } catch (Throwable t) {
                // Any failure in a task is rethrown unchecked, which ends the loop.
                throw new RuntimeException(t);
            }
        }
    }
}

// Stand-in for the firebase-messaging executor factory interface (internal, under no usable name
// in the served AAR) that the copied app/executor/ExecutorHolder implements.
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public interface ExecutorFactory {

    ExecutorService newExecutor(ThreadFactory factory, ExecutorConfig executorConfig);
}

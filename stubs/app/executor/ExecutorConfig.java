// Stand-in for the firebase-messaging executor setting (internal, under no usable name in the
// served AAR) that ExecutorFactory.newExecutor takes. Nothing reads a member of it.
package app.executor;

public final class ExecutorConfig {
}

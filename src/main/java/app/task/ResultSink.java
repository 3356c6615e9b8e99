package app.task;

/**
 * Type handed to a {@link ResultTask}; declares no methods.
 * 
 * @param <ResultClass>
 *            the type of result
 */
public interface ResultSink<ResultClass> {
}

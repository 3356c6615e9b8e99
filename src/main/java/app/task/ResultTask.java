package app.task;

import request.SyncRequest;

/**
 * Base class for tasks that produce a result.
 * 
 * @param <ResultClass>
 *            the type of result this task produces
 */
public abstract class ResultTask<ResultClass> extends
		TransactionTask<ResultClass> {

	public ResultTask(SyncRequest request, ResultSink<ResultClass> resultSink) {
		super(request);

	}

	/**
	 * Results of this task never require a retry.
	 */
	@Override
	public boolean shouldRetry(ResultClass result) {
		// Repeats the base default, so subclasses inherit "no retry" unless they override it.
		return false;
	}

	/**
	 * Called with the computed result; does nothing by default.
	 */
	@Override
	public void onResult(ResultClass result) {
	};
}

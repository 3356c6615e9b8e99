package app.task;

import request.SyncRequest;

/**
 * Abstract task working on a {@link SyncRequest}. Tasks are comparable by
 * the type of their request.
 * 
 * @param <TransactionResult>
 *            the type of result this task produces
 */
abstract public class TransactionTask<TransactionResult> implements
		Comparable<TransactionTask> {

	public SyncRequest request;

	/**
	 * What to do when this task shall be executed
	 */
	public abstract TransactionResult execute();

	/**
	 * What to do when the result computation is complete and a change has to
	 * occur.
	 */
	public void onResult(TransactionResult result) {
	};

	/**
	 * Requires a non-null request.
	 */
	public String getName() {
		return request.getLabel();
	}

	/**
	 * Identifies whether or not this task contains enough data to not require a
	 * retry
	 * 
	 * @return false if no retry is necessary, true else
	 */
	public boolean shouldRetry(TransactionResult result) {
		return false;
	}

	/**
	 * Identifies whether or not this task should be retried while retry loops
	 * 
	 * default is true
	 * 
	 * @return isRetryable
	 */
	public boolean isRetryable() {
		return true;
	}

	public TransactionTask(SyncRequest request) {
		this.request = request;

	}

	/**
	 * Orders tasks by the difference between the types of their requests.
	 */
	@Override
	public int compareTo(TransactionTask another) {
		// A task with a lower request type sorts first. Example: this
		// type 1 against type 5 gives -4, so this task comes first.
		return this.request.getType() - another.request.getType();
	}

	public static int highPriority = 1, lowPriority = 5;
	public static int counter;

	public TransactionTask() {
		// Creates its own request, so getName works without one being passed in.
		this.request = SyncRequest.createRequest();
	}
}

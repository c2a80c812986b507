package esign;

/**
 * A task with a singly-linked structure to chain runs.
 *
 * (Note: Caller might need to synchronize.)
 */
public final class RunnableChain {

	public RunnableChain() {
		super();
	}

	public Runnable then;

	public RunnableChain next;

	/**
	 * Runs the rest of the chain first, then this task.
	 */
	public final void run() {
		// The rest of the chain runs first, so tasks run from the last link back to this one; each
		// link adds one stack frame.
		if (next != null) {
			next.run();
		}

		// then must not be null, or the run fails after the rest of the chain has run.
		then.run();
	}
}

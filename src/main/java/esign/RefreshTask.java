/*
 * Runnable that refreshes the owner's outer view with its diagram children, read when it runs.
 */
package esign;

public final class RefreshTask implements Runnable {
	public final Scene2ItemListener			owner;

	public RefreshTask(Scene2ItemListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.outer.refresh(owner.outer.diagram.children);
	}
}

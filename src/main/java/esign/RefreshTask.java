package esign;

/**
 * Runnable that refreshes the owner's outer view with the diagram's children.
 */
public final class RefreshTask implements Runnable {
	public final RefreshOwner			owner;

	public RefreshTask(RefreshOwner owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.outer.refresh(owner.outer.diagram.getChildList());
	}
}

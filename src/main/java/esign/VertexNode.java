/*
 * Singly linked vertex with bit flags: bit 1 marked, 2 hidden, 4 locked. compareVertices orders
 * vertices by angle around the origin, and sortLinked merge-sorts a next-linked chain in that
 * order.
 */
package esign;

public final class VertexNode {
	public int x;

	public int y;

	public int flags;

	public VertexNode next;

	public VertexNode link;

	public DoubleLinkNode owner;

	public DoubleLinkNode data;

	public final void setMarked(boolean marked) {
		if (marked) {
			flags |= 1;
		} else {
			flags &= ~1;
		}
	}

	public final boolean isMarked() {
		if ((flags & 1) > 0) {
			return true;
		}
		return false;
	}

	public final void setHidden(boolean hidden) {
		if (hidden) {
			flags |= 2;
		} else {
			flags &= ~2;
		}
	}

	public final boolean isHidden() {
		if ((flags & 2) > 0) {
			return true;
		}
		return false;
	}

	public final void setLocked(boolean locked) {
		if (locked) {
			flags |= 4;
		} else {
			flags &= ~4;
		}
	}

	public final boolean isLocked() {
		if ((flags & 4) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Marked vertices clear the owner's layer, unmarked ones its group; owner must be non-null.
	 */
	public final void clearLink() {
		if (isMarked()) {
			owner.layer = null;
		} else {
			owner.group = null;
		}
	}

	public static final int compareVertices(VertexNode first, VertexNode second) {
		// Quadrants run counter-clockwise from the positive x axis: (1,0) is 0, (0,1) is 1, (-1,0)
		// is 2 and (0,-1) is 3, and the origin also falls in 3.
		int quadrantA = quadrant(first.x, first.y);
		int quadrantB = quadrant(second.x, second.y);
		if (quadrantA != quadrantB) {
			return quadrantA - quadrantB;
		}
		// Within one quadrant the sign of the cross product orders by angle, computed in long to
		// avoid int overflow. E.g. (1,0) against (1,1) gives 0*1-1*1 = -1, so (1,0) comes first.
		long l = (long) first.y * (long) second.x - (long) first.x * (long) second.y;
		if (l < 0L) {
			return -1;
		}
		if (l > 0L) {
			return 1;
		}
		// Vertices on the same ray put unlocked before locked; otherwise they compare as 0.
		int isLockA = 0;
		if (first.isLocked()) {
			isLockA = 1;
		}
		int isLockB = 0;
		if (second.isLocked()) {
			isLockB = 1;
		}
		return isLockA - isLockB;
	}

	public static final int quadrant(int x, int y) {
		if (x > 0 && y >= 0)
			return 0;
		if (x <= 0 && y > 0)
			return 1;
		if (x < 0 && y <= 0)
			return 2;
		return 3;
	}

	/**
	 * Sorts the list starting at heads[0] with a bottom-up merge sort, stores
	 * the new head in heads[0] and returns the new tail.
	 */
	public static final VertexNode sortLinked(VertexNode heads[]) {
		VertexNode first = heads[0];
		// An empty list returns null and a single node returns itself, leaving heads[0] unchanged.
		if (first == null)
			return null;
		if (first.next == null)
			return first;
		// Four dummy heads: lists 0/1 and 2/3 swap roles as source and target pair on every pass.
		VertexNode lists[] = { new VertexNode(), new VertexNode(), new VertexNode(), new VertexNode() };
		// split the nodes alternately into lists 0 and 1
		lists[0].next = first;
		VertexNode second = first.next;
		lists[1].next = second;
		for (VertexNode node = second.next; node != null; node = node.next) {
			first.next = node;
			first = node;
			if ((node = node.next) == null)
				break;
			second.next = node;
			second = node;
		}
		second.next = null;
		first.next = null;
		// runLength doubles each pass; each run from list 0 merges with the matching run from list
		// 1.
		int runLength = 1;
		int source = 0;
		while (true) {
			int target = 2 - source;
			VertexNode left = lists[source].next;
			VertexNode right = lists[source + 1].next;
			VertexNode tails[] = { lists[target], lists[target + 1] };
			int output = 0;
			// merge pairs of runs, sending the results alternately to both target lists
			while (left != null || right != null) {
				int leftCount = runLength;
				int rightCount = runLength;
				VertexNode tail = tails[output];
				while ((left != null && leftCount > 0) || (right != null && rightCount > 0)) {
					if (left != null && leftCount > 0
							&& (right == null || rightCount < 1 || compareVertices(left, right) <= 0)) {
						tail.next = left;
						tail = left;
						left = left.next;
						leftCount--;
					} else {
						tail.next = right;
						tail = right;
						right = right.next;
						rightCount--;
					}
				}
				tails[output] = tail;
				output ^= 1;
			}
			// Both tails are cut so nodes from the previous pass do not stay linked after them.
			tails[1].next = null;
			tails[0].next = null;
			// An empty second target list means everything merged into one run, so the sort is
			// done.
			if (lists[target + 1].next == null) {
				heads[0] = lists[target].next;
				return tails[0];
			}
			source = target;
			runLength *= 2;
		}
	}
}

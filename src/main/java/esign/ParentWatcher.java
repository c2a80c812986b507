/*
 * Registers a watcher as a decoration and as a "parent" listener on a surface and on every
 * ancestor above it, and forwards layer changes to a list of visitors. When any watched surface
 * gets a new parent, the old parent chain is unhooked and the new one is hooked, so the
 * registration follows the hierarchy. The visitor array is replaced rather than edited in place,
 * and it is null when empty.
 */
package esign;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class ParentWatcher implements PropertyChangeListener, LayerListener {

	public final DrawingSurface surface;

	public Visitor3[] visitors;

	public ParentWatcher(DrawingSurface surface) {
		this.visitors = null;
		this.surface = surface;
		this.attach(surface);
	}

	public final void addVisitor(Visitor3 visitor) {
		int length;
		if (this.visitors == null) {
			this.visitors = new Visitor3[] { visitor };
			return;
		}
		// Copy-on-write: builds a new array one element longer, so a notification already
		// iterating the old array is unaffected. Duplicates are allowed.
		Visitor3[] grown = new Visitor3[(length = this.visitors.length) + 1];
		System.arraycopy(this.visitors, 0, grown, 0, length);
		grown[length] = visitor;
		this.visitors = grown;
	}

	/** Registers this watcher on the given surface and all of its ancestors. */
	public final void attach(DrawingSurface start) {
		for (DrawingSurface current = start; current != null; current = current.getParent()) {
			current.addDecoration(this);
			current.addPropertyListener("parent", this);
		}
		return;
	}

	public final void dispose() {
		this.detach(this.surface);
		this.visitors = null;
		return;
	}

	public final void onLayerChanged(DrawingSurface changed) {
		this.notifyVisitors(changed);
		return;
	}

	public final void notifyVisitors(DrawingSurface changed) {
		if (this.visitors == null) {
			return;
		}
		// Iterates a local copy of the reference, so visitors added or removed during dispatch
		// take effect only on the next notification.
		Visitor3[] snapshot = this.visitors;
		for (int index = 0; index < snapshot.length; index++) {
			snapshot[index].visit(changed);
		}
		return;
	}

	public final boolean hasNoVisitors() {
		if (this.visitors == null) {
			return true;
		}
		return false;
	}

	public final void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName().equals("parent")) {
			DrawingSurface oldParent = (DrawingSurface) event.getOldValue();
			DrawingSurface newParent = (DrawingSurface) event.getNewValue();
			if (oldParent != null) {
				this.detach(oldParent);
			}
			if (newParent != null) {
				this.attach(newParent);
			}
		}
		return;
	}

	public final void removeVisitor(Visitor3 visitor) {
		if (this.visitors == null) {
			return;
		}
		for (int index = 0; index < this.visitors.length; index++) {
			if (this.visitors[index] == visitor) {
				// Removes only the first identical entry. For example, with length 3 and index 1,
				// element 0 is copied, then one element from index 2 goes into index 1. Removing
				// the last visitor sets the array to null, which hasNoVisitors relies on.
				int newLength = this.visitors.length - 1;
				Visitor3[] shrunk = null;
				if (newLength != 0) {
					shrunk = new Visitor3[newLength];
					System.arraycopy(this.visitors, 0, shrunk, 0, index);
					System.arraycopy(this.visitors, index + 1, shrunk, index, newLength
							- index);
				}
				this.visitors = shrunk;
				return;
			}
		}
		return;
	}

	/** Unregisters this watcher from the given surface and all of its ancestors. */
	public final void detach(DrawingSurface start) {
		for (DrawingSurface current = start; current != null; current = current
				.getParent()) {
			current.removeDecoration(this);
			current.removePropertyListener("parent", this);
		}
		return;
	}

}

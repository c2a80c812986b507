/*
 * Event whose source is a model holder and which carries the changed selection, checked by
 * Assert.notNull.
 */
package esign;

import java.util.EventObject;

public final class ModelChangeEvent extends EventObject {
	public Selection change;

	public ModelChangeEvent(ModelHolder3 holder, Selection selection) {
		super(holder);
		Assert.notNull(selection);
		change = selection;
	}

	public final ModelHolder3 getSourceModel() {
		return (ModelHolder3) getSource();
	}
}

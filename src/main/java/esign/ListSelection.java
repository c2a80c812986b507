/*
 * Holds a list model and a single-selection model that can be shared by one or more JList views.
 * Listeners attach to the selection model, and getSelected maps the selected index back to the
 * ItemBinding stored at that position, or null when nothing is selected.
 */
package esign;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

public final class ListSelection
{
	public DefaultListModel items;
	public ListSelectionModel selectionModel;
	
	public ListSelection() {
		this.items = new DefaultListModel();
		this.selectionModel = new DefaultListSelectionModel();
		this.selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
	
	public final void addSelectionListener(final ListSelectionListener listener) {
		this.selectionModel.addListSelectionListener(listener);
	}
	
	public final ItemBinding getSelected() {
		final int index;
		// In single-selection mode the minimum index is the selected one; -1 means no selection
		// and returns null, and each item is assumed to be an ItemBinding.
		return (ItemBinding)(((index = this.selectionModel.getMinSelectionIndex()) == -1) ? null : this.items.getElementAt(index));
	}
	
	public final JList createList() {
		JList list;
		(list = new JList(this.items)).setSelectionModel(this.selectionModel);
		return list;
	}
}

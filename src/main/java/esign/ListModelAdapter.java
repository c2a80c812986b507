/*
 * Presents a DefaultListModel as a mutable combo box model. Reads and edits go straight to the
 * wrapped model, and the events that model fires come back through this listener and are re-fired
 * with the adapter as source. The selection is kept here, not in the wrapped model.
 */
package esign;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListModel;
import javax.swing.MutableComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public final class ListModelAdapter extends AbstractListModel implements MutableComboBoxModel, ListDataListener {

	public ListModelAdapter(DefaultListModel defaultlistmodel)
	{
		setModel(defaultlistmodel);
	}

	public final void setModel(DefaultListModel model)
	{
		// Unregisters from the old model first, so its events stop arriving; a null model is
		// accepted, but size and element calls then fail.
		if(this.model != null)
			this.model.removeListDataListener(this);
		this.model = model;
		if(this.model != null)
			this.model.addListDataListener(this);
	}

	public final void setSelectedItem(Object selected)
	{
		// Fires only on a real change, so setting null over null, or an equal object, does
		// nothing; -1, -1 is the range used for a selection change.
		if(selection != null && !selection.equals(selected) || selection == null && selected != null)
		{
			selection = selected;
			fireContentsChanged(this, -1, -1);
		}
	}

	public final Object getSelectedItem()
	{
		return selection;
	}

	public final int getSize()
	{
		return model.getSize();
	}

	public final Object getElementAt(int index)
	{
		return model.getElementAt(index);
	}

	public final void addElement(Object obj)
	{
		model.addElement(obj);
	}

	public final void insertElementAt(Object obj, int index)
	{
		model.insertElementAt(obj, index);
	}

	public final void removeElementAt(int index)
	{
		model.removeElementAt(index);
	}

	public final void removeElement(Object obj)
	{
		model.removeElement(obj);
	}

	public final void intervalAdded(ListDataEvent listdataevent)
	{
		fireIntervalAdded(this, listdataevent.getIndex0(), listdataevent.getIndex1());
	}

	// Drops the selection once the selected element is no longer in the model.
	public final void intervalRemoved(ListDataEvent listdataevent)
	{
		// Checked before re-firing so listeners see the cleared selection: once the selected "A"
		// is removed, indexOf returns -1 and the selection becomes null.
		if(model.indexOf(selection) == -1)
			selection = null;
		fireIntervalRemoved(this, listdataevent.getIndex0(), listdataevent.getIndex1());
	}

	public final void contentsChanged(ListDataEvent listdataevent)
	{
		fireContentsChanged(this, listdataevent.getIndex0(), listdataevent.getIndex1());
	}

	public Object selection;
	public DefaultListModel model;
}

/*
 * Cell editor built on a JComboBox whose items are either plain values or KeyValueModel entries.
 * The create factory picks a number or string combo box; for lists made wholly of KeyValueModel
 * items it sorts them by locale collation, and when the list is also editable it fits a
 * KeyValueCellRenderer. createTextureEditor builds a non-editable texture list. getCellEditorValue
 * maps edited text back to a matching KeyValueModel item. addItemSorted and setItems change the
 * list later, and copyEditor builds a second editor that shares the source's model.
 */
package com.belretra.assortment.editor;

import com.belretra.assortment.model.KeyValueModel;
import com.belretra.assortment.renderer.KeyValueCellRenderer;
import com.belretra.assortment.renderer.TextureCellRenderer;

import java.text.Collator;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class ComboBoxCellEditor extends DefaultCellEditor {
	/**
	 * Filled only by create, and only for editable lists made wholly of KeyValueModel items;
	 * containsItem reads it.
	 */
	public Object[] items;

	public ComboBoxCellEditor(JComboBox comboBox) {
		super(comboBox);
		// Editing starts on a double click, so a single click only selects the cell.
		this.clickCountToStart = 2;
	}

	public final boolean isComboEditable() {
		JComboBox comboBox = (JComboBox) this.editorComponent;
		return comboBox.isEditable();
	}

	/**
	 * Installs an empty model and the basic renderer, dropping any KeyValue or texture renderer
	 * set before.
	 */
	public final void clearItems() {
		JComboBox comboBox = (JComboBox) this.editorComponent;
		comboBox.setModel(new DefaultComboBoxModel());
		comboBox.setRenderer(new BasicComboBoxRenderer.UIResource());
	}

	@Override
	public final Object getCellEditorValue() {
		// Null and KeyValueModel values pass through unchanged. Strings are trimmed and compared
		// as text with each item's value, so typing " Oak " matches an item whose value is "Oak".
		// If a non-KeyValueModel item comes before any match, the value is returned as it is. With
		// no match, including an empty list, the text is wrapped in a new KeyValueModel.
		Object value = super.getCellEditorValue();
		if (value == null) {
			return null;
		} else if (value instanceof KeyValueModel) {
			return value;
		} else {
			if (value instanceof String) {
				String trimmed = value.toString().trim();
				value = trimmed;
			}

			Object[] items = this.getItems();

			KeyValueModel item;
			for (int i = 0; i < items.length; ++i) {
				if (!(items[i] instanceof KeyValueModel)) {
					// Editors with plain items keep the edited value as it is.
					return value;
				}
				item = (KeyValueModel) items[i];
				if (item.getValue().toString().equals(value.toString())) {
					// A clone is returned so that editing the cell cannot change the shared list
					// item.
					return item.clone();
				}
			}

			return new KeyValueModel(value);
		}
	}

	/**
	 * Compares by identity, not equals, against the items field.
	 */
	public final boolean containsItem(Object value) {
		for (int i = 0; i < this.items.length; ++i) {
			if (value == this.items[i]) {
				return true;
			}
		}

		return false;
	}

	public final Object[] getItems() {
		JComboBox comboBox = (JComboBox) this.editorComponent;
		int numItems = comboBox.getItemCount();
		Object[] items = new Object[numItems];

		for (int i = 0; i < numItems; ++i) {
			items[i] = comboBox.getItemAt(i);
		}

		return items;
	}

	public final ComboBoxModel getComboModel() {
		JComboBox comboBox = (JComboBox) this.editorComponent;
		return comboBox.getModel();
	}

	/**
	 * Skips null, empty strings and numbers equal to zero, judged on a KeyValueModel's value. It
	 * also skips items whose text already appears in the list. Otherwise it inserts before the
	 * first item whose text sorts after it with String.compareTo, so "B" added to [A, C] lands at
	 * index 1, and capitals sort before lower case.
	 */
	public final void addItemSorted(Object item) {
		if (item == null) {
			return;
		}

		Object value = item;
		if (item instanceof KeyValueModel) {
			value = ((KeyValueModel) item).getValue();
		}

		if (value instanceof String) {
			if (value.toString().length() == 0) {
				return;
			}
		} else if (value instanceof Number && ((Number) value).doubleValue() == 0.0D) {
			return;
		}

		JComboBox comboBox = (JComboBox) this.editorComponent;
		int itemsNum = comboBox.getItemCount();
		String item2 = item.toString();

		for (int i = 0; i < itemsNum; ++i) {
			if (comboBox.getItemAt(i).toString().equals(item2)) {
				return;
			}
		}

		for (int i = 0; i < itemsNum; ++i) {
			if (comboBox.getItemAt(i).toString().compareTo(item2) > 0) {
				comboBox.insertItemAt(item, i);
				return;
			}
		}

		comboBox.addItem(item);
	}

	public final void setItems(Collection itemsToSet) {
		JComboBox comboBox = (JComboBox) this.editorComponent;
		// The list is emptied first, so a null collection leaves it empty.
		comboBox.removeAllItems();
		if (itemsToSet != null) {
			Iterator itr = itemsToSet.iterator();

			while (itr.hasNext()) {
				comboBox.addItem(itr.next());
			}
		}

	}

	public static final ComboBoxCellEditor create(Object[] items, boolean canBeEditable, boolean numbersOnly) {
		JComboBox comboBox;
		if (numbersOnly) {
			comboBox = new NumberComboBox();
		} else {
			comboBox = new StringComboBox();
		}

		comboBox.setEditable(canBeEditable);
		// treatAsStrings starts true for number lists and becomes true once any item is not a
		// KeyValueModel. Only lists made wholly of KeyValueModel items are sorted, and the sort
		// reorders the caller's array in place.
		boolean treatAsStrings = numbersOnly;
		if (items != null) {
			int i;
			for (i = 0; i < items.length; ++i) {
				if (!treatAsStrings && !(items[i] instanceof KeyValueModel)) {
					treatAsStrings = true;
				}
			}

			if (!treatAsStrings) {
				final Collator collator = Collator.getInstance();
				Arrays.sort(items, new Comparator() {

					public final int compare(Object o1, Object o2) {
						return collator.compare(o1.toString(), o2.toString());
					}
				});
			}

			for (i = 0; i < items.length; ++i) {
				comboBox.addItem(items[i]);
			}
		}

		ComboBoxCellEditor result = new ComboBoxCellEditor(comboBox);
		// Only editable lists of KeyValueModel items get the custom renderer and keep the array in
		// items.
		if (canBeEditable && !treatAsStrings) {
			comboBox.setRenderer(new KeyValueCellRenderer(result));
			result.items = items;
		}

		return result;
	}

	public static final ComboBoxCellEditor createTextureEditor(Object[] items) {
		JComboBox comboBox = new JComboBox();
		comboBox.setEditable(false);
		comboBox.setRenderer(new TextureCellRenderer());
		if (items != null) {
			for (int i = 0; i < items.length; ++i) {
				comboBox.addItem(items[i]);
			}
		}

		ComboBoxCellEditor result = new ComboBoxCellEditor(comboBox);
		return result;
	}

	/**
	 * The copy shares the source's ComboBoxModel, so item changes made through either editor show
	 * in both. The renderer is recreated only for texture and KeyValue renderers, and the new
	 * KeyValueCellRenderer is tied to the source editor. The items field of the copy stays null.
	 */
	public static final ComboBoxCellEditor copyEditor(ComboBoxCellEditor editor) {
		JComboBox comboBoxSrc = (JComboBox) editor.editorComponent;
		JComboBox comboBoxDst;
		if (comboBoxSrc instanceof NumberComboBox) {
			comboBoxDst = new NumberComboBox();
		} else if (comboBoxSrc instanceof StringComboBox) {
			comboBoxDst = new StringComboBox();
		} else {
			comboBoxDst = new JComboBox();
		}

		comboBoxDst.setModel(comboBoxSrc.getModel());
		comboBoxDst.setEditable(comboBoxSrc.isEditable());
		if (comboBoxSrc.getRenderer() instanceof TextureCellRenderer) {
			comboBoxDst.setRenderer(new TextureCellRenderer());
		} else if (comboBoxSrc.getRenderer() instanceof KeyValueCellRenderer) {
			comboBoxDst.setRenderer(new KeyValueCellRenderer(editor));
		}

		ComboBoxCellEditor result = new ComboBoxCellEditor(comboBoxDst);
		return result;
	}
}

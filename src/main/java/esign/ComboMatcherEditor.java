/*
 * Turns list selections into matcher changes for a Glazed Lists filter. The constructor registers
 * it as the list's selection listener, and each non-null selection fires a ValueMatcher built from
 * the selected record's number and the stored DAO type.
 */
package esign;

import ca.odell.glazedlists.matchers.AbstractMatcherEditor;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class ComboMatcherEditor extends AbstractMatcherEditor implements ListSelectionListener {
	private JList list;
	private int daoType;
	private static Logger LOGGER = Logger.getLogger("com.belretra.commerce.gui.ComboMatcher");

	public ComboMatcherEditor(JList list, int daoType) {
		this.list = list;
		this.daoType = daoType;
		list.addListSelectionListener(this);
	}

	public final void valueChanged(ListSelectionEvent listselectionevent) {
		Object obj;
		// A cleared selection (null) fires nothing, so the previous filter stays in place.
		if ((obj = list.getSelectedValue()) != null)
			if (obj instanceof String) {
				fireChanged(new ValueMatcher(ValueMatcher.WILDCARD, daoType));
			} else
				try {
					int i = -1;
					// daoType 1 uses a model record's kind, 3 a customer's id and 2 a building
					// project's id; any other type throws, and that exception is not caught here.
					if (daoType == 1) {
						ModelRecord modelrecord;
						i = (modelrecord = (ModelRecord) obj).kind;
					} else if (daoType == 3) {
						Customer customer;
						i = (customer = (Customer) obj).id;
					} else if (daoType == 2) {
						BuildingProject buildingproject;
						i = (buildingproject = (BuildingProject) obj).id;
					} else {
						IllegalArgumentException illegalargumentexception = new IllegalArgumentException(
								"DAO-Type not known! (" + daoType + ")");
						throw illegalargumentexception;
					}
					fireChanged(new ValueMatcher(i, daoType));
				} catch (ClassCastException classcastexception) {
					// A selected object of the wrong class for daoType is only logged, and no
					// change is fired.
					LOGGER.log(Level.SEVERE,
							"DAO-Type not known! " + obj, classcastexception);
				}
	}
}

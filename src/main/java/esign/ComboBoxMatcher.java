/*
 * Turns combo box selections into filter changes for a Glazed Lists matcher editor. On each
 * selection event it reads the selected item, derives an integer key from it according to the
 * daoType given at construction, and fires a ValueMatcher holding that key and daoType. A String
 * selection fires a wildcard matcher instead.
 */
package esign;

import ca.odell.glazedlists.matchers.AbstractMatcherEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;

public final class ComboBoxMatcher extends AbstractMatcherEditor implements ActionListener{

    private static Logger logger = Logger.getLogger("com.belretra.commerce.gui.ComboBoxMatcher");
    private JComboBox comboBox;
    private int daoType;

    public ComboBoxMatcher(JComboBox comboBox, int daoType) {
        this.comboBox = comboBox;
        this.daoType = daoType;
        // Registering here means every action event from the box runs actionPerformed.
        comboBox.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        Object selectedItem = comboBox.getSelectedItem();
        int modeltypekind = 0;

        // A null selection, such as on an empty box, fires nothing, so the current filter stays in
        // place.
        if (selectedItem == null) {
            return;
        }
        
        if(selectedItem instanceof String) {
            fireChanged(new ValueMatcher(ValueMatcher.WILDCARD, daoType));
        }else {
            try {
                // For a Quote, the key comes from its related object for the same daoType.
                if(selectedItem instanceof Quote) {
                    Quote quoteRecord = (Quote) selectedItem;
                    if (daoType == 2) {
                        modeltypekind = quoteRecord.category.id;
                    }else if (daoType == 1) {
                        modeltypekind = quoteRecord.salesRepresentative.kind;
                    }else if (daoType == 3) {
                        modeltypekind = quoteRecord.customer.id;
                    }else {
                        throw new IllegalArgumentException("DAO-Type not known! ("+daoType+")");
                    }
                }else {
                    // Other items are cast by daoType: 2 expects a BuildingProject, 1 a
                    // ModelRecord and 3 a Customer. Any other daoType throws
                    // IllegalArgumentException, which is not caught here and leaves
                    // actionPerformed.
                    if (daoType == 2) {
                        modeltypekind = ((BuildingProject)selectedItem).id;
                    }else if (daoType == 1) {
                        modeltypekind = ((ModelRecord)selectedItem).kind;
                    }else if (daoType == 3) {
                        modeltypekind = ((Customer)selectedItem).id;
                    }else {
                        throw new IllegalArgumentException("DAO-Type not known! ("+daoType+")");
                    }
                }
                fireChanged(new ValueMatcher(modeltypekind, daoType));
            }catch(ClassCastException cce) {
                logger.log(Level.SEVERE, "DAO-Type not known!", cce);
            }
        }

    }

}

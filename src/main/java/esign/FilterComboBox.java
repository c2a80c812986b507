/*
 * Combo box showing an all-items entry followed by one Quote per distinct key from a filter list.
 * filterType picks the key: 1 is the sales representative's kind, 3 the customer id and 2 the
 * category id. Entries live in a BasicEventList wrapped by the EventComboBoxModel that
 * rebuildModel installs, so clearing or adding to items updates the box. setFilterList stores the
 * list and fills the entries, or, when the list is empty, disables the box and shows a no-data
 * text.
 */
package esign;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.swing.EventComboBoxModel;

import com.belretra.util.ApplicationConfig;

import java.util.ArrayList;

import javax.swing.JComboBox;

public final class FilterComboBox extends JComboBox {
    private String allItemsText = ApplicationConfig.getLocalizedString("FilterComboBox.item.allItems");
    private EventComboBoxModel comboModel;
    private int filterType;
    private EventList filterList;
    private EventList items = new BasicEventList();
    private String noDataText = ApplicationConfig.getLocalizedString("FilterComboBox.item.noDataAvaliable");

    public FilterComboBox(int filterType, String allItemsText) {
        this.filterType = filterType;
        this.allItemsText = allItemsText;
        rebuildModel();
    }

    public final void rebuildModel() {
        this.comboModel = new EventComboBoxModel(this.items);
        setModel(this.comboModel);
        setRenderer(new ListItemRenderer(this.filterType));
    }

    public final void refreshItems() {
        // Keys already used, so each key adds only its first quote; e.g. type 3 with customer ids
        // 7, 7, 9 yields the all-items entry, the first quote of 7 and the quote of 9.
        ArrayList userByID = new ArrayList();
        this.items.clear();
        if (this.filterList == null || this.filterList.size() == 0) {
            setEnabled(false);
            return;
        }
        this.items.add(this.allItemsText);
        for (int j = 0; j < this.filterList.size(); j++) {
            if (this.filterType == 1) {
                Quote quote = (Quote) this.filterList.get(j);
                if (!userByID.contains(quote.salesRepresentative.kind)) {
                    this.items.add(this.filterList.get(j));
                    userByID.add(Integer.valueOf(quote.salesRepresentative.kind));
                }
            } else if (this.filterType == 3) {
                Quote quote2 = (Quote) this.filterList.get(j);
                if (!userByID.contains(quote2.customer.id)) {
                    this.items.add(this.filterList.get(j));
                    userByID.add(Integer.valueOf(quote2.customer.id));
                }
            } else if (this.filterType == 2) {
                Quote quote3 = (Quote) this.filterList.get(j);
                // Quotes without a category are left out for type 2.
                if (quote3.category != null && !userByID.contains(quote3.category.id)) {
                    this.items.add(this.filterList.get(j));
                    userByID.add(Integer.valueOf(quote3.category.id));
                }
            }
        }
        setEnabled(true);
    }

    public final void setFilterList(FilterList filterList) {
        this.filterList = filterList;
        // filterList must be non-null, since size() is read from it directly.
        if (filterList.size() != 0) {
            setEnabled(true);
            refreshItems();
        } else {
            setEnabled(false);
            this.items.clear();
            this.items.add(this.noDataText);
        }
        // Selects the first entry when nothing is selected; any exception from that call is
        // swallowed.
        if (getSelectedIndex() == -1) {
            try {
                setSelectedIndex(0);
            } catch (Exception e) {
            }
        }
    }

    public final void selectItem(Object item) {
        this.comboModel.setSelectedItem(item);
    }
}

/*
 * Shows a modal dialog that lists records of one kind, picked by selectorType 1, 2 or 3, inside a
 * MasterDetailPanel and reports which one the user chose. setup sets the title, header text and
 * icon for that kind, and createContent loads every record from the QuoteDao, sorts them and
 * builds the panel. A selection requested before the panel exists waits in pendingSelection and is
 * applied once createContent has built listPanel.
 */
package esign;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.SortedList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Comparator;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Prompts the user with a list of objects and lets her choose one.
 */
public final class QuoteObjectSelectorDialog extends TitleAreaDialog {
  private DaoFactory source;
  private QuoteDao objects;
  private int selectorType;
  private MasterDetailPanel listPanel;
  /**
   * Holds an object passed to setSelected before createContent has run; it is cleared once
   * applied.
   */
  private Object pendingSelection;
  
  public QuoteObjectSelectorDialog(JFrame parent, DaoFactory source, int selectorType) {
    super(parent, true);
    this.source = source;
    this.selectorType = selectorType;
    objects = source.getQuoteDao();
  }
  
  @Override
  public final void setup() {
    setPreferredSize(new Dimension(750, 500));
    String headerText, iconFilename;
    if (selectorType == 1) {
      setTitle(getString("QuoteObjectSelectorDialog.title.salesRepresentative"));
      headerText = getString("QuoteObjectSelectorDialog.header.text.salesRepresentative");
      iconFilename = "salesrepresentative_large.gif";
    }
    else if (selectorType == 3) {
      setTitle(getString("QuoteObjectSelectorDialog.title.customer"));
      headerText = getString("QuoteObjectSelectorDialog.header.text.customer");
      iconFilename = "customer_large.gif";      
    }
    else if (selectorType == 2) {
      setTitle(getString("QuoteObjectSelectorDialog.title.buildingProject"));
      headerText = getString("QuoteObjectSelectorDialog.header.text.buildingProject");
      iconFilename = "buildingproject_large.gif";      
    }
    else {
      // Any selectorType other than 1, 2 or 3 has no title, header or icon, so it is rejected with
      // IllegalArgumentException.
      throw new IllegalArgumentException();
    }
    setHeader(headerText, getString("QuoteObjectSelectorDialog.header.description"), 
        getIcon("media/quotemanager/" + iconFilename), 100);
  }
  
  @Override
  public final JComponent createContent() {
    JPanel panel = new JPanel(new BorderLayout());
    EventList items = new BasicEventList();
    items.addAll(objects.loadAll());
    // Orders newest first: compare checks the second argument's creationDate against the first, so
    // a record created later sorts ahead of an earlier one.
    SortedList sorted = new SortedList(items, new Comparator() {
      public int compare(Object quote1, Object quote2) {
        return compareByDate((Quote) quote1, (Quote) quote2);
      }

      public int compareByDate(Quote quote1, Quote quote2) {
        return quote2.creationDate.compareTo(quote1.creationDate);
      }
    });
    if (selectorType == 1) {
      panel.add(listPanel = new MasterDetailPanel(this, source, 1, sorted, false));
    }
    else if (selectorType == 3) {
      panel.add(listPanel = new MasterDetailPanel(this, source, 3, sorted, false));
    }
    else if (selectorType == 2) {
      panel.add(listPanel = new MasterDetailPanel(this, source, 2, sorted, false));
    }    
    else {
      throw new IllegalArgumentException();
    }
    // This must come after listPanel is assigned above, because before that setSelected would only
    // store the object again.
    if (pendingSelection != null) {
      setSelected(pendingSelection);
      pendingSelection = null;
    }
    return panel;
  }
  
  public final Object getSelected() {
    return listPanel.getSelectedObject();
  }
  
  public final void setSelected(final Object quoteObject) {
    if (listPanel == null) {
      this.pendingSelection = quoteObject;
      return;
    }
    // The row is found by an int read from the object: kind for type 1, id for types 2 and 3; any
    // other type leaves -1.
    int id = -1;
    if (selectorType == 1) {
      final ModelRecord salesRepresentative;
      id = (salesRepresentative = (ModelRecord) quoteObject).kind;
    }
    else if (selectorType == 3) {
      final Customer customer;
      id = (customer = (Customer) quoteObject).id;
    }
    else if (selectorType == 2) {
      BuildingProject project;
      id = (project = (BuildingProject) quoteObject).id;
    }
    listPanel.selectById(id);
  }

  public final void confirm() {
    performOK();
  }
}

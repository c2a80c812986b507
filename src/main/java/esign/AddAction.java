/*
 * Swing action that creates a new record of whichever kind the master-detail panel currently
 * lists. actionPerformed picks a private helper by the panel's numeric DAO type. Each helper opens
 * a dialog, inserts the built object into the matching store unless the user canceled, and
 * disposes the dialog. Afterwards the panel's selection is reset, quotes are reloaded when the
 * owner is a QuoteManagerDialog, and the buttons are refreshed.
 */
package esign;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

@SuppressWarnings("serial")
public final class AddAction extends AbstractAction {
  private final MasterDetailPanel panel;
  
  /**
   * Zusammengesetzter Konstruktor.
   * 
   * @param pPanel
   * @param pTitle
   * @param pIcon
   * @param pToolTip
   */
  public AddAction(final MasterDetailPanel pPanel,final String pTitle,final ImageIcon pIcon,final String pToolTip) {
    super(pTitle,pIcon);
    this.panel = pPanel;
    this.putValue(Action.SHORT_DESCRIPTION,pToolTip);
  }
  
  /**
   * Neuen Vertriebsmitarbeiter anlegen.
   */
  private void addRepresentative() {
    final SalesRepresentativeDialog dlg = new SalesRepresentativeDialog(panel.getOwner());
    
    dlg.open();
    
    // Only a confirmed dialog yields an insert. A canceled one inserts nothing but is still
    // disposed below.
    if (!dlg.hasBeenCanceled()) {
      panel.getSalesRepresentativeStore().insert(dlg.buildRepresentative());
    }
    
    dlg.dispose();
  }
  
  /**
   * Neuen Kunden anlegen.
   */
  private void addCustomer() {
    final CustomerDialog dlg = new CustomerDialog(panel.getOwner(),panel.getRepository());
    
    dlg.open();
    
    if (!dlg.hasBeenCanceled()) {
      panel.getCustomerStore().insert(dlg.buildCustomer());
    }
    
    dlg.dispose();
  }
  
  /**
   * Neues Projekt anlegen.
   */
  private void addProject() {
    final BuildingProjectDialog dlg = new BuildingProjectDialog(panel.getOwner(),panel.getRepository());
    
    dlg.open();
    
    if (!dlg.hasBeenCanceled()) {
      panel.getProjectStore().insert(dlg.getProject());
    }
    
    dlg.dispose();
  }
  
  /**
   * {@inheritDoc}
   * 
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(final ActionEvent pEvent) {
    // DAO type: 1 = sales representatives, 3 = customers, 2 = building projects
    if (panel.getDaoType() == 1) {
      addRepresentative();
    } else if (panel.getDaoType() == 3) {
      addCustomer();
    } else if (panel.getDaoType() == 2) {
      addProject();
    } else {
      // Any other type code stops here with an exception, so the selection reset, the quote reload
      // and the button refresh are skipped.
      throw new IllegalArgumentException("DAO type not known!");
    }
    
    panel.resetSelection();
    // An owner of another window class makes the cast fail. The exception is swallowed, so quotes
    // are only reloaded for a QuoteManagerDialog and the button refresh still runs.
    try {
      ((QuoteManagerDialog) panel.getOwner()).reloadQuotes();
    } catch(final ClassCastException e) {
      // ignore
    }
    panel.updateButtons();
  }
}

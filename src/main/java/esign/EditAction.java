package esign;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * The Class EditAction.
 */
@SuppressWarnings("serial")
public final class EditAction extends AbstractAction {
  private final MasterDetailPanel panel;
  
  /**
   * Instantiates a new edit action.
   * 
   * @param pPanel the panel
   * @param pTitle the title
   * @param pIcon the icon
   * @param pToolTip the tool tip
   */
  public EditAction(final MasterDetailPanel pPanel,final String pTitle,final ImageIcon pIcon,final String pToolTip) {
    super(pTitle,pIcon);
    this.panel = pPanel;
    this.putValue(Action.SHORT_DESCRIPTION,pToolTip);
  }
  
  /**
   * Edits the given object.
   * 
   * @param pRecord the record
   */
  private void edit(final ModelRecord pRecord) {
    final SalesRepresentativeDialog dlg = new SalesRepresentativeDialog(panel.getOwner(),pRecord);
    
    dlg.open();
    
    // The store is updated only when the dialog was confirmed.
    if (!dlg.hasBeenCanceled()) {
      panel.getSalesRepresentativeStore().update(dlg.buildRepresentative());
    }
  }
  
  /**
   * Edits the given object.
   * 
   * @param pCustomer
   */
  private void edit(final Customer pCustomer) {
    final CustomerDialog dlg = new CustomerDialog(panel.getOwner(),panel.getRepository(),pCustomer);
    
    dlg.open();
    
    if (!dlg.hasBeenCanceled()) {
      panel.getCustomerStore().update(dlg.buildCustomer());
    }
  }
  
  /**
   * Edits the given object.
   * 
   * @param pProject
   */
  private void edit(final BuildingProject pProject) {
    final BuildingProjectDialog dlg = new BuildingProjectDialog(panel.getOwner(),panel.getRepository(),pProject);
    
    dlg.open();
    
    if (!dlg.hasBeenCanceled()) {
      panel.getProjectStore().update(dlg.getProject());
    }
  }
  
  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(final ActionEvent pEvent) {
    // The edit dialog is picked by the runtime type of the selected entry; no selection or an
    // unknown type throws IllegalArgumentException.
    if (panel.getList().getSelectedValue() instanceof ModelRecord) {
      edit((ModelRecord) panel.getList().getSelectedValue());
    } else if (panel.getList().getSelectedValue() instanceof Customer) {
      edit((Customer) panel.getList().getSelectedValue());
    } else if (panel.getList().getSelectedValue() instanceof BuildingProject) {
      edit((BuildingProject) panel.getList().getSelectedValue());
    } else {
      throw new IllegalArgumentException("DAO type not known!");
    }
    
    // The selection is reset after every edit, even a canceled one.
    panel.resetSelection();
    // Quotes are reloaded only when the owner is a QuoteManagerDialog; any other owner makes the
    // cast fail, and that failure is ignored.
    try {
      ((QuoteManagerDialog) panel.getOwner()).reloadQuotes();
    } catch(final ClassCastException e) {
      // ignore
    }
    panel.updateButtons();
  }
}

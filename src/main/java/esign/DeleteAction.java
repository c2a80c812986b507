/*
 * Swing action that deletes the record selected in the master-detail panel after a yes/no
 * confirmation. actionPerformed dispatches on the runtime class of the selected list value to one
 * of three delete methods. Each method builds a localized question naming the record and, when the
 * panel's affected-quote table has rows, adds a note on how many quotes that is. It deletes from
 * the matching store only on Yes. The selection reset, quote reload through the owning
 * QuoteManagerDialog and button refresh follow in every case that does not throw.
 */
package esign;

import com.belretra.util.ApplicationConfig;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * The Class DeleteAction.
 */
@SuppressWarnings("serial")
public final class DeleteAction extends AbstractAction {
  private final MasterDetailPanel panel;
  
  /**
   * Instantiates a new delete action.
   * 
   * @param pPanel the panel
   * @param pTitle the title
   * @param pIcon the icon
   * @param pToolTip the tool tip
   */
  public DeleteAction(final MasterDetailPanel pPanel,final String pTitle,final ImageIcon pIcon,final String pToolTip) {
    super(pTitle,pIcon);
    this.panel = pPanel;
    this.putValue(Action.SHORT_DESCRIPTION,pToolTip);
  }
  
  /**
   * Deletes the object.
   * 
   * @param pRecord the record
   */
  public void deleteRepresentative(final ModelRecord pRecord) {
    String infoMessage = "";
    String confirmation = "";
    // The row count of the panel's affected-quote table is taken as the number of quotes the
    // deletion concerns. Zero leaves the info text empty.
    final int affectedQuotes = panel.getAffectedQuoteTable().getRowCount();
    if (affectedQuotes > 0) {
      // Exactly one quote uses the singular text, which gets no number. Two or more, for example
      // 3, pass the count to MessageFormat with the plural pattern.
      if (affectedQuotes == 1) {
        infoMessage = ApplicationConfig
            .getLocalizedString("MasterDetailPanel.delete.info.salesRepresentative")
            + "\n"
            + ApplicationConfig
            .getLocalizedString("MasterDetailPanel.delete.info.affectedQuotes.singular");
      } else {
        infoMessage = ApplicationConfig
            .getLocalizedString("MasterDetailPanel.delete.info.salesRepresentative")
            + "\n"
            + MessageFormat.format(ApplicationConfig
                .getLocalizedString("MasterDetailPanel.delete.info.affectedQuotes.plural"), affectedQuotes);
      }
    }
    
    // The record's source and target, joined by a space, fill the confirm pattern. The info text
    // follows on a new line, so with no affected quotes the message ends in an empty line.
    confirmation = MessageFormat.format(ApplicationConfig
        .getLocalizedString("MasterDetailPanel.delete.confirm"), pRecord.source + " "
        + pRecord.target)
        + "\n" + infoMessage;
    
    final int dialogResult = JOptionPane.showConfirmDialog(panel.getOwner(),confirmation,ApplicationConfig
        .getLocalizedString("MasterDetailPanel.delete.title"),JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE);
    
    // Any answer other than Yes, including closing the dialog, leaves the record in the store.
    if (dialogResult == JOptionPane.YES_OPTION) {
      panel.getSalesRepresentativeStore().delete(pRecord);
    }
  }
  
  /**
   * Deletes the object.
   * 
   * @param pCustomer
   */
  public void deleteCustomer(final Customer pCustomer) {
    String infoMessage = "";
    String confirmation = "";
    final int affectedQuotes = panel.getAffectedQuoteTable().getRowCount();
    if (affectedQuotes > 0) {
      if (affectedQuotes == 1) {
        infoMessage = ApplicationConfig
            .getLocalizedString("MasterDetailPanel.delete.info.customer")
            + "\n"
            + ApplicationConfig
            .getLocalizedString("MasterDetailPanel.delete.info.affectedQuotes.singular");
      } else {
        infoMessage = ApplicationConfig
            .getLocalizedString("MasterDetailPanel.delete.info.customer")
            + "\n"
            + MessageFormat.format(ApplicationConfig
                .getLocalizedString("MasterDetailPanel.delete.info.affectedQuotes.plural"), affectedQuotes);
      }
    }
    
    // Customers are named in the question by first and last name, joined by a space.
    confirmation = MessageFormat.format(ApplicationConfig
        .getLocalizedString("MasterDetailPanel.delete.confirm"), pCustomer.firstName + " "
        + pCustomer.lastName)
        + "\n" + infoMessage;
    
    final int dialogResult = JOptionPane.showConfirmDialog(panel.getOwner(),confirmation,ApplicationConfig
        .getLocalizedString("MasterDetailPanel.delete.title"),JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE);
    
    if (dialogResult == JOptionPane.YES_OPTION) {
      panel.getCustomerStore().delete(pCustomer);
    }
  }
  
  /**
   * Deletes the object.
   * 
   * @param pProject
   */
  public void deleteProject(final BuildingProject pProject) {
    String infoMessage = "";
    String confirmation = "";
    final int affectedQuotes = panel.getAffectedQuoteTable().getRowCount();
    if (affectedQuotes > 0) {
      if (affectedQuotes == 1) {
        infoMessage = ApplicationConfig
            .getLocalizedString("MasterDetailPanel.delete.info.buildingProject")
            + "\n"
            + ApplicationConfig
            .getLocalizedString("MasterDetailPanel.delete.info.affectedQuotes.singular");
      } else {
        infoMessage = ApplicationConfig
            .getLocalizedString("MasterDetailPanel.delete.info.buildingProject")
            + "\n"
            + MessageFormat.format(ApplicationConfig
                .getLocalizedString("MasterDetailPanel.delete.info.affectedQuotes.plural"), affectedQuotes);
      }
    }
    
    // Projects are named in the question by their name alone.
    confirmation = MessageFormat.format(ApplicationConfig
        .getLocalizedString("MasterDetailPanel.delete.confirm"), pProject.name)
        + "\n" + infoMessage;
    
    final int dialogResult = JOptionPane.showConfirmDialog(panel.getOwner(),confirmation,ApplicationConfig
        .getLocalizedString("MasterDetailPanel.delete.title"),JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE);
    
    if (dialogResult == JOptionPane.YES_OPTION) {
      panel.getProjectStore().delete(pProject);
    }
  }
  
  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(final ActionEvent pEvent) {
    // Dispatch uses the class of the selected value, not the panel's DAO type. With nothing
    // selected, every instanceof test is false and the action throws below.
    if (panel.getList().getSelectedValue() instanceof ModelRecord) {
      deleteRepresentative((ModelRecord) panel.getList().getSelectedValue());
    } else if (panel.getList().getSelectedValue() instanceof Customer) {
      deleteCustomer((Customer) panel.getList().getSelectedValue());
    } else if (panel.getList().getSelectedValue() instanceof BuildingProject) {
      deleteProject((BuildingProject) panel.getList().getSelectedValue());
    } else {
      throw new IllegalArgumentException("DAO type not known!");
    }
    
    // These steps run whether the user confirmed or declined the deletion.
    panel.resetSelection();
    ((QuoteManagerDialog) panel.getOwner()).reloadQuotes();
    panel.updateButtons();
  }
}

/*
 * Mouse handling for a panel's object list. On release it first selects the item under the
 * pointer. A left double-click then either runs the panel's edit action or confirms the owning
 * QuoteObjectSelectorDialog, depending on the panel's edit-on-double-click setting. A right click
 * shows an edit/delete popup. The popup is built once in the constructor from the panel's own edit
 * and delete actions, so the menu items follow those actions' enabled state.
 */
package esign;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Mausbehandlung für die Objektliste.
 */
public final class ListMouseListener extends MouseAdapter {
  private JList list;
  private JPopupMenu popupMenu = new JPopupMenu();
  private final MasterDetailPanel panel;
  
  /**
   * Constructor.
   * 
   * @param pPanel
   * @param pJList
   */
  public ListMouseListener(final MasterDetailPanel pPanel,final JList pJList) {
    super();
    panel = pPanel;
    list = pJList;
    buildMenu();
  }
  
  /**
   * Menu für die Objektliste aufbauen.
   */
  private void buildMenu() {
    final JMenuItem[] items = {
        new JMenuItem(panel.getEditAction()),
        new JMenuItem(panel.getDeleteAction()) };
    
    items[0].setFont(new Font(items[0].getFont().getName(),Font.BOLD,items[0].getFont().getSize()));
    
    // The icons load from relative file paths resolved against the working directory. A missing
    // file yields an empty icon rather than an exception.
    items[0].setIcon(new ImageIcon("media/actions/rollover/edittsk_tsk.gif"));
    items[1].setIcon(new ImageIcon("media/actions/rollover/delete_edit.gif"));
    
    popupMenu.add(items[0]);
    popupMenu.add(items[1]);
    
    popupMenu.setSelected(null);
    popupMenu.validate();
  }
  
  /**
   * {@inheritDoc}
   * 
   * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
   */
  @Override
  public void mousePressed(final MouseEvent pEvent) {
    // nothing
  }
  
  /**
   * {@inheritDoc}
   * 
   * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
   */
  @Override
  public void mouseReleased(final MouseEvent pEvent) {
    // A release below the last cell still selects the nearest item, because locationToIndex
    // returns the closest index.
    list.setSelectedIndex(list.locationToIndex(pEvent.getPoint()));
    
    if (list.getModel().getSize() != 0) {
      if (SwingUtilities.isLeftMouseButton(pEvent)) {
        if (pEvent.getClickCount() >= 2) {
          // When the panel does not edit on double-click, the owner is cast to
          // QuoteObjectSelectorDialog and confirmed instead.
          if(panel.isEditOnDoubleClick()) {
            panel.getEditAction().actionPerformed(new ActionEvent(list,0,
                "UPDATE"));
          }else{
            ((QuoteObjectSelectorDialog)panel.getOwner()).confirm();
          }
          
          return;
        }
      } else if (SwingUtilities.isRightMouseButton(pEvent)) {
        // The popup opens at the click point within the clicked component and acts on the item
        // just selected above.
        popupMenu.show(pEvent.getComponent(),pEvent.getX(),pEvent.getY());
      }
    }
  }
}

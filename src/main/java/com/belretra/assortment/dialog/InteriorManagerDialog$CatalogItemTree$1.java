package com.belretra.assortment.dialog;

import esign.ProductItem;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

public class InteriorManagerDialog$CatalogItemTree$1 extends MouseAdapter {
  public final InteriorManagerDialog$CatalogItemTree this$1;

  public InteriorManagerDialog$CatalogItemTree$1(InteriorManagerDialog$CatalogItemTree this$1,
      InteriorManagerDialog dialog) {
    this.this$1 = this$1;
  }

  /**
   * The selection is read rather than the click location, because the first click of a double
   * click has already selected the node. Only product nodes trigger the item action.
   */
  @Override
  public final void mouseClicked(MouseEvent e) {
    TreePath treePath = this$1.getSelectionPath();
    if (treePath != null && treePath.getLastPathComponent() != null) {
      if (treePath.getLastPathComponent() instanceof ProductItem) {
        if (e.getClickCount() == 2) {
          InteriorManagerDialog.getItemAction(this$1.this$0).actionPerformed(new ActionEvent(this, 0, null));
        }
      }
    }
  }
}

package com.belretra.assortment.dialog;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * The tree of the interior categories and their items in the interior manager dialog. A double
 * click on an item runs the dialog's item action.
 */
public class InteriorManagerDialog$CatalogItemTree extends JTree {

  /** The dialog that shows this tree. */
  public final InteriorManagerDialog this$0;

  public InteriorManagerDialog$CatalogItemTree(InteriorManagerDialog dialog, TreeModel model) {
    super(model);
    this.this$0 = dialog;
    addMouseListener(new InteriorManagerDialog$CatalogItemTree$1(this, dialog));
  }
}

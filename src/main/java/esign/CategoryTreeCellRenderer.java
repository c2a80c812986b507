/*
 * Renders each category tree row with its category's title and an icon loaded from its first image
 * name, falling back to the renderer's open icon, and colours the text by selection state.
 */
package esign;

import java.awt.Component;
import java.awt.Font;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public final class CategoryTreeCellRenderer extends DefaultTreeCellRenderer {
   public JTree treeForFont;

   @Override
   public final Font getFont() {
      Font font;
      // With no font of its own, the renderer borrows the font of the last tree it rendered;
      // before any render the result can stay null.
      if ((font = super.getFont()) == null && this.treeForFont != null) {
         font = this.treeForFont.getFont();
      }

      return font;
   }

   @Override
   public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      AccessoryProductItemSelection.CategoryNode node = (AccessoryProductItemSelection.CategoryNode)value;
      String text = null;
      Image image = null;
      if (node != null) {
         TreeNode4 category;
         text = (category = node.getCategory()).title;
         String imageName;
         // Null or empty names get no image; loadImage is called again on every render.
         if ((imageName = category.getImage(0)) != null && imageName.length() > 0) {
            image = ImageLoader.loadImage(imageName);
         }
      }

      this.treeForFont = tree;
      // hasFocus and selected are inherited fields that the default renderer's painting reads for
      // the focus border and selection background.
      this.hasFocus = hasFocus;
      this.setText(text);
      this.setIcon(image != null ? new ImageIcon(image) : this.getOpenIcon());
      if (sel) {
         this.setForeground(this.getTextSelectionColor());
      } else {
         this.setForeground(this.getTextNonSelectionColor());
      }

      this.setEnabled(tree.isEnabled());
      this.setComponentOrientation(tree.getComponentOrientation());
      this.selected = sel;
      return this;
   }
}

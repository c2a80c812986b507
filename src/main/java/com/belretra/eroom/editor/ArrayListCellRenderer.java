/*
 * Renders pattern-binding entries in a list or combo box, showing a texture image for the selected
 * entry and passing other entries to a pattern renderer.
 */
package com.belretra.eroom.editor;

import com.belretra.assortment.Texture;
import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.util.KeyValuePair;

import esign.AlignedItem;
import esign.ItemBinding;
import esign.PatternListCellRenderer;
import esign.PatternManager;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.JList;

public class ArrayListCellRenderer extends KeyValueCellRenderer {

    public PatternListCellRenderer delegate;
    /**
     * Reused on every call, so its key keeps the last image shown; this class never sets its
     * value, so the selected entry gets no text.
     */
    public KeyValuePair pair = new KeyValuePair(null, null);

    public ArrayListCellRenderer(PatternManager patternManager) {
        this.delegate = new PatternListCellRenderer(patternManager);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Shortcut for ItemBinding instances.
        if (value instanceof ItemBinding) {
            // Index -1 is the selected entry; when it is drawn while the list is visible it
            // becomes an image, and every other case, such as index 3 or a hidden list, goes to
            // the delegate.
            if (index == -1 && list.isVisible()) {
                ItemBinding itemBinding = (ItemBinding)value;
                BufferedImage image = null;
                if (itemBinding.size() > 0) {
                    InstallableItem item = itemBinding.getResolvedItem(0);
                    if (item != null) {
                        if (item instanceof AlignedItem) {
                            AlignedItem alignedItem = (AlignedItem)item;
                            Texture texture = alignedItem.texture;
                            if (texture != null) {
                                image = texture.getImage();
                            }
                        }
                    }
                }
                // Without a texture image the ItemBinding reaches the superclass unchanged and is
                // drawn with neither text nor icon.
                if (image != null) {
                    pair.key = image;
                    value = pair;
                }
            } else {
                return delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        }
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}

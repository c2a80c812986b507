package com.belretra.eroom.editor;

import com.belretra.assortment.Texture;
import com.belretra.util.KeyValuePair;

import esign.ImageLoader;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Cell renderer to draw the keys, the values or both.
 */
public class KeyValueCellRenderer extends DefaultListCellRenderer {
    
    public boolean textWhenSelected;
    public static String HTML_PREFIX = "<html>";
    
    /**
     * Sets if the text field should be filled when the editor is in a
     * selected state.
     * @param textWhenSelected true if the text field should be filled
     * when the editor is in a selected state
     */
    public void setUseTextWhenSelected(boolean textWhenSelected) {
        this.textWhenSelected = textWhenSelected;
    }
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		setComponentOrientation(list.getComponentOrientation());
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		// Row 0 always starts with cleared text.
		if (index == 0) setText(null);
		// Values that are not KeyValuePair render with no text and no icon.
		if (value == null || !(value instanceof KeyValuePair)) {
            setText(null);
			setIcon(null);
		} else {
            KeyValuePair qp = (KeyValuePair)value;
            // no text for the selected item (index -1) unless enabled
            if (index == -1 && !textWhenSelected) setText(null);
            else {
                String text = (String)qp.value;
                // reset the text first if it begins with the HTML tag
                if (text != null && text.regionMatches(true, 0, HTML_PREFIX, 0, HTML_PREFIX.length())) setText(null);
                setText(text);
            }
			Icon ico = null;
			Object key = qp.key;
			// Icon sources: a Texture image, a String passed to ImageLoader, an Image, or an Icon.
			// Any other key gives no icon.
			if (key != null) {
                if (key instanceof Texture) {
                    java.awt.image.BufferedImage image = ((Texture)key).getImage();
                    if (image != null) ico = new ImageIcon(image);
                } else if (key instanceof String) {
                    Image image = ImageLoader.loadImage((String)key);
                    if (image != null) ico = new ImageIcon(image);
                } else if (key instanceof Image) {
                    ico = new ImageIcon((Image)key);
                }  else if (key instanceof Icon) {
                    ico = (Icon)key;
                }
            }
			// The icon is always set, even to null, so the reused renderer does not keep the
			// previous cell's icon.
			setIcon(ico);
		}
		setEnabled(list.isEnabled());
		setFont(list.getFont());
		Border border = null;
		if (cellHasFocus) {
			border = UIManager.getBorder("List.focusCellHighlightBorder");
		} else {
			border = noFocusBorder;
		}
		setBorder(border);
		return this;
    }
}

/*
 * Renders ProductInfo entries in a Swing list, one reused label per list. The label's text comes
 * from the title or a description, picked by textSource. Its icon is built from the item's first
 * image file. Images are loaded through ImageIO and cached by file name. File names are resolved
 * against an InteriorManager's gallery directory when one is given, and as plain paths otherwise.
 */
package esign;

import com.belretra.util.Log;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.border.Border;

public final class NamedItemCellRenderer extends DefaultListCellRenderer 
{
    /**
     * TEXT_NONE, or any value other than 0, 1 or 2, matches no case in the switch, so cells show
     * no text.
     */
    public static final int TEXT_NONE              = -1;
    public static final int TEXT_NAME              = 0;
    public static final int TEXT_SHORT_DESCRIPTION = 1;
    public static final int TEXT_LONG_DESCRIPTION  = 2;
    
    public NamedItemCellRenderer(int textSource) {
    	// Plain mode: file names resolve against the working directory, and unfocused cells get a
    	// 1-pixel empty border.
    	interiorManager = null;
    	this.textSource = textSource;
        imageIconCache = new HashMap();
        noFocusBorderInstance = BorderFactory.createEmptyBorder(1, 1, 1, 1);
    }
    
    public NamedItemCellRenderer(InteriorManager interiorManager, int textSource) {
    	this.interiorManager = interiorManager;
    	this.textSource = textSource;
        imageIconCache = new HashMap();
        // Gallery mode: wider 10-pixel padding and centered content.
        noFocusBorderInstance = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        setHorizontalAlignment(CENTER);
    }
    
    public final ImageIcon getImageIcon(String fileName) {
    	ImageIcon icon;
    	// Cache hit returns at once; on a miss the file is read and decoded.
    	if ((icon = (ImageIcon)imageIconCache.get(fileName)) == null) {
    		File imageFile = interiorManager != null ? new File(interiorManager.galleryDir, fileName) : new File(fileName);
    	    try {		
    	    	BufferedImage image = ImageIO.read(imageFile);
    	    	// ImageIO.read returns null when no reader supports the file, so that case goes
    	    	// through the same logging path as read errors.
    	    	if (image == null) throw new IOException("unsupported image format");
    	    	icon = new ImageIcon(image);
    	    }
    	    catch (IOException e) {
    	        Log.severe("error reading image " + imageFile + ": " + e.getMessage());	        	
    	    }
    	    // Only successful loads are cached, so a failing file is read again and logged on
    	    // every call, and the method returns null.
    	    if (icon != null) imageIconCache.put(fileName, icon);
    	}
    	return icon;
    }
    
    public final Component getListCellRendererComponent(JList  list,
    													Object object,
    													int    index,
    													boolean isSelected,
    													boolean hasFocus) {
        setComponentOrientation(list.getComponentOrientation());
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        // Values other than ProductInfo throw ClassCastException. A null item renders with no text and no
        // icon.
        ProductInfo item = (ProductInfo)object;
        String labelText = null;
        ImageIcon labelIcon = null;
        if (item != null) {
        	switch (textSource) {
        	case TEXT_NAME:
        		labelText = item.getTitle();
        		break;
        	case TEXT_SHORT_DESCRIPTION:
        		labelText = item.getDescription(0);
        		break;
        	case TEXT_LONG_DESCRIPTION:
        		labelText = item.getDescription(1);
        		break;
        	}
        	// Only the first image is used; a null or empty name leaves the cell without an icon.
        	String fileName = item.getImage(0);
        	if (fileName != null && fileName.length() > 0) labelIcon = getImageIcon(fileName);
        }
        // Text and icon are set even when null, because the same component serves every cell and
        // would otherwise keep the previous row's values.
        setText(labelText);
        setIcon(labelIcon);            
        setEnabled(list.isEnabled());
        setFont(list.getFont());
        setBorder(hasFocus ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorderInstance);
        return this;
    }
    
    public InteriorManager interiorManager;
    /**
     * Keys are file names as passed in, not resolved paths, and entries are never removed.
     */
    public HashMap         imageIconCache;
    public int             textSource;
    public Border          noFocusBorderInstance;
}

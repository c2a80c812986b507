package esign;

import com.belretra.assortment.Texture;
import com.belretra.assortment.TextureDatabase;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * Leaf texture renderer.
 */
public final class TextureListCellRenderer extends DefaultListCellRenderer {

    /**
     * Database of textures.
     */
    public TextureDatabase textureDB;

    /**
     * <code>true</code> if descriptions must be shown, Otherwise display names
     * are shown.
     */
    public boolean useDescription;

    /**
     * Creates a renderer that shows descriptions.
     *
     * @param textureDB Database of textures.
     */
    public TextureListCellRenderer(TextureDatabase textureDB) {
        this(textureDB, true);
    }

    /**
     * @param textureDB Database of textures.
     * @param useDescription <code>true</code> to show descriptions otherwise
     * display names.
     */
    public TextureListCellRenderer(TextureDatabase textureDB, boolean useDescription) {
        this.textureDB = textureDB;
        this.useDescription = useDescription;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Colors follow the list's selection state, as in DefaultListCellRenderer.
        setComponentOrientation(list.getComponentOrientation());
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        if (value == null) {
            setIcon(null);
            setText("");
        } else {
            // Non-null values must be ProductItem, or this cast fails.
            ProductItem meta = (ProductItem)value;
            if (useDescription) {
                setText(null);
                setText(meta.getDescription(0));
            } else {
                setText(meta.getTitle());
            }
            BufferedImage image = null;
            String textureID;
            // An icon appears only when the "texture" property names a texture in the database
            // that has an image.
            if ((textureID = (String)meta.getProperty("texture")) != null) {
                Texture texture = textureDB.getTexture(textureID);
                if (texture != null) {
                    image = texture.getImage();
                }
            }
            if (image != null) {
                setIcon(new ImageIcon(image));
            } else {
                // Cleared explicitly because the same renderer is reused for every cell and would
                // otherwise keep the previous cell's icon.
                setIcon(null);
            }
        }

        setEnabled(list.isEnabled());
        setFont(list.getFont());
        // The focused cell gets the look-and-feel focus border, and other cells get the inherited
        // noFocusBorder.
        setBorder((cellHasFocus)? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

        return this;
    }
}

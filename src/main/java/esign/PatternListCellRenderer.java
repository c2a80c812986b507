/*
 * Renders one list entry as a panel of labels. The first label shows the pattern's cached icon or,
 * failing that, a text description; each standalone item then gets its own label with a numeric
 * label and a texture image. The same panel is reused for every cell. ensureCapacity grows the
 * label list on demand and hides labels the current entry does not need. Each call resets colours,
 * font, orientation and border from the list and the selection and focus state.
 */
package esign;

import com.belretra.assortment.Texture;
import com.belretra.parquet.pattern.InstallableItem;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public final class PatternListCellRenderer extends JPanel implements ListCellRenderer{
    public PatternManager patternManager;
    public IconCache imageIconCache;

    /**
     * Border used while the cell has no focus, shared by all renderers.
     */
    public static Border noFocusBorder;

    public GridBagConstraints gbc;
    public static final int FIRST_LABEL = 1;

    public PatternListCellRenderer(final PatternManager patternManager)
    {
        this(patternManager, IconCache.getInstance());
    }

    public PatternListCellRenderer(final PatternManager patternManager, final IconCache imageIconCache)
    {
        this.patternManager = patternManager;
        this.imageIconCache = imageIconCache;
        setLayout(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.EAST;

        /* glue to fill width */
        gbc.gridx = 2;
        gbc.weightx = 1.0;
        // REMAINDER stays set for the first label too, so the glue in column 2 and the first label
        // in column 0 span every row while item labels stack in column 1. The glue is component 0
        // and the first label component 1, which is why FIRST_LABEL is 1 and ensureCapacity
        // subtracts one.
        gbc.gridheight = GridBagConstraints.REMAINDER;
        add( Box.createHorizontalGlue(), gbc);


        /* index */
        JLabel idxlabel = new JLabel();
        idxlabel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 1));
        gbc.gridx = 0;
        gbc.weightx = 0.0;
        add(idxlabel, gbc);
        gbc.gridx = 1; // move on to first label
        // These gbc values stay for ensureCapacity, which adds each new item label one row lower
        // in column 1.
        gbc.gridheight = 1;

        if ( noFocusBorder == null)
        noFocusBorder = new EmptyBorder(1, 1, 1, 1);
        this.setOpaque(true);
        this.setBorder(noFocusBorder);
    }

    /**
     * @return image icon cache
     */
    public final IconCache getImageIconCache() {
        return imageIconCache;
    }

    /**
     * Use global image icon cache or implement de own icon cache.
     * @param cache icon cache
     */
    public final void setImageIconCache(final IconCache cache) {
        imageIconCache = cache;
    }

    public final Component getListCellRendererComponent(final JList list,
                                                        final Object   value,
                                                        int            index,
                                                        final boolean  isSelected,
                                                        final boolean  cellHasFocus)
    {
        final ItemBinding itemBinding = (ItemBinding)value;
        final InstallableItem[] items = itemBinding.items;
        // One slot for the first label plus one per item; any labels beyond that are hidden.
        ensureCapacity(1 + items.length);

        // set the first label
        String   text = null;
        ImageIcon icon= null;
        final LayoutTemplate pattern = itemBinding.model;
        // Without a pattern, the first label is cleared. A cached icon wins; the description is
        // computed only when there is no format or the cache has no icon for it.
        if ( pattern != null ) {
            final String format = pattern.format;
            if ( format != null ) {
                icon = imageIconCache.getIcon(format);
            }
            if ( icon == null ) {
                text = patternManager.describe(pattern);
            }
        }
        paintListCellRendererComponent(list,
                                       text,
                                       icon,
                                       FIRST_LABEL,
                                       isSelected,
                                       cellHasFocus);

        // set the items in the order, disable those which overflow the element list
        index = items.length + FIRST_LABEL; // index also for disabling
        // A non-standalone child hides the last label slot and steps j back, so the next shown
        // item reuses the current slot. Example: with three items and child 1 not standalone,
        // items 0 and 2 are painted into labels 2 and 3, and label 4 is hidden.
        for ( int i = 0, imax = items.length, j = FIRST_LABEL + 1; i < imax; ++i, ++j) {
            if ( (pattern != null) && !pattern.getChild(i).standalone  ) {
                getComponent( index).setVisible(false);
                --index;
                --j;
                continue;
            }

            text = null;
            BufferedImage image = null;
            InstallableItem item;
            // Anything other than a resolved AlignedItem shows a dash; an AlignedItem without a
            // numeric value shows empty text.
            if ( (item = itemBinding.getResolvedItem(i)) != null && item instanceof AlignedItem) {
                final AlignedItem alignedItem = (AlignedItem)item;
                final NumericValue numericValue = alignedItem.numericValue;
                if ( numericValue != null) {
                    text = numericValue.getLabel();
                }
                final Texture texture = alignedItem.texture;
                if ( texture != null) {
                    image = texture.getImage();
                }
            } else {
                text = "-";
            }
            icon = null;
            if ( image != null) {
                // Reports the image's own width and a fixed height of 12 to the layout, whatever
                // the image size.
                icon =
                    new ImageIcon(image) {
                        public int width = -1;
                        public int height = 12;
                        @Override
                        public final int getIconWidth() {
                            if ( width < 0 ) {
                                return super.getIconWidth();
                            } else {
                                return width;
                            }
                        }
                        @Override
                        public final int getIconHeight() {
                            if ( height < 0 ) {
                                return super.getIconHeight();
                            } else {
                                return height;
                            }
                        }
                    };
            }
            paintListCellRendererComponent(list,
                                           text,
                                           icon,
                                           j,
                                           isSelected,
                                           cellHasFocus);
        }

        setComponentOrientation(list.getComponentOrientation());

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        setEnabled(list.isEnabled());
        setFont(list.getFont());

        // With focus, the look-and-feel focus border is used; otherwise the shared empty border
        // keeps a one-pixel inset.
        setBorder(cellHasFocus ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

        // The same panel is returned for every cell, so all state above must be reset on each
        // call.
        return this;
    }

    /**
     * index must name a label at FIRST_LABEL or above; component 0 is the glue, and the cast would
     * fail on it.
     */
    public final void paintListCellRendererComponent(final JList list,
                                                     final String text,
                                                     final Icon  icon,
                                                     final int   index,
                                                     final boolean isSelected,
                                                     final boolean cellHasFocus) {
        // compose the label give text and icon
        final JLabel label = (JLabel)getComponent(index);
        label.setComponentOrientation(list.getComponentOrientation());

        if (isSelected) {
            label.setBackground(list.getSelectionBackground());
            label.setForeground(list.getSelectionForeground());
        }
        else {
            label.setBackground(list.getBackground());
            label.setForeground(list.getForeground());
        }
        // Null text becomes empty, so a reused label drops its old text.
        label.setText(text == null ? "" : text);
        label.setIcon(icon);

        label.setEnabled(list.isEnabled());
        label.setFont(list.getFont());
    }

    public final void ensureCapacity(final int capacity) {
        // Minus one leaves out the glue. Example: after the constructor the count is 2 and diff is
        // 1, so capacity 4 (three items) adds three labels and shows components 1 to 4.
        int diff = getComponentCount() - 1;
        if ( diff < capacity) {
            diff = capacity - diff;
            while ( diff > 0) {
                final JLabel label = new JLabel();
                label.setBorder( BorderFactory.createEmptyBorder( 0, 0, 1, 0));

                ++gbc.gridy;
                add( label, gbc);
                --diff;
            }
        }
        // Surplus labels stay in the panel, hidden, so a later entry with fewer items reuses them
        // without removing components.
        int i = FIRST_LABEL;
        int imax = capacity + FIRST_LABEL;
        while (i < imax) {
            getComponent(i).setVisible(true);
            ++i;
        }
        imax = getComponentCount();

        while (i < imax) {
            getComponent(i).setVisible(false);
            ++i;
        }
    }
}

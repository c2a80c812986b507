/*
 * Renders Texture values as images in lists and table cells. List rows wrap the image in a shared
 * MultiIcon that adds two coloured status squares derived from the texture's property count and
 * flags, while table cells show the plain image. Both paths take colours, font and focus border
 * from their list or table.
 */
package com.belretra.assortment.renderer;

import com.belretra.assortment.AssortmentConstants;
import com.belretra.assortment.Texture;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class TextureCellRenderer extends DefaultListCellRenderer implements TableCellRenderer,
        AssortmentConstants {

    /**
     * Wraps another icon and overlays two 5-pixel squares on its left side; setIcon must run
     * before painting or sizing, as width and height stay 0 and no icon is set until then.
     */
    class MultiIcon implements Icon {

        public Icon icon = null;
        public int width = 0;
        public int height = 0;
        public int yOffset = 0;

        public int count = 0;
        public int value = 0;

        public final void setIcon(final Icon icon) {

            this.icon = icon;
            width = icon.getIconWidth();
            height = icon.getIconHeight();
            // Places the squares about mid-height: a 32-pixel icon gives an offset of 14, so they
            // cover rows 14 to 18.
            yOffset = height / 2 - 2;
        }

        public final void setRating(final int count, final int value) {

            this.count = count;
            this.value = value;
        }

        public final void paintIcon(final Component component, final Graphics graphics, final int x,
                final int y) {

            icon.paintIcon(component, graphics, x, y);

            // The tens digit of value is compared with count: count 3 with value 27 gives 2, one
            // short, so yellow; 37 would be green and anything else red.
            int property = value / 10;

            if (property == count) {

                graphics.setColor(Color.GREEN);

            } else if (property == count - 1) {

                graphics.setColor(Color.YELLOW);

            } else {

                graphics.setColor(Color.RED);
            }

            graphics.fillRect(x, y + yOffset, 5, 5);

            // The units digit picks the second colour: 0 to 3 red, 9 green, 4 to 8 yellow; this
            // square sits 2 pixels right of the first.
            property = value % 10;

            if (property < 4) {

                graphics.setColor(Color.RED);

            } else if (property == 9) {

                graphics.setColor(Color.GREEN);

            } else {

                graphics.setColor(Color.YELLOW);
            }

            graphics.fillRect(x + 5 + 2, y + yOffset, 5, 5);
        }

        public final int getIconWidth() {

            return width;
        }

        public final int getIconHeight() {

            return height;
        }
    }

    /**
     * One instance serves every list row, so each call resets its rating and image.
     */
    public MultiIcon multiIcon = new MultiIcon();

	@Override
	public final Component getListCellRendererComponent(final JList list, final Object value,
			final int index, final boolean isSelected, final boolean cellHasFocus) {

		setComponentOrientation(list.getComponentOrientation());

		if (isSelected) {

			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());

		} else {

			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}

		// This method never sets text from the value; it only clears the text for the first row
		// and for null values.
		if (index == 0) {

			setText(null);
		}

		if (value == null) {

			setText(null);
			setIcon(null);

		} else {

			Texture sample = (Texture) value;

			multiIcon.setRating(sample.properties.size(), sample.flags);

			BufferedImage image = sample.getImage();

			if (image != null) {

				multiIcon.setIcon(new ImageIcon(image));
				setIcon(multiIcon);

			} else {

				setIcon(null);
			}
		}

		setEnabled(list.isEnabled());
		setFont(list.getFont());
		setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder")
				: noFocusBorder);

		return this;
	}

	public final Component getTableCellRendererComponent(final JTable table, final Object value,
			final boolean isSelected, final boolean hasFocus, final int row, final int column) {

		setComponentOrientation(table.getComponentOrientation());

		if (isSelected) {

			setBackground(table.getSelectionBackground());
			setForeground(table.getSelectionForeground());

		} else {

			setBackground(table.getBackground());
			setForeground(table.getForeground());
		}

		if (value == null) {

			setText(null);
			setIcon(null);

		} else {

			Texture sample = (Texture) value;
			BufferedImage image = (sample != null) ? sample.getImage() : null;

			if (image != null) {

				setIcon(new ImageIcon(image));

			} else {

				setIcon(null);
			}
		}

		setEnabled(table.isEnabled());
		setFont(table.getFont());

		if (hasFocus) {

			setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));

			// For editable cells with focus, the focus colours replace the selection or normal
			// colours set above.
			if (table.isCellEditable(row, column)) {

				super.setForeground(UIManager.getColor("Table.focusCellForeground"));
				super.setBackground(UIManager.getColor("Table.focusCellBackground"));
			}

		} else {

			setBorder(noFocusBorder);
		}

		return this;
	}
}

/*
 * Renders a table header cell as a JList with one centred row per line of the header text, using
 * the look-and-feel header colours and border. The same instance is reconfigured and returned for
 * every cell.
 */
package com.belretra.assortment.renderer;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class MultiLineHeaderRenderer extends JList implements TableCellRenderer {

    public MultiLineHeaderRenderer() {

        setOpaque(true);
        setForeground(UIManager.getColor("TableHeader.foreground"));
        setBackground(UIManager.getColor("TableHeader.background"));
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));

        // Relies on the default list cell renderer being a JLabel so its rows can be centred.
        ListCellRenderer renderer = getCellRenderer();

        ((JLabel) renderer).setHorizontalAlignment(JLabel.CENTER);

        setCellRenderer(renderer);
    }

    public final Component getTableCellRendererComponent(final JTable table, Object value,
                                                         final boolean isSelected,
                                                         final boolean hasFocus, final int row,
                                                         final int column) {

        setFont(table.getFont());

        String text = (value == null) ? "" : value.toString();
        Vector vector = new Vector();

        // readLine splits on a newline, a carriage return or both, so a header with a line break
        // between Unit and Price gives two rows; a null value becomes an empty string, which
        // yields no rows at all.
        BufferedReader bRead = new BufferedReader(new StringReader(text));
        String curr = "";

        try {

            while ((curr = bRead.readLine()) != null) {

                vector.addElement(curr);
            }

        } catch (IOException e) {

            e.printStackTrace();
        }

        setListData(vector);
        return this;
    }
}

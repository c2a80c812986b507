/*
 * Base panel for assortment tables. Subclasses supply the tables array and implement refresh,
 * which load calls while items, element and label are set for that call only. The panel finds
 * tables by key prefix, localizes headers, clears rows, ends edits, and, when resizable, switches
 * each table's auto-resize mode as the panel resizes.
 */
package com.belretra.assortment.component;

import com.belretra.assortment.model.Assortment;
import com.belretra.assortment.model.AssortmentTableModel;
import com.belretra.assortment.model.TableMap;
import com.belretra.util.MessageResources;
import com.belretra.xml.Element;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public abstract class AbstractAssortmentPanel
extends JPanel
implements IAssortmentPanel, TableModelListener
{
    /**
     * This must be assigned before any table method below is called, since each of them loops over
     * its length.
     */
    public AbstractAssortmentTable[] tables;

    public List items;
    public Element element = null;
    public String label = "";

    /**
     * When true, a listener calls resizeTables on every resize; otherwise the tables keep their
     * own resize mode.
     */
    public boolean resizable;

    public MessageResources messages;


    public AbstractAssortmentPanel(String keyPrefix, boolean resizable, MessageResources messages) {
        super();

        this.resizable = resizable;
        this.messages = messages;

        if(resizable) {
            addComponentListener(new ComponentAdapter() {
                @Override
                public final void componentResized(ComponentEvent event) {
                    resizeTables();
                }
            });
        }
    }


    /**
     * These fields are valid only during refresh and are cleared afterwards, label to null rather
     * than "". Refresh must therefore copy whatever it needs to keep.
     */
    public final void load(List items, Element element, String label) {
        this.items = items;
        this.element = element;
        this.label = label;

        refresh();

        this.items = null;
        this.element = null;
        this.label = null;
    }

    /** @return whether the tables' resize mode follows the panel's size. */
    public final boolean isResizable() {
        return resizable;
    }

    public final MessageResources getMessages() {
        return messages;
    }

    public abstract void refresh();

    /** Implementation of <code>TableModelListener</code>.  */
    public final void tableChanged(TableModelEvent event) {
    }

    public final AbstractAssortmentTable[] getTables() {
        return tables;
    }

    /**
     * Returns the first table whose key prefix equals the argument, or null if none matches. A
     * null argument throws NullPointerException.
     */
    public final AbstractAssortmentTable findTable(String keyPrefix) {
        for(int i = 0; i < tables.length; i++) {
            if(keyPrefix.equals(tables[i].getKeyPrefix()))
                return tables[i];
        }

        return null;
    }

    public final void resizeTables() {
        for(int i = 0; i < tables.length; i++) {
            // For example, a panel 500 wide with a table preferring 700 gives AUTO_RESIZE_OFF. At
            // a panel width of 800 the subsequent columns stretch to fill it.
            final int resizeMode
                = (getSize().width < tables[i].getPreferredSize().width)
                ? JTable.AUTO_RESIZE_OFF
                :  JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS;

            tables[i].setAutoResizeMode(resizeMode);
        }
    }

    /** Applies the assortment to every table and repaints the panel. */
    public final void applyAssortment(Assortment assortment) {
        for(int i = 0; i < tables.length; i++)
            tables[i].localizeHeaders(assortment);

        repaint();
    }

    /**
     * Removes all rows of each table; the tables then show the blank rows of an empty model.
     */
    public final void reset() {
        for(int i = 0; i < tables.length; i++) {
            TableMap map = (TableMap)tables[i].getModel();
            AssortmentTableModel model = tables[i].getAssortmentModel();
            map.resetChanged(false);
            // The guard avoids passing -1 as the end index for an empty model. With 5 rows, the
            // call removes rows 0 through 4 inclusive.
            if(model.getRowCount() > 0)
                model.removeRows(0, model.getRowCount() - 1);
            // The map is refreshed only after the rows have been removed, so it sees the emptied
            // model.
            map.refresh();
        }
    }

    public final void commitTables() {
        for(int i = 0; i < tables.length; i++)
            tables[i].stopEditing();
    }
}

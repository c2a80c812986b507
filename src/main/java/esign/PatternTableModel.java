/*
 * Swing table model over a LayoutTemplate with one Row per pattern element. Only elements that
 * computeIndices maps to themselves get a table row; visibleRows maps table rows to element
 * indices and Row.tableRow maps back. Items are loaded from and saved to an ItemBinding. A row
 * with no item of its own but an earlier equivalent element shows a reference marker and that
 * element's item. Every rebuild calls createRows, then updateReferences, then fires the change
 * event, because references depend on rows and items.
 */
package esign;

import com.belretra.assortment.Texture;
import com.belretra.assortment.TextureDatabase;
import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.util.IMarker;
import com.belretra.util.Marker;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for designing a pattern.  Mirrors pattern definition details and
 * applied items.
 */
public final class PatternTableModel extends AbstractTableModel {
    /**
     * Source of reference markers; when null, createReferenceMarker builds a plain text marker
     * instead.
     */
    public PatternSelection patternSelection;
    /**
     * Pattern definition shown in table model
     */
    public LayoutTemplate patternDefinition;
    /**
     * Row data by pattern element index
     */
    public Row[] rows;
    /**
     * pattern element index of each table row
     */
    public ArrayList visibleRows;

    public PatternTableModel(PatternSelection patternSelection) {
        this.rows = new Row[0];
        this.visibleRows = new ArrayList();
        this.patternSelection = patternSelection;
    }

    public final void loadPattern(final ItemBinding model) {
        this.patternDefinition = model.model;
        // Rows are rebuilt first so items line up with the new element count.
        this.createRows();

        InstallableItem[] items = model.items;
        // assign data
        int i = Math.min(this.rows.length, items.length);
        for (int j = 0; j < i; j++) {
            ProductItem data = null;
            if (items[j] != null) {
                Object object = items[j].getData();
                // Data that is not a ProductItem is treated as no item.
                if (object != null && object instanceof ProductItem) {
                    data = (ProductItem) object;
                }
            }
            // rows hidden from the table carry no item
            if (this.rows[j].tableRow == -1) {
                data = null;
            }
            this.rows[j].item = data;
        }
        // References are computed after items are assigned, since a marker is only set on rows
        // without an item.
        this.updateReferences();
        this.fireTableDataChanged();
    }

    public final void savePattern(final ItemBinding model, final TextureDatabase database) {
        model.setModel(this.patternDefinition);
        // The array has one slot per element, hidden ones included; those stay null because
        // createRows cleared their items.
        AlignedItem[] array = new AlignedItem[this.rows.length];
        for (int i = 0; i < this.rows.length; ++i) {
            if (this.rows[i].item != null) {
                Texture texture = null;
                final String s2;
                // The item's "texture" property names a texture looked up in the database; without
                // it the AlignedItem gets a null texture.
                if ((s2 = (String) this.rows[i].item.getProperty("texture")) != null) {
                    texture = database.getTexture(s2);
                }
                array[i] = new AlignedItem(this.rows[i].item, texture, database);
            } else {
                array[i] = null;
            }
        }
        model.setItems(array);
    }

    public final LayoutTemplate getPatternDefinition() {
        return this.patternDefinition;
    }

    public final void setPatternDefinition(final LayoutTemplate patternDefinition) {
        this.patternDefinition = patternDefinition;
        this.createRows();
        this.updateReferences();
        this.fireTableDataChanged();
    }

    public final void updateReferences() {
        if (this.patternDefinition == null) {
            return;
        }
        // Rows are indexed by element position, so this relies on createRows having sized rows to
        // the child count.
        final ArrayList list = this.patternDefinition.children;
        int n = 0;
        for (int i = 0; i < list.size(); ++i) {
            final Row row;
            (row = this.rows[n]).referenceIndex = this.patternDefinition.findEquivalentBefore(n);
            row.referenceMarker = null;
            if (row.item == null && row.referenceIndex >= 0) {
                row.referenceMarker = this.createReferenceMarker(row.referenceIndex);
            }
            ++n;
        }
    }

    public final IMarker createReferenceMarker(final int n) {
        if (this.patternSelection != null) {
            return this.patternSelection.getReferenceMarker(n);
        } else {
            Marker marker;
            (marker = new Marker("com.belretra.util.textmarker")).set("message", (Object) Integer.toString(n));
            return marker;
        }
    }

    /**
     * Existing Row objects are reused, so items survive a rebuild unless their element becomes
     * hidden.
     */
    public final void createRows() {
        this.visibleRows.clear();
        if (this.patternDefinition == null) {
            this.rows = new Row[0];
            return;
        }
        final int size = this.patternDefinition.childCount();
        if (size != this.rows.length) {
            final int n2 = this.rows.length;
            final Row[] rows = this.rows;
            // The new array is assigned before the ternary reads this.rows.length, so this copies
            // the smaller of old and new sizes. For example, 5 to 3 copies 3, and 3 to 5 copies 3
            // and then adds two fresh Rows.
            System.arraycopy(rows, 0, this.rows = new Row[size], 0, (this.rows.length >= n2) ? n2 : this.rows.length);
            for (int i = 0; i < this.rows.length; ++i) {
                if (this.rows[i] == null) {
                    this.rows[i] = new Row();
                }
            }
        }
        // Each element gets its canonical index; only self-mapped elements are visible. For
        // example, [0,1,1,3] gives visibleRows [0,1,3] and table rows 0,1,2, while element 2 is
        // hidden.
        final int[] computeIndices = this.patternDefinition.computeIndices(false);
        final int childCount = this.patternDefinition.childCount();
        for (int j = 0; j < childCount; ++j) {
            final Row row = this.rows[j];
            final int patternIndex;
            if ((patternIndex = computeIndices[j]) == j) {
                row.tableRow = this.visibleRows.size();
                this.visibleRows.add(Integer.valueOf(patternIndex));
            } else {
                row.tableRow = -1;
                // Hidden elements carry no item; their table row comes from their canonical
                // element.
                row.item = null;
            }
            row.patternIndex = patternIndex;
        }
    }

    public final int getTableRowIndex(final int n) {
        final int patternIndex = this.rows[n].patternIndex;
        // Takes an element index and returns the table row of its canonical element, so hidden
        // element 2 with patternIndex 1 gives row 1.
        return this.rows[patternIndex].tableRow;
    }

    public final int getPatternElementIndex(final int i) {
        final int intValue;
        return intValue = (Integer) this.visibleRows.get(i);
    }

    public final int getColumnCount() {
        // Column 0 is the 1-based row number, columns 1 and 2 both show the item, and column 3
        // shows the marker or status.
        return 4;
    }

    public final int getRowCount() {
        return this.visibleRows.size();
    }

    public final Object getValueAt(final int n, final int n2) {
        final int intValue = (Integer) this.visibleRows.get(n);
        final Row row = this.rows[intValue];
        Object nval;
        if (n2 == 0) {
            nval = Integer.toString(row.tableRow + 1);
        } else if (n2 == 3) {
            nval = (row.referenceMarker != null) ? row.referenceMarker : row.status;
        } else {
            // A row with a reference marker shows the referenced element's item rather than its
            // own null item.
            nval = (row.referenceMarker != null) ? this.rows[row.referenceIndex].item : row.item;
        }
        return nval;
    }

    /**
     * Returns the item assigned to a table row.
     *
     * @param n table row index
     */
    public final ProductItem getItem(final int n) {
        final int intValue;
        return this.rows[intValue = (Integer) this.visibleRows.get(n)].item;
    }

    /**
     * Returns the item shown in a table row, taken from the referenced row
     * when the row only refers to another one.
     *
     * @param n table row index
     */
    public final ProductItem getItemReference(final int n) {
        final int intValue;
        final Row row;
        if ((row = this.rows[intValue = (Integer) this.visibleRows.get(n)]).referenceMarker != null) {
            return this.rows[row.referenceIndex].item;
        }
        return row.item;
    }

    /**
     * Assigns an item to a table row.
     *
     * @param item
     * @param n    table row index
     */
    public final void setItem(final ProductItem item, final int n) {
        final int intValue;
        final Row row;
        (row = this.rows[intValue = (Integer) this.visibleRows.get(n)]).item = item;
        // Clearing the item brings back the reference marker when an earlier equivalent exists;
        // assigning one removes it.
        if (item == null && row.referenceIndex >= 0) {
            row.referenceMarker = this.createReferenceMarker(row.referenceIndex);
        } else {
            row.referenceMarker = null;
        }
    }

    /**
     * @param n pattern element index
     * @see #setStatus
     */
    public final IMarker getStatus(final int n) {
        return this.rows[n].status;
    }

    /**
     * @param status
     * @param n      pattern element index
     * @see #getStatus
     */
    public final void setStatus(final IMarker status, final int n) {
        this.rows[n].status = status;
    }

    /**
     * Per-element state; referenceIndex -1 means no earlier equivalent, and tableRow stays 0 until
     * createRows sets it.
     */
    static final class Row {
        int tableRow;
        int patternIndex;
        ProductItem item;
        IMarker status;
        IMarker referenceMarker;
        int referenceIndex;

        Row() {
            this.item = null;
            this.status = null;
            this.referenceMarker = null;
            this.referenceIndex = -1;
        }
    }
}

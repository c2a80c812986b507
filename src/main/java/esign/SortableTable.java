/*
 * Sorts table rows by a chosen column through the TableBase sorting machinery, comparing cells
 * according to the column's declared class. When an ItemTableModel is set, it reads raw values
 * from that model. Model changes reindex and re-sort before listeners are notified, and the header
 * mouse listener keeps the selected rows selected across a re-sort.
 */
package esign;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class SortableTable extends TableBase {

	public SortableTable(TableModel tablemodel) {
		super(tablemodel);
	}
	
	public SortableTable(){
	
	}
	
	public final void setModel(TableModel tablemodel) {
		if(tablemodel instanceof ItemTableModel)
        {
			// Kept so getRealValueAt can read raw values instead of display values; any other
			// model clears it.
			this.listTableModel = (ItemTableModel)tablemodel;
        } else
        {
        	this.listTableModel = null;
        }
		super.setModel(tablemodel);
	}
	
	public final int compareRowsByColumn(int i, int j, int k) {
        Class class1 = model.getColumnClass(k);
        Object obj = getRealValueAt(i, k);
        Object obj1 = getRealValueAt(j, k);
        // Nulls sort before any value, and two nulls compare equal.
        if(obj == null && obj1 == null)
        {
            return 0;
        }
        if(obj == null)
        {
            return -1;
        }
        if(obj1 == null)
		{
            return 1;
		}
        double d;
        double d1;
        // Only direct subclasses of Number, such as Integer or Double, match here; a column
        // declared as Number itself falls through to the text comparison. Numeric order puts 2
        // before 10, whereas text order would put "10" before "2".
        if(class1.getSuperclass() == java.lang.Number.class)
        {
            d = ((Number)getRealValueAt(i, k)).doubleValue();
            d1 = ((Number)getRealValueAt(j, k)).doubleValue();
            if(d < d1)
            {
                return -1;
            }
            return d <= d1 ? 0 : 1;
        }
        long l;
        long l1;        
        if(class1 == java.util.Date.class)
        {
            l = ((Date)getRealValueAt(i, k)).getTime();
            l1 = ((Date)getRealValueAt(j, k)).getTime();
            if(l < l1)
            {
                return -1;
            }
            return l <= l1 ? 0 : 1;
        }
        int i1;
        if(class1 == java.lang.String.class)
        {
            i1 = ((String)getRealValueAt(i, k)).compareTo((String)getRealValueAt(j, k));
            if(i1 < 0)
            {
                return -1;
            }
            // The result of compareTo is clamped to -1, 0 or 1.
            return i1 <= 0 ? 0 : 1;
        }
        boolean flag;
        if(class1 == java.lang.Boolean.class)
        {
            flag = ((Boolean)getRealValueAt(i, k)).booleanValue();
            boolean flag1 = ((Boolean)getRealValueAt(j, k)).booleanValue();
            // false orders before true.
            return flag == flag1 ? 0 : flag ? 1 : -1;
        }
        // Any other class compares by its toString text.
        Object onum = getRealValueAt(i, k);
        i1 = onum.toString().compareTo(getRealValueAt(j, k).toString());
        if(i1 < 0)
        {
            return -1;
        }
        return i1 <= 0 ? 0 : 1; //default compare
    }
	
    public final Object getRealValueAt(int i, int j)
    {
        if(listTableModel != null) 
        {   
            return listTableModel.getRealValueAt(i, j);
        }
        else
        {
            return model.getValueAt(i, j);
            
        }
    }
    
    
    public final void tableChanged(TableModelEvent tablemodelevent) {
        // Indexes are rebuilt for the new rows before sorting, and listeners are notified last, so
        // they see the sorted order.
        super.reallocateIndexes();
        super.sort(this);
        super.fireTableChanged(tablemodelevent);
    }
    
    public final MouseListener createMouseListener(final JTable table, final TableBase m) {
        return new MouseAdapter() {

            public final void mouseClicked(MouseEvent mouseevent) {
                TableColumnModel tablecolumnmodel = table.getColumnModel();
                int i = tablecolumnmodel.getColumnIndexAtX(mouseevent.getX());
                int j = table.convertColumnIndexToModel(i);
                // A value of -1 means the click landed outside every column.
                if(j != -1)
                {
                    int k;
					// A plain click sorts ascending and
					// Shift-click descending, but clicking the current column always reverses it.
					k = mouseevent.getModifiers() & InputEvent.SHIFT_MASK;
                    boolean flag = k == 0;
                    if(m_currentColumn == j)
                    {
                        flag = !m_ascending;
                    }
                    // Selected view rows are mapped to unsorted indexes before the sort and back
                    // to sorted indexes after it, so the same records stay selected.
                    int ai[] = table.getSelectedRows();
                    for(int l = 0; l < ai.length; l++)
                    {
                        ai[l] = toUnsortedIndex(ai[l]);
                    }

                    m.sortByColumn(j, flag);
                    for(int i1 = 0; i1 < ai.length; i1++)
                    {
                        ai[i1] = toSortedIndex(ai[i1]);
                        // The first call replaces the selection and later calls toggle rows in,
                        // which rebuilds the original set; column 0 is used for every row.
                        table.changeSelection(ai[i1], 0, i1 > 0, false);
                    }
                }
            }
        };
    }

    public ItemTableModel listTableModel;

}

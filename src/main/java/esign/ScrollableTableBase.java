package esign;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table whose cells may span several columns: its spanning model says which, and a
 * {@link SpanningTableUI} paints each spanning cell once.
 */
public class ScrollableTableBase extends JTable {

    private TableCellSpanningModel spanningModel;

    /**
     * @param model the table's data
     * @param spanningModel the cells that span columns
     */
    public ScrollableTableBase(TableModel model, TableCellSpanningModel spanningModel) {
        super(model);
        this.spanningModel = spanningModel;
        setUI(new SpanningTableUI());
    }

    /**
     * @return the model of the cells that span columns
     */
    public TableCellSpanningModel getTableCellSpanningModel() {
        return spanningModel;
    }
}

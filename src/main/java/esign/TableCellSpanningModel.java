package esign;

/**
 * Tells which cells of a table span several columns.
 */
public interface TableCellSpanningModel {

    /**
     * @return the column of the cell that is painted at (row, column): the first column of the
     *         span that covers it
     */
    int visibleCell(int row, int column);

    /**
     * @return the number of columns the cell at (row, column) spans, at least 1
     */
    int span(int row, int column);
}

/*
 * A Swing table model that can also move a row.
 */
package com.belretra.jdbc;

import javax.swing.table.TableModel;

public interface IImportTableModel extends TableModel
{
	void moveRow(int fromIndex, int toIndex);
}

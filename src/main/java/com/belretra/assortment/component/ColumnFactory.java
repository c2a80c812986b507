/*
 * Chooses, by name, which factory builds a given assortment table column.
 */
package com.belretra.assortment.component;

import java.util.Map;

import javax.swing.table.TableColumn;

public interface ColumnFactory {

    boolean accepts(String s);

    TableColumn createColumn(AbstractAssortmentTable table, String s, int i, boolean b, Map map);
}

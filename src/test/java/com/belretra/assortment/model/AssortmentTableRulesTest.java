/*
 * Loads a panel from an XML table definition of five columns, the first of them a key, and tests
 * the table model built from it. The tests cover finding and filling rows by primary key, a
 * formula column recomputed on each price change even after the table gets a new model, sorting on
 * two columns through the TableSorter, empty renderers for null cells, and the parser of a choice
 * column. configureTable replaces the application and configuration singletons and builds a fresh
 * model before each test; forgetProgram clears the application singleton afterwards.
 */
package com.belretra.assortment.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.DefaultColumnFormula;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.component.DefaultAssortmentPanel;
import com.belretra.assortment.parser.KeyValueCellParser;
import com.belretra.assortment.parser.TableCellParserException;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.ApplicationConfigBuilder;
import com.belretra.util.DefaultMessageResources;
import com.belretra.xml.Document;
import com.belretra.xml.Element;
import com.belretra.xml.XMLUtilities;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.event.TableModelEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the assortment table model: primary keys, column formulas, sorting, the
 * key/value parser of a closed choice, and the renderers of empty cells.
 */
public class AssortmentTableRulesTest {
    /** A formula of the table configuration: Brutto is twice Preis. */
    public static class DoublePrice extends DefaultColumnFormula {
        /**
         * Runs on each model change: only a change of the Preis column writes Preis plus Preis
         * into Brutto of the same row; events of any other column are ignored.
         */
        public void tableChanged(TableModelEvent e) {
            AssortmentTableModel model = table.getAssortmentModel();
            // Column indexes are looked up by id on each event, so they follow whichever model the
            // table holds at the time; one test swaps the model.
            int preis = model.getColumnIndex("Preis");
            if (e.getColumn() == preis) {
                // The price is read as a BigDecimal and doubled with add, which keeps its scale:
                // 12.50 gives 25.00.
                BigDecimal value = (BigDecimal) model.getValueAt(e.getFirstRow(), preis);
                model.setValueAt(value.add(value), e.getFirstRow(), model.getColumnIndex("Brutto"));
            }
        }
    }

    /**
     * Holzart is a ComboBox column with exactly two choices; Brutto names its formula class
     * through getName, which for the nested DoublePrice gives the form that Class.forName accepts.
     */
    private static final String TABLE = "<Panel id='P'><Table id='T'>"
        + "<Column id='Artikelnummer' editor='Default' key='true'/>"
        + "<Column id='Holzart' editor='ComboBox'><Choice>Eiche</Choice><Choice>Buche</Choice></Column>"
        + "<Column id='Preis' editor='Price'/>"
        + "<Column id='Brutto' editor='Price'><Formula class='" + DoublePrice.class.getName() + "'/></Column>"
        + "<Column id='Menge' editor='Numeric'/>"
        + "</Table></Panel>";

    private AbstractAssortmentTable table;
    private AssortmentTableModel model;
    private TableSorter sorter;

    @Before
    public void configureTable() throws Exception {
        // The static application and configuration instances are replaced first, so each test
        // starts from the same English locale and loaded configuration.
        DefaultAssortmentApp.instance = new DefaultAssortmentApp();
        DefaultAssortmentApp.instance.initLocale(Locale.ENGLISH);
        ApplicationConfig.instance = new ApplicationConfig();
        new ApplicationConfigBuilder().loadConfigurations(ApplicationConfig.instance, "DefaultAssortmentApp");
        Document document = XMLUtilities.parse(new ByteArrayInputStream(TABLE.getBytes("UTF-8")), new Document());
        DefaultAssortmentPanel panel = new DefaultAssortmentPanel("P", false, new DefaultMessageResources(ApplicationConfig.instance));
        panel.load(new ArrayList(), (Element) document.getDocumentElement(), "");
        table = panel.findTable("T");
        model = table.getAssortmentModel();
        // The JTable's model is the sorter that wraps the assortment model: reads through sorter
        // come in sorted order, reads through model in stored order.
        sorter = (TableSorter) table.getModel();
    }

    @After
    public void forgetProgram() {
        DefaultAssortmentApp.instance = null;
    }

    /**
     * Column 0 is Artikelnummer and column 2 is Preis; setting the price also fires the Brutto
     * formula.
     */
    private void row(int row, String number, String price) {
        model.setValueAt(number, row, 0);
        model.setValueAt(new BigDecimal(price), row, 2);
    }

    @Test
    public void primaryKeyFindsAndFillsRows() throws Exception {
        row(0, "P-1", "10");
        row(1, "P-2", "20");
        // findRow must hand back the very row object held by the model, not a copy, hence
        // assertSame.
        assertSame(model.getRow(1), model.findRow(new String[] { "P-2" }));
        assertNull(model.findRow(new String[] { "P-3" }));
        // An empty key array never matches a table that has one key column.
        assertFalse("fewer keys than key columns never match", model.primaryKey.matches(new String[0], model.getRow(0)));

        // The blank row is cloned so that fillRow below writes into a copy, leaving the model's
        // own blank row untouched.
        TableRow blank = (TableRow) model.blankRow.clone();
        model.primaryKey.fillRow(new String[] { "P-9" }, blank);
        assertEquals("P-9", blank.getValue(0));
        // extractKeys reads the key columns back in order and returns what fillRow wrote.
        assertEquals("P-9", model.primaryKey.extractKeys(blank)[0]);
    }

    @Test
    public void columnFormulaComputesItsColumnAndMovesToANewModel() {
        row(0, "P-1", "12.50");
        // 12.50 doubled is 25.00; BigDecimal.equals also compares scale, so the two decimals must
        // survive.
        assertEquals(new BigDecimal("25.00"), model.getValueAt(0, 3));

        // setTableModel must carry the formula over to the replacement model, or Brutto would not
        // follow Preis there.
        AssortmentTableModel replacement = new AssortmentTableModel(0);
        table.setTableModel(replacement);
        // The replacement is given a row before row 0 is written.
        replacement.appendRow();
        replacement.setValueAt(new BigDecimal("3"), 0, 2);
        // 3 has scale 0, so the doubled value is 6 with no decimals.
        assertEquals(new BigDecimal("6"), replacement.getValueAt(0, 3));
    }

    @Test
    public void sortingOrdersRowsAndKeepsBlankRowsLast() {
        row(0, "B", "2");
        row(1, "C", "1");
        row(2, "A", "1");
        // Two sort keys: Preis ascending first, then Artikelnummer descending as the tie-breaker.
        sorter.sortingColumns = new TableSorter.SortingColumn[] { new TableSorter.SortingColumn(), new TableSorter.SortingColumn() };
        sorter.sortingColumns[0].column = 2;
        sorter.sortingColumns[1].column = 0;
        sorter.sortingColumns[1].ascending = false;
        sorter.refreshSorting();
        // Trace: prices are B 2, C 1, A 1; the two rows priced 1 come first, C before A since
        // numbers sort descending, then B.
        assertEquals("C", sorter.getValueAt(0, 0));
        assertEquals("A", sorter.getValueAt(1, 0));
        assertEquals("B", sorter.getValueAt(2, 0));
        // Row 3 is the model's blank row, with an empty number, and it stays last whatever the
        // sort keys.
        assertEquals("", sorter.getValueAt(3, 0));
        // The sorter shows every model row, the blank one included, so both counts agree.
        assertEquals(model.getRowCount(), sorter.getRowCount());
    }

    @Test
    public void emptyPriceAndNumericCellsArePaintedEmpty() {
        // Brutto and Menge of row 0 are set to null; the price and numeric renderers must then
        // paint empty text.
        model.setValueAt(null, 0, 3);
        model.setValueAt(null, 0, 4);
        assertEquals("", ((JLabel) table.prepareRenderer(table.getCellRenderer(0, 3), 0, 3)).getText());
        assertEquals("", ((JLabel) table.prepareRenderer(table.getCellRenderer(0, 4), 0, 4)).getText());
    }

    @Test
    public void closedChoiceRefusesUnknownValues() throws Exception {
        // Column 1 is Holzart, whose parser is built from its two choices.
        AssortmentTableColumn column = model.getColumn(1);
        KeyValueCellParser parser = (KeyValueCellParser) column.cellParser;
        // In the English locale set up in configureTable the text Oak is parsed to the choice
        // whose key is Eiche.
        assertEquals("Eiche", ((KeyValueModel) parser.parse("Oak")).key);
        try {
            parser.parse("Ahorn");
            fail("not a choice");
        } catch (TableCellParserException e) {
            // The refusal's message names the column Holzart.
            assertTrue(e.getMessage().contains("Holzart"));
        }
        // isValid gives the same verdict as parse without throwing.
        assertFalse(parser.isValid("Ahorn"));
    }
}

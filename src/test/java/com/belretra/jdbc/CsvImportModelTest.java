/*
 * Tests the CSV-backed JDBC connection and the importer converter. Before each test, connect opens
 * a CSVConnection on a fresh temporary folder with ";" as separator and writes prices.csv; a table
 * named in a query is read from the .csv file of that name in the folder, e.g. short from
 * short.csv. rows() flattens a result set into strings that are compared with the expected text.
 */
package com.belretra.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.thoughtworks.xstream.io.xml.XppDriver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The CSV source of the import model: a file opened through CSVConnection and queried with a
 * simple and a general query; a line with too few fields and a query naming a missing column are
 * refused; an importer whose data source is unknown loads without it.
 */
public class CsvImportModelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CSVConnection connection;

    @Before
    public void connect() throws Exception {
        Properties info = new Properties();
        info.setProperty("separator", ";");
        // The folder's path is the connection's directory of tables.
        connection = new CSVConnection(folder.getRoot().getPath(), info);
        // Header, a row with spaces and quotes in unquoted fields, a blank line, and a row whose
        // quoted fields hold the separator and doubled quotes; the tests expect the spaces
        // trimmed, the blank line skipped and "79,""90""" read as 79,"90".
        write("prices.csv", "Number;Name;Price\n"
            + "P1; Oak \"Country\"; 49.90\n"
            + "\n"
            + "P2;\"Walnut; oiled\";\"79,\"\"90\"\"\"\n");
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Turns each row into its columns joined by "|", read with 1-based indexes, in result-set
     * order.
     */
    private static List rows(ResultSet rs) throws SQLException {
        List rows = new ArrayList();
        int columns = rs.getMetaData().getColumnCount();
        while (rs.next()) {
            StringBuffer row = new StringBuffer();
            for (int i = 1; i <= columns; i++) {
                row.append(i > 1 ? "|" : "").append(rs.getString(i));
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void csvFileIsQueriedThroughTheConnection() throws Exception {
        Statement statement = connection.createStatement();
        // The lowercase "name" still finds the Name column, whose metadata keeps the header's
        // spelling, and the columns come back in the query's order.
        ResultSet rs = statement.executeQuery(new SimpleQuery("name, Number", "prices").sql);
        assertEquals("Name", rs.getMetaData().getColumnName(1));
        assertEquals("[Oak \"Country\"|P1, Walnut; oiled|P2]", rows(rs).toString());

        // execute returns true because the query yields a result set.
        assertTrue(statement.execute(new GeneralQuery("select * from prices").sql));
        assertEquals("[P1|Oak \"Country\"|49.90, P2|Walnut; oiled|79,\"90\"]", rows(statement.getResultSet()).toString());
    }

    @Test
    public void lineWithTooFewFieldsIsRefused() throws Exception {
        write("short.csv", "Number;Name;Price\nP1;Oak;1\nP2;Walnut\n");
        try {
            connection.createStatement().executeQuery("SELECT * FROM short");
            fail("a short line must not be read");
        } catch (SQLException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("Line 3 of "));
        }
    }

    @Test
    public void queryNamingAMissingColumnIsRefused() throws Exception {
        try {
            // Colour is absent from the header of prices.csv.
            connection.createStatement().executeQuery("SELECT Number, Colour FROM prices");
            fail("a missing column must be refused");
        } catch (SQLException expected) {
            assertEquals("Column 'Colour' not found in table prices", expected.getMessage());
        }
    }

    @Test
    public void importerWithAnUnknownDataSourceLoadsWithoutIt() throws Exception {
        // Unmarshalled with no context; the unknown data source db1 becomes null while name and
        // enabled are still read.
        Importer importer = (Importer) new ImporterConverter().unmarshal(new XppDriver().createReader(
            new StringReader("<Importer name='Prices' enabled='false' dataSource='db1'/>")), null);
        assertEquals("Prices", importer.name);
        assertEquals(false, importer.enabled);
        assertEquals(null, importer.dataSource);
    }
}

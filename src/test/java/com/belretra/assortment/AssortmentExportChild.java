package com.belretra.assortment;

import static com.belretra.assortment.AssortmentManagerChild.check;
import static com.belretra.assortment.AssortmentManagerChild.find;
import static com.belretra.assortment.AssortmentManagerChild.findButton;
import static com.belretra.assortment.AssortmentManagerChild.result;
import static com.belretra.assortment.AssortmentManagerMenuChild.modal;
import static com.belretra.assortment.AssortmentManagerMenuChild.onEdt;
import static com.belretra.assortment.AssortmentManagerMenuChild.user;
import static com.belretra.assortment.AssortmentManagerMenuChild.waitFor;

import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.dialog.EditCategoryDialog;
import com.belretra.assortment.dialog.EditRecommendedItemDialog;
import com.belretra.assortment.dialog.ErrorPanel;
import com.belretra.assortment.dialog.ExportDialog;
import com.belretra.assortment.dialog.ExportPropertiesDialog;
import com.belretra.assortment.dialog.InteriorManagerDialog;
import com.belretra.assortment.model.KeyValueModel;
import com.belretra.assortment.model.TableSorter;
import com.belretra.util.ApplicationConfig;

import esign.DecimalField2;
import esign.Identifier;
import esign.InteriorManager;
import esign.LimitedTextField;
import esign.TreeNode4;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

/**
 * The export jobs of the assortment manager (File menu: Export..., Export properties...), its
 * computed columns and the interior manager's category and recommended item dialogs, each run as
 * AssortmentManagerChild runs its jobs: the program is started as its main does, a second thread
 * answers the dialogs as the user does.
 */
public class AssortmentExportChild {
    static AssortmentManager app;

    public static void main(String[] args) {
        try {
            if (args[0].equals("interior")) {
                // a recommended item of the floor P-2 laid in a random bond
                AssortmentManagerChild.writeInteriorCatalog();
                InteriorManager manager = new InteriorManager();
                manager.loadCatalog();
                DecimalField2 oak = (DecimalField2) manager.store.productList.get(new Identifier("oak1"));
                oak.setProperty("key", "P-2");
                oak.setProperty("pattern", "3");
                manager.saveCatalog();
            }
            onEdt(() -> app = new AssortmentManager(new String[0]));
            AssortmentManagerChild.app = app;
            AssortmentManagerMenuChild.app = app;
            AssortmentExportChild.class.getDeclaredMethod(args[0]).invoke(null);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }

    static AbstractAssortmentTable parquet() {
        return app.getTable("MainItemParquetTable");
    }

    /** Types the cells of a parquet row as a user does, one after the other. */
    static void typeParquetRow(int row, Object... cells) throws Exception {
        TableSorter sorter = (TableSorter) parquet().getModel();
        for (int i = 0; i < cells.length; i += 2) {
            int column = parquet().getAssortmentModel().getColumnIndex((String) cells[i]);
            Object value = cells[i + 1];
            onEdt(() -> sorter.setValueAt(value, row, column));
        }
    }

    static Object parquetCell(int row, String column) {
        return parquet().getModel().getValueAt(row, parquet().getAssortmentModel().getColumnIndex(column));
    }

    static void oakRow() throws Exception {
        typeParquetRow(0, "Artikelnummer", "P-1", "Beschreibung", "Oak; natural",
            "Abrechnungseinheit", new KeyValueModel("qm", "sq. m"), "TradePrice", new BigDecimal("10.50"));
    }

    /**
     * The export dialog of the File menu: the source, extent and rows chosen by their texts, then
     * Export, whose file chooser is given the file name and the filter of that description.
     */
    static void export(String source, String extent, String rows, String filter, String name) throws Exception {
        user("FileExportAction", () -> {
            ExportDialog dialog = (ExportDialog) waitFor(ExportDialog.class);
            Thread chooser = new Thread(() -> {
                try {
                    JFileChooser c = (JFileChooser) find(waitFor(JFileChooser.class), JFileChooser.class);
                    onEdt(() -> {
                        for (FileFilter f : c.getChoosableFileFilters()) {
                            if (f.getDescription().equals(filter)) {
                                c.setFileFilter(f);
                            }
                        }
                        c.setSelectedFile(new File(name).getAbsoluteFile());
                        c.approveSelection();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    System.exit(1);
                }
            });
            chooser.start();
            onEdt(() -> {
                ((JRadioButton) findButton(dialog, source)).doClick();
                ((JRadioButton) findButton(dialog, extent)).doClick();
                ((JRadioButton) findButton(dialog, rows)).doClick();
                findButton(dialog, "Export").doClick();
            });
            chooser.join();
        });
        for (int i = 0; i < 100 && !new File(name).exists() && !new File(name + ".eda").exists() && !new File(name + ".csv").exists(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(500);
        onEdt(() -> { });
    }

    static List lines(String name) throws Exception {
        return Files.readAllLines(new File(name).toPath(), StandardCharsets.ISO_8859_1);
    }

    /** Sets the CSV properties in the Export properties dialog and exports the parquet table as CSV. */
    static void csv() throws Exception {
        oakRow();
        user("ExportPropertiesAction", () -> {
            ExportPropertiesDialog dialog = (ExportPropertiesDialog) waitFor(ExportPropertiesDialog.class);
            List fields = AssortmentManagerMenuChild.all(dialog, LimitedTextField.class);
            // an empty column separator is refused with a warning; the dialog stays open
            onEdt(() -> ((LimitedTextField) fields.get(0)).setText(""));
            modal(() -> findButton(dialog, "OK").doClick(), () -> {
                Window w = waitFor(JOptionPane.class);
                onEdt(() -> {
                    result("refused", ((JOptionPane) find(w, JOptionPane.class)).getMessage());
                    findButton(w, "OK").doClick();
                });
            });
            onEdt(() -> {
                ((LimitedTextField) fields.get(0)).setText("|");
                ((LimitedTextField) fields.get(1)).setText(",");
                ((LimitedTextField) fields.get(2)).setText("\"");
                ((javax.swing.JCheckBox) findButton(dialog, "First line holds the column names")).setSelected(true);
                findButton(dialog, "OK").doClick();
            });
        });
        result("saved", ApplicationConfig.getProperty("CsvExport.ColumnSeparator") + " " + ApplicationConfig.getProperty("CsvExport.Header"));
        export("Table", "Complete", "All rows", "CSV files (*.csv)", "table");
        List lines = lines("table.csv");
        result("header", ((String) lines.get(0)).split("\\|").length + " " + ((String) lines.get(0)).substring(0, 20));
        result("csv", lines.subList(1, lines.size()));
        // price data only, of a table whose first column is no price column
        export("Table", "Price data only", "All rows", "CSV files (*.csv)", "prices");
        result("prices", lines("prices.csv"));
        // exported again onto table.csv: asked; No keeps the file and the chooser open, Yes replaces it
        typeParquetRow(0, "Beschreibung", "Beech");
        com.belretra.license.DialogClicker no = new com.belretra.license.DialogClicker("Warning", "No", 1);
        Thread again = new Thread(() -> {
            try {
                no.clicked();
                onEdt(() -> { });
                result("no", no.messages + " " + ((String) lines("table.csv").get(1)).contains("Oak"));
                com.belretra.license.DialogClicker yes = new com.belretra.license.DialogClicker("Warning", "Yes", 1);
                JFileChooser c = (JFileChooser) find(waitFor(JFileChooser.class), JFileChooser.class);
                onEdt(() -> c.approveSelection());
                result("yes", yes.messages);
            } catch (Exception e) {
                e.printStackTrace();
                System.exit(1);
            }
        });
        again.start();
        export("Table", "Complete", "All rows", "CSV files (*.csv)", "table");
        again.join();
        result("replaced", ((String) lines("table.csv").get(1)).contains("Beech"));
        // closing without saving the catalogue saves the configuration
        AssortmentManagerMenuChild.answer("CloseAction", "No");
    }

    /** Exports the parquet table as DATANORM items and as DATANORM prices. */
    static void datanorm() throws Exception {
        oakRow();
        typeParquetRow(1, "Artikelnummer", "P-2", "Beschreibung", "Beech",
            "Abrechnungseinheit", new KeyValueModel("Stueck", "piece"), "TradePrice", new BigDecimal("7"));
        export("Table", "Complete", "All rows", "DATANORM files (datanorm.*)", "datanorm.001");
        List items = lines("datanorm.001");
        result("items", items.subList(1, items.size()));
        export("Table", "Price data only", "All rows", "DATANORM price files (datpreis.*)", "datpreis.001");
        List prices = lines("datpreis.001");
        result("prices", prices.subList(1, prices.size()));
    }

    /** The Export properties dialog's DATANORM fields of each table that has them, as the table combo chooses it. */
    static void datanormFields() throws Exception {
        app.config.setPropertyM("License.enable_pl", "true");
        user("ExportPropertiesAction", () -> {
            ExportPropertiesDialog dialog = (ExportPropertiesDialog) waitFor(ExportPropertiesDialog.class);
            List combos = AssortmentManagerMenuChild.all(dialog, JComboBox.class);
            JComboBox tables = (JComboBox) combos.get(combos.size() - 1);
            JTable fields = (JTable) find(dialog, JTable.class);
            for (int i = 0; i < tables.getItemCount(); i++) {
                int index = i;
                onEdt(() -> tables.setSelectedIndex(index));
                result("fields" + i, tables.getItemAt(i) + ": " + fields.getValueAt(1, 2));
            }
            onEdt(() -> findButton(dialog, "Cancel").doClick());
        });
    }

    /** Exports the whole assortment as EDA; then a row without its item number is reported and no file is left. */
    static void eda() throws Exception {
        oakRow();
        export("Whole assortment", "Complete", "All rows", "EDA files (*.eda)", "all");
        try (ZipFile zip = new ZipFile("all.eda")) {
            result("entries", zip.size() > 0);
            result("row", new String(zip.getInputStream(zip.getEntry("assortment.xml")).readAllBytes(), StandardCharsets.UTF_8).contains("P-1"));
        }
        typeParquetRow(1, "Beschreibung", "Beech");
        export("Whole assortment", "Complete", "All rows", "EDA files (*.eda)", "incomplete");
        ErrorPanel report = (ErrorPanel) waitFor(ErrorPanel.class);
        JTable table = (JTable) find(report, JTable.class);
        result("report", table.getValueAt(0, 1));
        onEdt(() -> result("icon", ((JLabel) table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0)).getIcon()));
        result("left", new File("incomplete.eda").exists());
    }

    /**
     * The computed columns fill as the user types the cells they are computed from: the internal
     * item number, and the services' gross price while the settings compute the prices.
     */
    static void formula() throws Exception {
        typeParquetRow(0, "Artikelnummer", "P-7");
        result("number", parquetCell(0, "ArtikelnummerIntern"));
        TableSorter services = (TableSorter) app.getTable("ServiceTable").getModel();
        com.belretra.assortment.model.AssortmentTableModel model = app.getTable("ServiceTable").getAssortmentModel();
        onEdt(() -> services.setValueAt(new BigDecimal("10.00"), 0, model.getColumnIndex("Price")));
        result("notComputed", services.getValueAt(0, model.getColumnIndex("GrossPrice")));
        ApplicationConfig.setProperty("Settings.ComputeParquet", "true");
        onEdt(() -> services.setValueAt(new BigDecimal("24.69"), 0, model.getColumnIndex("Price")));
        result("gross", services.getValueAt(0, model.getColumnIndex("GrossPrice")));
    }

    /**
     * DATANORM holds prices of two decimals and eight digits before them: a price of three
     * decimals is rounded, a larger one is written and reported.
     */
    static void datanormPrices() throws Exception {
        typeParquetRow(0, "Artikelnummer", "P-1", "TradePrice", new BigDecimal("12.345"));
        typeParquetRow(1, "Artikelnummer", "P-2", "TradePrice", new BigDecimal("123456789.5"));
        export("Table", "Price data only", "All rows", "DATANORM price files (datpreis.*)", "datpreis.001");
        List prices = lines("datpreis.001");
        result("prices", prices.subList(1, prices.size() - 1));
        ErrorPanel report = (ErrorPanel) waitFor(ErrorPanel.class);
        result("report", ((JTable) find(report, JTable.class)).getValueAt(0, 1));
    }

    /**
     * A formula over empty cells leaves the blank rows blank, and the internal item number that
     * the user typed is kept when the item number follows.
     */
    static void formulaRules() throws Exception {
        AbstractAssortmentTable services = app.getTable("ServiceTable");
        int blank = AssortmentManagerChild.filledRows(services);
        ApplicationConfig.setProperty("Settings.ComputeParquet", "true");
        onEdt(() -> services.getAssortmentModel().fireTableDataChanged());
        result("filled", blank + " " + AssortmentManagerChild.filledRows(services));
        typeParquetRow(0, "ArtikelnummerIntern", "INT-1", "Artikelnummer", "P-1");
        result("number", parquetCell(0, "ArtikelnummerIntern"));
    }

    /** Renames a category in the category dialog and chooses a recommended item's floor and pattern. */
    static void interior() throws Exception {
        oakRow();
        // the Extras menu shows the interior manager only with a licence's flag: its action is performed
        Thread dialogs = new Thread(() -> {
          try {
            InteriorManagerDialog d = (InteriorManagerDialog) waitFor(InteriorManagerDialog.class);
            modal(() -> {
                TreeNode4 floors = (TreeNode4) d.treeModel.getChild(d.treeModel.getRoot(), 0);
                d.tree.setSelectionPath(new TreePath(d.treeModel.getPathTo(floors)));
                d.itemAction.actionPerformed(null);
            }, () -> {
                EditCategoryDialog e = (EditCategoryDialog) waitFor(EditCategoryDialog.class);
                onEdt(() -> {
                    List fields = AssortmentManagerMenuChild.all(e, javax.swing.JTextField.class);
                    ((javax.swing.JTextField) fields.get(1)).setText("");
                    result("noName", e.nameError.source);
                    ((javax.swing.JTextField) fields.get(1)).setText("Wooden floors");
                    // a picture from outside the (not yet made) gallery, typed into the picture field
                    javax.swing.JTextField picture = (javax.swing.JTextField) fields.get(2);
                    e.focusGained(new java.awt.event.FocusEvent(picture, java.awt.event.FocusEvent.FOCUS_GAINED));
                    picture.setText(new java.io.File("media/splash.gif").getAbsolutePath());
                    e.focusLost(new java.awt.event.FocusEvent(picture, java.awt.event.FocusEvent.FOCUS_LOST));
                    result("thumbnail", picture.getText() + " " + new java.io.File("gallery/splash_small.jpg").isFile());
                    findButton(e, "OK").doClick();
                });
            });
            modal(() -> {
                d.recommendedTable.setRowSelectionInterval(0, 0);
                d.recommendedTable.dispatchEvent(new MouseEvent(d.recommendedTable, MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, 5, 5, 2, false));
            }, () -> {
                EditRecommendedItemDialog e = (EditRecommendedItemDialog) waitFor(EditRecommendedItemDialog.class);
                onEdt(() -> {
                    ((JComboBox) find(e, JComboBox.class)).setSelectedIndex(1);
                    e.itemTable.changeSelection(e.itemTableModel.findKeyRow("P-1"), 0, false, false);
                    findButton(e, "OK").doClick();
                });
            });
            onEdt(() -> d.ok.doClick());
          } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
          }
        });
        dialogs.start();
        onEdt(() -> new com.belretra.assortment.action.EditInteriorManagerAction("EditInteriorManagerAction").actionPerformed(null));
        dialogs.join();
        InteriorManager saved = new InteriorManager();
        saved.loadCatalog();
        result("category", saved.store.model.get(new Identifier("floors")).title);
        DecimalField2 item = (DecimalField2) saved.getItemsInCategory(new Identifier("recommended")).get(0);
        result("item", item.getProperty("key") + " " + item.getProperty("pattern"));
    }
}

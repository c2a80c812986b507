package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.belretra.util.ApplicationConfig;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.After;
import org.junit.Test;

/**
 * The accessory selection demo as its README command starts it: the shipped
 * catalog.xml.gz and localisation, the category tree, the product table and
 * the product search.
 */
public class AccessorySelectionDemoTest {

    private Frame frame;

    @After
    public void closeFrame() {
        if (frame != null) {
            frame.dispose();
        }
    }

    static Component find(Container c, Class type) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component k = c.getComponent(i);
            if (type.isInstance(k)) {
                return k;
            }
            if (k instanceof Container && (k = find((Container) k, type)) != null) {
                return k;
            }
        }
        return null;
    }

    static List keys(List items) {
        List keys = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            keys.add(((ProductItem) items.get(i)).getKey().name);
        }
        Collections.sort(keys);
        return keys;
    }

    @Test
    public void demoShowsAccessoryTreeProductsAndSearch() throws Exception {
        String base = "AccessoryProductItemSelection";
        ApplicationConfig.instance.initializeLocalisation(base, ApplicationConfig.instance.getSupportedLocales(base));
        AccessoryProductItemSelection.main(new String[0]);
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && "test".equals(f.getTitle())) {
                frame = f;
            }
        }
        assertNotNull(frame);
        final JTree tree = (JTree) find(frame, JTree.class);
        final JTable table = (JTable) find(frame, JTable.class);
        AccessoryProductItemSelection demo = (AccessoryProductItemSelection) tree.getTreeSelectionListeners()[0];

        // the categories below "Accessory", sorted by their titles
        TreeModel model = tree.getModel();
        Object root = model.getRoot();
        assertEquals("Accessory", ((AccessoryProductItemSelection.CategoryNode) root).getCategory().key.name);
        assertEquals(4, model.getChildCount(root));
        assertEquals("Care", model.getChild(root, 0).toString());
        assertEquals("Glue", model.getChild(root, 1).toString());
        assertEquals("Skirting boards", model.getChild(root, 2).toString());
        assertEquals("Tools", model.getChild(root, 3).toString());

        // selecting a category fills the table with its products, labelled
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tree.setSelectionRow(1);
            }
        });
        assertEquals(2, table.getRowCount());
        assertEquals(ApplicationConfig.getLocalizedString("AccessoryProductItemSelection.item"), table.getColumnModel().getColumn(0).getHeaderValue());
        List shown = new ArrayList();
        shown.add(table.getValueAt(0, 0));
        shown.add(table.getValueAt(1, 0));
        assertEquals("[ACC-G01, ACC-G02]", keys(shown).toString());
        assertEquals(ApplicationConfig.getLocalizedString("AccessoryProductItemSelection.quantity"), table.getColumnModel().getColumn(1).getHeaderValue());
        // a category whose calcQuantity property is true shows a "use" column instead
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tree.setSelectionRow(2);
            }
        });
        assertEquals(2, table.getRowCount());
        assertEquals(ApplicationConfig.getLocalizedString("AccessoryProductItemSelection.use"), table.getColumnModel().getColumn(1).getHeaderValue());

        // every term must match the key or the title, in any category of the tree (the
        // assortment manager's accessories have no title, so their keys are searched)
        assertEquals("[ACC-S01, ACC-S02]", keys(demo.executeSearchQuery("ACC-S")).toString());
        assertEquals("[ACC-T02]", keys(demo.executeSearchQuery("acc-t 02")).toString());
        assertEquals(0, demo.executeSearchQuery("acc-s g0").size());
        // a query without criteria is refused
        assertNull(demo.executeSearchQuery("  "));
    }
}

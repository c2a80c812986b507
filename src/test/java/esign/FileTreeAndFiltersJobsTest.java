/*
 * Builds a small folder of pattern files and checks that FileTreeNode mirrors it through the
 * PATTERNS filter, that its lookups find nodes by display name and path, that an order saved
 * through TreeNodeConverter reorders a fresh tree below the top level too, and that refresh
 * reports removed and inserted files to a DefaultTreeModel. The last test builds a FilterGroup
 * tree out of prefix filters and checks which group findMatch returns. Every test takes its own
 * folder from the TemporaryFolder rule, so the tests share nothing on disk.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belretra.xml.XMLUtilities;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file tree and filter jobs: FileTreeNode shows a folder as a tree through a
 * DisplayFileFilter, TreeNodeConverter saves the order of a tree that sorts another one, refresh
 * follows the disk; FilterGroup/ItemFilter sort items into groups.
 */
public class FileTreeAndFiltersJobsTest {

    /**
     * The rule gives each test a fresh temporary folder and removes it afterwards, so each test
     * can call patterns() once to get a clean copy.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Lists folders and pattern files, the files under their names without ".xml". */
    private static final DisplayFileFilter PATTERNS = new DisplayFileFilter() {
        // Folders pass whatever their name, so the tree can descend into them; among files only
        // names ending in ".xml" pass, which keeps preview.png out of the oak node.
        public boolean accept(File file) {
            return file.isDirectory() || file.getName().endsWith(".xml");
        }

        // The pattern is anchored at the end, so only a final ".xml" is cut: "herringbone.xml"
        // becomes "herringbone", the name the lookups are asked for.
        public String getDisplayName(File file) {
            return file.getName().replaceAll("\\.xml$", "");
        }
    };

    /**
     * Two subfolders: oak holds one pattern and one PNG that the filter rejects, and ash holds the
     * three patterns that the sorting and refresh tests reorder and change.
     */
    private File patterns() throws IOException {
        final File root = folder.newFolder("patterns");
        new File(root, "oak").mkdir();
        new File(root, "oak/herringbone.xml").createNewFile();
        new File(root, "oak/preview.png").createNewFile();
        new File(root, "ash").mkdir();
        new File(root, "ash/boxed.xml").createNewFile();
        new File(root, "ash/regular.xml").createNewFile();
        new File(root, "ash/diagonal.xml").createNewFile();
        return root;
    }

    /**
     * Joins the display names of the direct children in child order, for example "[oak, ash]", so
     * each assertion checks order as well as content; every child is cast to FileTreeNode.
     */
    private static String names(FileTreeNode node) {
        final ArrayList names = new ArrayList();
        for (int i = 0; i < node.getChildCount(); i++)
            names.add(((FileTreeNode) node.getChildAt(i)).getDisplayName());
        return names.toString();
    }

    @Test
    public void showsAFolderAsATreeAndFindsItsFilesByDisplayName() throws IOException {
        final FileTreeNode root = new FileTreeNode(patterns(), PATTERNS);
        final FileTreeNode oak = root.findChild("OAK");
        // the preview is not a pattern file
        assertEquals("[herringbone]", names(oak));
        // The lookups are asked for "OAK" and "Herringbone" yet must return the nodes shown as oak
        // and herringbone, so case is not expected to matter; a leading slash is accepted too.
        final FileTreeNode herringbone = root.findByPath("/oak/Herringbone");
        assertTrue(herringbone.isLeaf());
        assertSame(oak, herringbone.getParent());
        assertSame(herringbone, root.findByPath(Arrays.asList(new String[] {"oak", "herringbone"})));
        // An empty path names the node it is asked on.
        assertSame(root, root.findByPath(""));
        // A folder that is not there, or a file the filter rejects, gives null rather than an
        // exception.
        assertNull(root.findByPath("oak/parquet/herringbone"));
        assertNull(root.findByPath("oak/preview"));
    }

    @Test
    public void savesTheOrderOfATreeThatSortsAnotherOne() throws IOException {
        final File dir = patterns();
        final FileTreeNode ordered = new FileTreeNode(dir, PATTERNS);
        // "none" names no child and is expected to be passed over; the named children take the
        // order of the array.
        ordered.sortChildren(new String[] {"oak", "none", "ash"});
        final FileTreeNode ash = ordered.findChild("ash");
        ash.sortChildren(new String[] {"regular", "diagonal", "boxed"});
        assertEquals("[oak, ash]", names(ordered));
        assertEquals("[regular, diagonal, boxed]", names(ash));

        final XStream xstream = XMLUtilities.createXStream();
        xstream.registerConverter(new TreeNodeConverter());
        xstream.alias("file", FileTreeNode.class);
        // A round trip through XStream: what comes back is a plain DefaultMutableTreeNode whose
        // user object is the folder name and whose children hold only the saved order.
        final DefaultMutableTreeNode order = (DefaultMutableTreeNode) xstream.fromXML(xstream.toXML(ordered));
        assertEquals("patterns", order.getUserObject());
        assertEquals(2, order.getChildCount());

        // a fresh tree of the same folder takes the saved order, below the top level too
        final FileTreeNode fresh = new FileTreeNode(dir, PATTERNS);
        // This overload takes the saved tree and is expected to apply it recursively, as the check
        // on ash below shows.
        fresh.sortChildren(order);
        assertEquals("[oak, ash]", names(fresh));
        assertEquals("[regular, diagonal, boxed]", names(fresh.findChild("ash")));
    }

    @Test
    public void refreshFollowsTheDiskAndTellsTheModel() throws IOException {
        final File dir = patterns();
        final FileTreeNode root = new FileTreeNode(dir, PATTERNS);
        final FileTreeNode ash = root.findChild("ash");
        assertEquals(3, ash.getChildCount());
        final DefaultTreeModel model = new DefaultTreeModel(root);
        final ArrayList events = new ArrayList();
        // The listener records only inserts, with their first child index, and removals, with
        // their count, so the expected list checks the kind of change, its order and where a new
        // file lands.
        model.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) { }
            public void treeNodesInserted(TreeModelEvent e) { events.add("inserted " + e.getChildIndices()[0]); }
            public void treeNodesRemoved(TreeModelEvent e) { events.add("removed " + e.getChildIndices().length); }
            public void treeStructureChanged(TreeModelEvent e) { }
        });

        assertTrue(names(ash).contains("boxed"));
        // Between the two reads the disk changes: boxed.xml goes, ladder.xml comes, and notes.txt
        // comes but fails the filter.
        assertTrue(new File(dir, "ash/boxed.xml").delete());
        new File(dir, "ash/ladder.xml").createNewFile();
        new File(dir, "ash/notes.txt").createNewFile();
        // The filter is passed again so that new files are judged the same way, and the model so
        // that the changes can be reported as events.
        root.refresh(PATTERNS, model);
        // 3 - 1 + 1 = 3: one pattern removed, one added, and the text file not counted.
        assertEquals(3, ash.getChildCount());
        assertFalse(names(ash).contains("boxed"));
        assertEquals("ladder", ((FileTreeNode) ash.getChildAt(2)).getDisplayName());
        // One removal, then one insertion at index 2, after regular and diagonal.
        assertEquals(Arrays.asList(new String[] {"removed 1", "inserted 2"}), events);
    }

    @Test
    public void filterGroupsGiveTheFirstMatchingLeaf() {
        final FilterGroup root = new FilterGroup();
        final FilterGroup oak = new FilterGroup(labelled("oak"));
        root.addChild(oak);
        final FilterGroup lacquered = new FilterGroup(labelled("oak lacquered"));
        oak.addChild(lacquered);
        final FilterGroup rest = new FilterGroup();
        root.addChild(rest);
        // addChild is expected to set the child's parent field, which is read here directly.
        assertSame(root, rest.parent);

        // The search descends: oak accepts "oak lacquered", lacquered accepts it too and has no
        // children, so lacquered is the match.
        assertSame(lacquered, root.findMatch(item("oak lacquered")));
        assertSame(rest, root.findMatch(item("ash")));
        // oak matches but none of its children: the item falls to the next group
        assertSame(rest, root.findMatch(item("oak")));
        // a group without children is its own match
        assertSame(rest, rest.findMatch(item("ash")));
        // oak's own filter rejects "ash", and oak has no later sibling of its own to fall to, so
        // nothing matches.
        assertNull(oak.findMatch(item("ash")));
    }

    /**
     * Matches by label prefix, so "oak" also accepts "oak lacquered"; that makes the lacquered
     * group a narrower case nested under oak.
     */
    private static ItemFilter labelled(final String prefix) {
        return new ItemFilter() {
            public boolean matches(NumericValue item) {
                return item.getLabel().startsWith(prefix);
            }
        };
    }

    /**
     * One string is used both as the key and as the text, so whichever of them getLabel returns,
     * the prefix filters see that string.
     */
    private static NumericValue item(String label) {
        final DecimalField2 item = new DecimalField2(label);
        item.text = label;
        return item;
    }
}

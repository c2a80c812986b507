/*
 * Presents a directory as a lazily loaded Swing tree node. Children are listed from the file
 * system on first access, filtered through a DisplayFileFilter that each child inherits, and then
 * kept in a shared Vector that the sort and refresh methods reorder in place. Lookups match
 * display names without regard to case. refresh reconciles the loaded children with the disk,
 * reports removals and insertions to a DefaultTreeModel, and recurses. Nodes are equal when their
 * files are equal.
 */
package esign;

import com.belretra.util.IMarker;

import java.io.File;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public final class FileTreeNode implements TreeNode {
    /**
     * Null for a root node built with the two-argument constructor.
     */
    private FileTreeNode parent;
    public File file;
    /**
     * Filled on first getDisplayName call and cleared by refresh so a new filter can rename the
     * node.
     */
    private String cachedName;
    public Object userObject;
    public String label;
    public String key;
    public IMarker marker;
    private DisplayFileFilter fileFilter;
    private boolean allowsChildren;
    /**
     * Stays null until loadChildren runs, and refresh skips a node whose children are still null.
     */
    public Vector children;

    public FileTreeNode(final File file, final DisplayFileFilter filter) {
        this(null, file, filter);
    }

    public FileTreeNode(final FileTreeNode parent, final File file, final DisplayFileFilter fileFilter) {
        this.marker = null;
        this.parent = parent;
        this.file = file;
        this.fileFilter = fileFilter;
        this.children = null;
        // Fixed at construction, so a node whose file later becomes a directory stays a leaf.
        this.allowsChildren = (file != null && file.isDirectory());
    }

    public final TreeNode getParent() {
        return this.parent;
    }

    public final String getDisplayName() {
        if (this.cachedName == null) {
            // The filter decides the shown name, and the plain file name is used when there is no
            // filter.
            this.cachedName = (this.fileFilter == null) ? this.file.getName() : this.fileFilter.getDisplayName(this.file);
        }
        return this.cachedName;
    }

    public final int getChildCount() {
        // Every TreeNode query goes through loadChildren, so the first query on a directory
        // triggers the disk listing.
        return this.loadChildren().size();
    }

    public final TreeNode getChildAt(final int n) {
        return (TreeNode) this.loadChildren().elementAt(n);
    }

    public final Enumeration children() {
        return this.loadChildren().elements();
    }

    public final int getIndex(final TreeNode treeNode) {
        return this.loadChildren().indexOf(treeNode);
    }

    public final boolean getAllowsChildren() {
        return this.allowsChildren;
    }

    public final boolean isLeaf() {
        return !this.allowsChildren;
    }

    /**
     * Each list element is one path segment matched by display name. An empty list returns this
     * node, and the result is null as soon as a segment has no match.
     */
    public final FileTreeNode findByPath(final List list) {
        FileTreeNode fileTreeNode = this;
        for (int i = 0; i < list.size() && fileTreeNode != null; ++i) {
            fileTreeNode = fileTreeNode.findChild((String) list.get(i));
        }
        return fileTreeNode;
    }

    public final FileTreeNode findByPath(String s) {
        // After stripping one leading slash, StringTokenizer skips empty tokens, so "/docs//a.txt"
        // walks "docs" then "a.txt".
        if (s.startsWith("/")) {
            s = s.substring(1);
        }
        FileTreeNode fileTreeNode = this;
        final StringTokenizer stringTokenizer = new StringTokenizer(s, "/");
        while (fileTreeNode != null && stringTokenizer.hasMoreTokens()) {
            fileTreeNode = fileTreeNode.findChild(stringTokenizer.nextToken());
        }
        return fileTreeNode;
    }

    public final FileTreeNode findChild(final String s) {
        final Vector loadChildren = this.loadChildren();
        for (int i = 0; i < loadChildren.size(); ++i) {
            final FileTreeNode fileTreeNode = (FileTreeNode)loadChildren.get(i);
            // The first child whose display name matches without regard to case wins.
            if (fileTreeNode.getDisplayName().equalsIgnoreCase(s)) {
                return fileTreeNode;
            }
        }
        return null;
    }

    /**
     * The search starts at n, so entries already moved to the front by sortChildren are not found
     * again.
     */
    public final int indexOfChild(final String s, final int n) {
        final Vector loadChildren = this.loadChildren();
        for (int i = n; i < loadChildren.size(); ++i) {
            final FileTreeNode fileTreeNode = (FileTreeNode)loadChildren.get(i);
            if (fileTreeNode.getDisplayName().equalsIgnoreCase(s)) {
                return i;
            }
        }
        return -1;
    }

    // Moves the named children to the front, in the given order.
    public final void sortChildren(final String[] array) {
        // Example: children [c, a, b] and array [b, x, c]. b is found at 2 and moved to 0, giving
        // [b, c, a] with n=1. x is not found, so n stays 1. c is found at 1, which equals n, so
        // nothing moves and n becomes 2.
        final Vector loadChildren = this.loadChildren();
        int n = 0;
        for (int i = 0; i < array.length; ++i) {
            final int indexOfChild;
            if ((indexOfChild = this.indexOfChild(array[i], n)) != -1) {
                if (indexOfChild != n) {
                    loadChildren.add(n, loadChildren.remove(indexOfChild));
                }
                ++n;
            }
        }
    }

    /**
     * Takes a template tree whose user objects must be Strings, otherwise the cast throws.
     * Children are moved to the front in template order, null or empty names are skipped, and the
     * method recurses into each matched child that is not a leaf.
     */
    public final void sortChildren(final DefaultMutableTreeNode defaultMutableTreeNode) {
        int n = 0;
        for (int i = 0; i < defaultMutableTreeNode.getChildCount(); ++i) {
            final DefaultMutableTreeNode defaultMutableTreeNode2 = (DefaultMutableTreeNode)defaultMutableTreeNode.getChildAt(i);
            final String s;
            if ((s = (String)defaultMutableTreeNode2.getUserObject()) != null && s.length() != 0) {
                final int indexOfChild;
                if ((indexOfChild = this.indexOfChild(s, n)) != -1) {
                    FileTreeNode fileTreeNode;
                    if (indexOfChild != n) {
                        // Accessing this.children directly is fine here because indexOfChild has
                        // already loaded them.
                        fileTreeNode = (FileTreeNode)this.children.remove(indexOfChild);
                        this.children.add(n, fileTreeNode);
                    }
                    else {
                        fileTreeNode = (FileTreeNode)this.children.get(indexOfChild);
                    }
                    ++n;
                    if (fileTreeNode.isLeaf()) {
                        continue;
                    }
                    fileTreeNode.sortChildren(defaultMutableTreeNode2);
                }
            }
        }
    }

    // Syncs loaded children with the file system and notifies the model of removals and insertions.
    public final void refresh(final DisplayFileFilter fileFilter, final DefaultTreeModel defaultTreeModel) {
        // The filter and the cached name are reset even when the children were never loaded.
        this.fileFilter = fileFilter;
        this.cachedName = null;
        // A node whose children were never loaded has nothing to reconcile; its first access lists
        // the disk with the new filter.
        if (this.children == null || !this.allowsChildren) {
            return;
        }
        synchronized (this) {
            // Building a fresh listing and comparing with contains, which uses equals on the file,
            // keeps the existing node objects for files that still exist.
            final Vector listChildren = listChildren(this);
            final Vector<Integer> vector = new Vector<Integer>();
            for (int i = 0; i < this.children.size(); ++i) {
                if (!listChildren.contains(this.children.elementAt(i))) {
                    vector.addElement(new Integer(i));
                }
            }
            if (vector.size() > 0) {
                final int[] array = new int[vector.size()];
                final Object[] array2 = new Object[vector.size()];
                for (int j = 0; j < array2.length; ++j) {
                    array[j] = (int)vector.elementAt(j);
                    // Each earlier removal shifts later indices down by one. With removals at
                    // original indices 1 and 3, the second element is removed at 3-1=2.
                    array2[j] = this.children.elementAt(array[j] - j);
                    this.children.removeElementAt(array[j] - j);
                }
                if (defaultTreeModel != null) {
                    // The model receives the original, ascending indices together with the removed
                    // nodes, which matches its removal contract.
                    defaultTreeModel.nodesWereRemoved(this, array, array2);
                }
            }
            final Vector<Integer> vector2 = new Vector<Integer>();
            for (int size = 0; size < listChildren.size(); ++size) {
                final Object element = listChildren.elementAt(size);
                if (!this.children.contains(element)) {
                    // New nodes are appended at the end, so each index is the size of the list
                    // just before that insertion.
                    final int size2 = this.children.size();
                    vector2.addElement(new Integer(size2));
                    this.children.insertElementAt(element, size2);
                }
            }
            if (vector2.size() > 0) {
                final int[] array3 = new int[vector2.size()];
                for (int size3 = 0; size3 < array3.length; ++size3) {
                    array3[size3] = (int)vector2.elementAt(size3);
                }
                if (defaultTreeModel != null) {
                    defaultTreeModel.nodesWereInserted(this, array3);
                }
            }
        }
        // Recursion runs outside the lock. Newly inserted children have null children, so their
        // refresh only resets the filter and name.
        final Enumeration children = this.children();
        while (children.hasMoreElements()) {
            ((FileTreeNode) children.nextElement()).refresh(fileFilter, defaultTreeModel);
        }
    }

    private Vector loadChildren() {
        if (this.children == null) {
            // The null check is repeated inside the lock, so only one listing is stored when two
            // threads race.
            synchronized (this) {
                if (this.children == null) {
                    if (this.allowsChildren) {
                        this.children = listChildren(this);
                    }
                    else {
                        this.children = new Vector();
                    }
                }
            }
        }
        return this.children;
    }

    private static Vector listChildren(final FileTreeNode fileTreeNode) {
        final Vector<FileTreeNode> vector = new Vector<FileTreeNode>();
        // File.list returns null when the file is not a readable directory, which yields an empty
        // child list.
        final String[] list = fileTreeNode.file.list();
        if (list == null) {
            return vector;
        }
        for (int length = list.length, i = 0; i < length; ++i) {
            final File file = new File(fileTreeNode.file, list[i]);
            // A null filter accepts every entry, and each child is built with the same filter as
            // its parent.
            if (fileTreeNode.fileFilter == null || fileTreeNode.fileFilter.accept(file)) {
                vector.addElement(new FileTreeNode(fileTreeNode, file, fileTreeNode.fileFilter));
            }
        }
        return vector;
    }

    @Override
    public final boolean equals(final Object o) {
        // Equality depends only on the file, and two nodes with null files are equal.
        return o instanceof FileTreeNode && ((this.file == null && ((FileTreeNode)o).file == null) || (this.file != null && ((FileTreeNode)o).file != null && this.file.equals(((FileTreeNode)o).file)));
    }

    @Override
    public final String toString() {
        return this.file.getName();
    }
}

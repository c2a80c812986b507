/*
 * Scene-graph element built on an XML Element that adds an id, a name prefix, and recursive
 * bounds, hit testing and child binding. Each recursive operation walks the children that are
 * SceneNodes and skips other node kinds. Bounds combine every child's rectangle, the two pick
 * methods ask children from last to first and return the first hit, and bindChildren forwards to
 * every child. Subclasses override getBounds, pick, pickRect and bindChild to add their own
 * behaviour, while the final helpers supply the default descent.
 */
package esign;

import com.belretra.xml.Document;
import com.belretra.xml.Element;
import com.belretra.xml.Node;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class SceneNode extends Element {
    public String prefix = "";
    public String id = "";
    public Object userData;

    public SceneNode() {
    }

    /**
     * The name argument is stored as the prefix through setPrefix.
     */
    public SceneNode(String name, Document document) {
        this.ownerDocument = document;
        this.setPrefix(name);
    }

    @Override
    public final String getNodeName() {
        // For example, prefix "a" and local name "b" give "a:b"; a null or empty prefix gives just
        // the local name.
        return this.prefix == null || this.prefix.equals("") ? this.getLocalName() : this.prefix + ":" + this.getLocalName();
    }

    public BoundsRect getBounds() {
        return this.computeBounds();
    }

    public final BoundsRect computeBounds() {
        // Returns null when there are no children or none reports bounds. The first rectangle
        // found is copied into a new BoundsRect, and later ones are merged in with union.
        BoundsRect bounds = null;
        if (this.children != null) {
            Enumeration elements = this.children.elements();

            while (elements.hasMoreElements()) {
                Node child = (Node) elements.nextElement();
                if (child instanceof SceneNode) {
                    BoundsRect childBounds = ((SceneNode) child).getBounds();
                    if (childBounds != null) {
                        if (bounds == null) {
                            bounds = new BoundsRect(childBounds.x, childBounds.y, childBounds.width, childBounds.height);
                        } else {
                            bounds = bounds.union(childBounds);
                        }
                    }
                }
            }
        }

        return bounds;
    }

    public void invalidateBounds() {
        // Forwards only to a SceneNode parent, so the chain stops at the first ancestor of another
        // kind.
        Node parent = this.parent;
        if (parent != null && parent instanceof SceneNode) {
            ((SceneNode) parent).invalidateBounds();
        }

    }

    public SceneNode pick(double x, double y) {
        return this.pickChild(x, y);
    }

    public final SceneNode pickChild(double x, double y) {
        if (this.children != null) {
            // Searches from the last child, so when several children are hit, the latest one wins;
            // pickRectChild follows the same order.
            for (int i = this.children.size() - 1; i >= 0; --i) {
                Node child = (Node) this.children.elementAt(i);
                if (child instanceof SceneNode) {
                    SceneNode result = ((SceneNode) child).pick(x, y);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }

        return null;
    }

    public abstract void paint(DrawingCanvas canvas, boolean selected);

    @Override
    public boolean parseAttributes(Hashtable set) {
        // A missing id keeps the current value, which starts as the empty string.
        String value = (String) set.get("id");
        if (value != null) {
            this.id = value;
        }

        return super.parseAttributes(set);
    }

    public SceneNode pickRect(double x, double y, double width, double height) {
        return this.pickRectChild(x, y, width, height);
    }

    public final SceneNode pickRectChild(double x, double y, double width, double height) {
        if (this.children != null) {
            for (int i = this.children.size() - 1; i >= 0; --i) {
                Node child = (Node) this.children.elementAt(i);
                if (child instanceof SceneNode) {
                    SceneNode result = ((SceneNode) child).pickRect(x, y, width, height);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }

        return null;
    }

    public void bindChild(SceneNode child, String name) {
        this.bindChildren(child, name);
    }

    public final void bindChildren(SceneNode child, String name) {
        // The base bindChild calls straight back here, so unless a subclass overrides it, the call
        // reaches every SceneNode descendant and does nothing else.
        if (this.children != null) {
            for (int i = this.children.size() - 1; i >= 0; --i) {
                Node target = (Node) this.children.elementAt(i);
                if (target instanceof SceneNode) {
                    ((SceneNode) target).bindChild(child, name);
                }
            }
        }

    }
}

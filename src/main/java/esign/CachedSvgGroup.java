/*
 * Renders an "svg" scene node through an offscreen image kept across paints. paint rebuilds the
 * image only when the caller invalidates it, when no image exists yet, or when the owner document
 * is flagged modified; otherwise it just draws the stored image at the canvas origin. A rebuild
 * paints the background and grid, updates the clip, paints each SceneNode child and then the
 * optional overlay, and finally clears the document's modified flag so later paints reuse the
 * image.
 */
package esign;

import com.belretra.xml.Document;
import com.belretra.xml.Node;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;

public final class CachedSvgGroup extends SceneNode {

    /**
     * Null until the first paint, then replaced by a new buffer each time paint is called with
     * invalidated set.
     */
    public Image cachedImage;

    public CachedSvgGroup() {
    }

    public CachedSvgGroup(final String name, final Document document) {
        super(name, document);
    }

    /**
     * Painted after the children during a rebuild, with the same invalidation flag.
     */
    public SceneNode overlay;

    @Override
    public final String getLocalName() {
        return "svg";
    }

    @Override
    public final void paint(DrawingCanvas context, boolean invalidated) {
        if (invalidated || cachedImage == null) {
            cachedImage = context.createBuffer();
            // A new buffer starts blank, so the flag is forced true to make sure it is filled
            // before it is drawn.
            invalidated = true;
        }
        if (cachedImage != null) {
            // re-render the buffer if anything changed
            if (invalidated |= ownerDocument.modified) {
                context.setTargetImage(cachedImage);
                // paint content
                context.paintBackground();
                context.paintGrid();
                context.updateClip();
                renderChildren(context, invalidated);
                if (overlay != null) {
                    overlay.paint(context, invalidated);
                }
                // Cleared only after a rebuild, so the modification just rendered does not trigger
                // another rebuild on the next paint.
                ownerDocument.modified = false;
            }
            // draw the buffered image
            context.setTargetImage(null);
            context.drawImageAt(cachedImage, 0.0, 0.0);
        }
    }

    private void renderChildren(final DrawingCanvas context,
            final boolean invalidated) {
        if (children != null) {
            Enumeration e = children.elements();
            while (e.hasMoreElements()) {
                Node child = (Node) e.nextElement();
                if (child instanceof SceneNode) {
                    ((SceneNode) child).paint(context, invalidated);
                }
            }
        }
    }

    @Override
    public final boolean parseAttributes(Hashtable attributes) {
        String node = (String) attributes.get("x");
        if (node != null) {
            double x = Double.valueOf(node).doubleValue();
        }
        node = (String) attributes.get("y");
        if (node != null) {
            double y = Double.valueOf(node).doubleValue();
        }
        return super.parseAttributes(attributes);
    }
}

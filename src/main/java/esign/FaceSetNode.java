/*
 * Adapter exposing an IndexedFaceSet's fields under drawing names. Shape maps to coord, indices to
 * coordIndex, fill to texCoord, opacity to creaseAngle, dash pattern to texCoordIndex, visible to
 * solid and selected to ccw. Each accessor calls ensureCreated before touching the node. Each
 * setter except setStroke writes the field and then restarts the shared browser's render timer.
 */
package esign;

import com.belretra.x3d.shout3d.Shout3DBrowser;

import shout3d.core.IndexedFaceSet;
import shout3d.core.Node;

public final class FaceSetNode extends FaceSetBase implements Drawable {
    public FaceSetNode(final Node node) {
        super(node);
    }

    public final CoordinateNode getShape() {
        this.ensureCreated();
        // The coord value is wrapped by FaceSetBase.createNode; the cast throws unless that yields
        // a CoordinateNode.
        return (CoordinateNode) FaceSetBase.createNode(((IndexedFaceSet) this.node).coord.getValue());
    }

    public final int[] getIndices() {
        this.ensureCreated();
        return ((IndexedFaceSet) this.node).coordIndex.getValue();
    }

    public final TexCoords getFill() {
        this.ensureCreated();
        return (TexCoords) FaceSetBase.createNode(((IndexedFaceSet) this.node).texCoord.getValue());
    }

    public final float getOpacity() {
        this.ensureCreated();
        // Opacity is read from the face set's creaseAngle field.
        return ((IndexedFaceSet) this.node).creaseAngle.getValue();
    }

    public final int[] getDashPattern() {
        this.ensureCreated();
        return ((IndexedFaceSet) this.node).texCoordIndex.getValue();
    }

    public final boolean isVisible() {
        this.ensureCreated();
        // Visibility is the face set's solid flag.
        return ((IndexedFaceSet) this.node).solid.getValue();
    }

    public final boolean isSelected() {
        this.ensureCreated();
        // Selection state is the face set's ccw flag.
        return ((IndexedFaceSet) this.node).ccw.getValue();
    }

    public final void setShape(final CoordinateNode node) {
        this.ensureCreated();
        ((IndexedFaceSet) this.node).coord.setValue(((PointCoordinateNode) node).node);
        // Restarting the render timer follows every write in the setters that change the node.
        Shout3DBrowser.instance.startRenderTimer();
    }

    public final void setIndices(final int[] value) {
        this.ensureCreated();
        ((IndexedFaceSet) this.node).coordIndex.setValue(value);
        Shout3DBrowser.instance.startRenderTimer();
    }

    public final void setFill(final TexCoords texCoords) {
        this.ensureCreated();
        ((IndexedFaceSet) this.node).texCoord.setValue(((TexCoordsImpl) texCoords).node);
        Shout3DBrowser.instance.startRenderTimer();
    }

    public final void setStroke(final TexCoords texCoords) {
    }

    public final void setDashPattern(final int[] value) {
        this.ensureCreated();
        ((IndexedFaceSet) this.node).texCoordIndex.setValue(value);
        Shout3DBrowser.instance.startRenderTimer();
    }

    public final void setVisible(final boolean value) {
        this.ensureCreated();
        ((IndexedFaceSet) this.node).solid.setValue(value);
        Shout3DBrowser.instance.startRenderTimer();
    }
}

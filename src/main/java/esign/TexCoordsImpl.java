package esign;

import com.belretra.x3d.shout3d.Shout3DBrowser;

 public final class TexCoordsImpl extends PointCoordinateNode implements
        TexCoords {

    /**
     * Constructor
     *
     * @param node Shout3D texture coordinate node
     */
    public TexCoordsImpl(shout3d.core.Node node) {
        super(node);
    }

    @Override
    public final void setPoints(float[] value) {
        // Each change starts the render timer of the shared browser instance, so callers need not
        // request a render.
        ensureCreated();
        // Set point
        ((shout3d.core.TextureCoordinate) node).point.setValue(value);
        // Request render
        Shout3DBrowser.instance.startRenderTimer();
    }

    @Override
    public final float[] getPoints() {
        ensureCreated();// Check ready
        // Get point
        return ((shout3d.core.TextureCoordinate) node).point.getValue();
    }

}

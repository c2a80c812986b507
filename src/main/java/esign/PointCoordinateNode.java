/*
 * Adapts a Shout3D Coordinate node to a flat float array of point values. Both accessors call
 * ensureCreated first, and setting the points also starts the browser's render timer.
 */
package esign;

import com.belretra.x3d.shout3d.Shout3DBrowser;

import shout3d.core.Coordinate;
import shout3d.core.Node;

public class PointCoordinateNode extends FaceSetBase implements FloatVector {
    public PointCoordinateNode(final Node node) {
        super(node);
    }

    public void setPoints(final float[] array) {
        this.ensureCreated();
        ((Coordinate) this.node).point.setValue(array);
        Shout3DBrowser.instance.startRenderTimer();
    }

    public float[] getPoints() {
        this.ensureCreated();
        return ((Coordinate) this.node).point.getValue();
    }
}

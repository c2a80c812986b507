package esign;

import com.belretra.x3d.CameraListener;
import com.belretra.x3d.X3DBrowser;

import java.util.Vector;

/**
 * The browser's camera: it moves the scene's viewpoint (a TextStyleable, whose font info is the
 * position and colour info the orientation) to the view it had at the start or to a stored view,
 * in steps when the move is animated. Made for a browser, it becomes that browser's camera.
 */
public class AbstractTool
{
    /** The number of steps of an animated move, and the pause after each. */
    private static final int STEPS = 10, STEP_MILLIS = 20;

    public X3DBrowser browser;

    /** The viewpoint that the camera moves. */
    public TextStyleable transform;

    /** The point the camera looks at, kept with a stored view. */
    public Vector3 targetType = new Vector3();

    private Vector3 startPosition;
    private Vector4f startOrientation;
    private final Vector3 startTarget = targetType;

    /** The camera's listeners, told of each place it moves the viewpoint to. */
    private Vector listeners = new Vector();

    public AbstractTool(X3DBrowser browser, TextStyleable viewpoint)
    {
        this.browser = browser;
        browser.camera = this;
        setViewpoint(viewpoint);
    }

    /**
     * Takes the viewpoint that the camera moves; its view now becomes the start view. Without one
     * (null) the camera moves nothing.
     */
    public void setViewpoint(TextStyleable viewpoint)
    {
        transform = viewpoint;
        if (viewpoint != null) {
            startPosition = viewpoint.getFontInfo();
            startOrientation = viewpoint.getColorInfo();
        }
    }

    /** Moves the viewpoint back to where it was when the camera was made. */
    public void showDefaultView(boolean animate)
    {
        moveTo(startPosition, startOrientation, startTarget, animate);
    }

    /** Moves the viewpoint to a stored view. */
    public void insertAfter(ValueDescriptor2 view, boolean animate)
    {
        moveTo(view.sourceType, view.valueType, view.targetType, animate);
    }

    private void moveTo(Vector3 position, Vector4f orientation, Vector3 target, boolean animate)
    {
        if (transform == null)
            return;
        float[] p0 = transform.getFontInfo().toArray(), o0 = transform.getColorInfo().toArray();
        float[] p1 = position.toArray(), o1 = orientation.toArray();
        for (int step = animate ? 1 : STEPS; step <= STEPS; step++) {
            float t = (float) step / STEPS;
            float[] p = new float[3], o = new float[4];
            for (int i = 0; i < 4; i++) {
                if (i < 3)
                    p[i] = p0[i] + t * (p1[i] - p0[i]);
                o[i] = o0[i] + t * (o1[i] - o0[i]);
            }
            placeViewpoint(new Vector3(p), new Vector4f(o));
            if (step < STEPS)
                try {
                    Thread.sleep(STEP_MILLIS);
                } catch (InterruptedException e) {
                }
        }
        targetType = target;
    }

    /** Adds a listener, which takes this camera and is told of each place it moves the viewpoint to. */
    public void addCameraListener(CameraListener listener)
    {
        listeners.add(listener);
        listener.setCamera(this);
    }

    /** Moves the viewpoint and tells the camera's listeners where it stands now. */
    protected void placeViewpoint(Vector3 position, Vector4f orientation)
    {
        transform.setStyle(position, orientation);
        for (int i = 0; i < listeners.size(); i++)
            ((CameraListener) listeners.elementAt(i)).cameraPlaced(new CameraPosition(position, orientation));
    }

    /** Brings what follows the camera up to the viewpoint's view; the plain camera has nothing. */
    public void resetCamera()
    {
    }

    /**
     * The orientation (axis and angle) of a view turned by a heading about the y axis and a
     * pitch about the x axis, given as their cosines and the signs of their sines.
     */
    protected static float[] buildDirection(double cosHeading, double cosPitch,
                                            double headingSign, double pitchSign)
    {
        double yaw = headingSign * Math.acos(Math.max(-1, Math.min(1, cosHeading))) / 2;
        double pitch = -pitchSign * Math.acos(Math.max(-1, Math.min(1, cosPitch))) / 2;
        double x = Math.cos(yaw) * Math.sin(pitch), y = Math.sin(yaw) * Math.cos(pitch),
            z = -Math.sin(yaw) * Math.sin(pitch), length = Math.sqrt(x * x + y * y + z * z);
        if (length < 1e-9)
            return new float[] {0, 1, 0, 0};
        return new float[] {(float) (x / length), (float) (y / length), (float) (z / length),
                            (float) (2 * Math.acos(Math.cos(yaw) * Math.cos(pitch)))};
    }
}

package esign;

/**
 * Where the 3D camera stands and how it is turned, as the camera's listeners
 * ({@link com.belretra.x3d.CameraListener#cameraPlaced}) are told of it.
 */
public class CameraPosition
{
    /** The position of the camera. */
    public Vector3 position;

    /** The orientation of the camera: axis and angle. */
    public Vector4f orientation;

    /** The direction the camera looks along before it is turned: VRML's default, down -z. */
    public Vector3 direction = new Vector3(0, 0, -1);

    public CameraPosition(Vector3 position, Vector4f orientation)
    {
        this.position = position;
        this.orientation = orientation;
    }
}

package esign;

// group node with rotation, translation and pivot
public interface TransformNode extends GroupNode3 {

    // rotation vector
    public Vector4f getRotation();

    // relative translation
    public Vector3 getTranslation();

    // offset for pivot point of rotations
    public Vector3 getPivot();

    /**
     * Scale and offset can only be read; this interface declares no setter for them.
     */
    public Vector4f getScale();
    public Vector3 getOffset();

    public void setRotation(Vector4f rotation);
    public void setTranslation(Vector3 translation);
    public void setPivot(Vector3 pivot);
}

package esign;

/**
 * A group node that places its children: translation, rotation (axis and angle) and scale about
 * its center, the scale turned by the scale orientation.
 */
public interface Transform extends GroupNode3
{
    public Vector3 getTranslation();

    public Vector4f getRotation();

    public Vector3 getScale();

    public Vector4f getScaleOrientation();

    public Vector3 getCenter();

    public void setTranslation(Vector3 translation);

    public void setRotation(Vector4f rotation);

    public void setScale(Vector3 scale);
}

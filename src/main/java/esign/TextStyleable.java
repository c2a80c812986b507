/*
 * Contract for an object that holds a named text style: font information as a Vector3, colour as a
 * Vector4f and a float size, each readable and writable. setStyle sets font and colour in one
 * call, and the object is also a BooleanListener.
 */
package esign;

public interface TextStyleable
    extends BooleanListener
{

    public abstract String getStyleName();

    public abstract Vector3 getFontInfo();

    public abstract Vector4f getColorInfo();

    public abstract float getSize();

    public abstract void setFontInfo(Vector3 vector3);

    public abstract void setColorInfo(Vector4f vector4f);

    public abstract void setStyle(Vector3 vector3, Vector4f vector4f);

    public abstract void setSize(float f);
}

package esign;

import java.awt.Color;

/**
 * A background of the scene: its sky colour and the first of its back images; notifyChanged
 * binds it (makes it the active background) or unbinds it.
 */
public interface ColoredItem extends BooleanListener
{
    public Color getColor();

    public void setColor(Color color);

    /** @return the first back image's address, or null */
    public String getBackUrl();
}

/*
 * Node interface with getters and setters for a primary and secondary color, plus an alpha getter.
 */
package esign;

import java.awt.Color;

public interface ColoredObject extends Node2 {
    public Color getColor();

    public Color getSecondaryColor();

    public float getAlpha();

    public void setColor(Color color);

    public void setSecondaryColor(Color secondaryColor);
}

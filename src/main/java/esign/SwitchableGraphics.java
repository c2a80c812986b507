/*
 * Lets a painter redirect drawing between two Graphics objects while keeping one reference. target
 * always equals baseGraphics or alternateGraphics. setTarget and setAlternate each replace one of
 * them and keep target on it if it was active, and useAlternate flips between the two. Colour,
 * font, clip and translation live in each underlying object, so after a switch, getColor and the
 * other getters report the other object's settings. dispose only sets a flag, and the real dispose
 * happens later in setTarget.
 */
package esign;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

// Graphics wrapper that forwards every call to the current target, which is
// either the base graphics or the alternate graphics.
public final class SwitchableGraphics extends Graphics
{

    public SwitchableGraphics(Graphics g1)
    {
        // alternateGraphics stays null until setAlternate is called, so calling useAlternate(true)
        // before that makes the next forwarded call throw NullPointerException.
        disposed = false;
        target = g1;
        baseGraphics = g1;
    }

    public final void setTarget(Graphics g)
    {
        // Once dispose has been called, each call disposes the base object it replaces. The flag
        // is never cleared, so this holds for every later replacement.
        if(disposed)
            baseGraphics.dispose();
        // If the base was active, the new base becomes active; if the alternate was active, it
        // stays active. A switch to the alternate therefore survives a new base.
        if(target == baseGraphics)
            target = g;
        baseGraphics = g;
    }

    public final void setAlternate(Graphics g)
    {
        // The previous alternate is replaced without being disposed.
        if(target == alternateGraphics)
            target = g;
        alternateGraphics = g;
    }

    public final void useAlternate(boolean flag)
    {
        if(flag)
        {
            target = alternateGraphics;
            return;
        } else
        {
            target = baseGraphics;
            return;
        }
    }

    public final Graphics create()
    {
        // Returns a plain copy of the current target, not a switchable wrapper, so the copy cannot
        // be switched later.
        return target.create();
    }

    public final void translate(int i, int j)
    {
        // The translation applies only to the current target, and the other object keeps its own
        // origin.
        target.translate(i, j);
    }

    public final Color getColor()
    {
        return target.getColor();
    }

    public final void setColor(Color color)
    {
        target.setColor(color);
    }

    public final void setPaintMode()
    {
        target.setPaintMode();
    }

    public final void setXORMode(Color color)
    {
        target.setXORMode(color);
    }

    public final Font getFont()
    {
        return target.getFont();
    }

    public final void setFont(Font font)
    {
        target.setFont(font);
    }

    public final FontMetrics getFontMetrics(Font font)
    {
        return target.getFontMetrics(font);
    }

    public final Rectangle getClipBounds()
    {
        return target.getClipBounds();
    }

    public final void clipRect(int i, int j, int k, int l)
    {
        // clipRect intersects the current clip while setClip replaces it, and both act on the
        // current target only.
        target.clipRect(i, j, k, l);
    }

    public final void setClip(int i, int j, int k, int l)
    {
        target.setClip(i, j, k, l);
    }

    public final Shape getClip()
    {
        return target.getClip();
    }

    public final void setClip(Shape shape)
    {
        target.setClip(shape);
    }

    public final void copyArea(int i, int j, int k, int l, int i1, int j1)
    {
        target.copyArea(i, j, k, l, i1, j1);
    }

    public final void drawLine(int i, int j, int k, int l)
    {
        target.drawLine(i, j, k, l);
    }

    public final void fillRect(int i, int j, int k, int l)
    {
        target.fillRect(i, j, k, l);
    }

    public final void clearRect(int i, int j, int k, int l)
    {
        target.clearRect(i, j, k, l);
    }

    public final void drawRoundRect(int i, int j, int k, int l, int i1, int j1)
    {
        target.drawRoundRect(i, j, k, l, i1, j1);
    }

    public final void fillRoundRect(int i, int j, int k, int l, int i1, int j1)
    {
        target.fillRoundRect(i, j, k, l, i1, j1);
    }

    public final void drawOval(int i, int j, int k, int l)
    {
        target.drawOval(i, j, k, l);
    }

    public final void fillOval(int i, int j, int k, int l)
    {
        target.fillOval(i, j, k, l);
    }

    public final void drawArc(int i, int j, int k, int l, int i1, int j1)
    {
        target.drawArc(i, j, k, l, i1, j1);
    }

    public final void fillArc(int i, int j, int k, int l, int i1, int j1)
    {
        target.fillArc(i, j, k, l, i1, j1);
    }

    public final void drawPolyline(int ai[], int ai1[], int i)
    {
        target.drawPolyline(ai, ai1, i);
    }

    public final void drawPolygon(int ai[], int ai1[], int i)
    {
        target.drawPolygon(ai, ai1, i);
    }

    public final void fillPolygon(int ai[], int ai1[], int i)
    {
        target.fillPolygon(ai, ai1, i);
    }

    public final void drawString(String s, int i, int j)
    {
        target.drawString(s, i, j);
    }

    public final boolean drawImage(Image image, int i, int j, ImageObserver imageobserver)
    {
        return target.drawImage(image, i, j, imageobserver);
    }

    public final boolean drawImage(Image image, int i, int j, int k, int l, ImageObserver imageobserver)
    {
        return target.drawImage(image, i, j, k, l, imageobserver);
    }

    public final boolean drawImage(Image image, int i, int j, Color color, ImageObserver imageobserver)
    {
        return target.drawImage(image, i, j, color, imageobserver);
    }

    public final boolean drawImage(Image image, int i, int j, int k, int l, Color color, ImageObserver imageobserver)
    {
        return target.drawImage(image, i, j, k, l, color, imageobserver);
    }

    public final boolean drawImage(Image image, int i, int j, int k, int l, int i1, int j1, 
            int k1, int l1, ImageObserver imageobserver)
    {
        return target.drawImage(image, i, j, k, l, i1, j1, k1, l1, imageobserver);
    }

    public final boolean drawImage(Image image, int i, int j, int k, int l, int i1, int j1, 
            int k1, int l1, Color color, ImageObserver imageobserver)
    {
        return target.drawImage(image, i, j, k, l, i1, j1, k1, l1, color, imageobserver);
    }

    public final void drawString(AttributedCharacterIterator attributedcharacteriterator, int i, int j)
    {
    }

    public final void dispose()
    {
        // The underlying objects are not disposed here and remain usable.
        disposed = true;
    }

    /**
     * Receives every forwarded call, and always equals baseGraphics or alternateGraphics.
     */
    public Graphics target;
    public Graphics baseGraphics;
    public Graphics alternateGraphics;
    public boolean disposed;
}

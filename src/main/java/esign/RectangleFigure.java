/*
 * Rectangle shape that loads its icon image when the class is initialized and prints as Rectangle
 * plus its hash code.
 */
package esign;

public final class RectangleFigure extends AbstractShape {  

    static { loadImage("icons/rectangle16.gif"); }

    @Override
    public final String toString() 
    {
        return "Rectangle " + this.hashCode();
    }
}

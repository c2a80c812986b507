/*
 * Shape element whose outline is a GeneralPath; the path field and the inherited outline are set
 * to the same object in both constructors and in setPath. Replacing the path signals a change to
 * the d attribute through bindChild, which invalidates cached bounds and marks the stroke dirty
 * before the inherited handling. Painting fills and strokes the outline with the canvas colors,
 * and hit testing uses the outline.
 */
package esign;

import com.belretra.xml.Document;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.Hashtable;

public final class PathFigure extends StyledShapeElement
{
    public GeneralPath path = new GeneralPath();

    public PathFigure() {        
        this.outline = path;
    }

    public PathFigure(String fieldName, Document document) {        
        super(fieldName, document);        
        this.outline = path;
    }

    @Override
    public final String getLocalName() {        
        return "path";
    }

    @Override
    public final SceneNode pick(double x, double y) {       
        return hitTestOutline(x, y);
    }

    @Override
    public final void paint(DrawingCanvas drawingCanvas, boolean parasite)  {        
        render(drawingCanvas, parasite);
    }

    @Override
    public final void renderContent(DrawingCanvas drawingCanvas, boolean parasite)
    {
        Graphics2D fillColor; 
        // The current paint and stroke are saved first and restored at the end, so the settings
        // used here do not carry over to later drawing on the same Graphics2D.
        Paint oldPaint = (fillColor = drawingCanvas.graphics2D).getPaint();        
        Stroke oldStroke = fillColor.getStroke();        

        Color strokeColor; 
        // Fill and stroke are independent: a null fillColor skips filling and a null strokeColor
        // skips the outline.
        if ((strokeColor = drawingCanvas.fillColor) != null) {             
            fillColor.setPaint(strokeColor);  
            fillColor.fill(outline);
        }
        
        if ((strokeColor = drawingCanvas.strokeColor) != null) { 
            fillColor.setPaint(strokeColor);  
            // Stroke width follows the canvas scale, e.g. a scale of 2.0 draws with a BasicStroke
            // of width 2.0.
            fillColor.setStroke(new BasicStroke((float)drawingCanvas.scale)); 
            fillColor.draw(outline);        
        }

        fillColor.setPaint(oldPaint);    
        fillColor.setStroke(oldStroke);
    }

    @Override
    public final void bindChild(SceneNode observer, String leaf) {        
        // Only a change to d invalidates geometry; every leaf, d included, still goes on to the
        // superclass.
        if (leaf.equals("d")) { 
            invalidateBounds();            
            markStrokeDirty();        
        }        
        super.bindChild(observer, leaf);
    }

    public final void setPath(GeneralPath path) {        
        this.outline = this.path = path;
        bindChild(this, "d");
    }

    @Override
    public final boolean parseAttributes(Hashtable attributes) {       
        String attribute;
        if ((attribute = (String)attributes.get("d")) != null)                                                     
            throw new RuntimeException("d attribute not implemented"); 
        return super.parseAttributes(attributes);
    }
}

/*
 * Text shape element named "text" whose content is the joined text child nodes built from
 * character data. The bounds object holds the anchor set by the x and y attributes and also serves
 * as the path data; getText recomputes its width and height from the font metrics. getBounds maps
 * the anchor through the cumulative transform and scales the extent, and renderContent swaps the
 * canvas font only while drawing.
 */
package esign;

import com.belretra.xml.Document;
import com.belretra.xml.Node;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Hashtable;

public final class TextShape extends StyledShapeElement
{	
   public BoundsRect bounds = new BoundsRect();
   public Font font2 = null;

   public FontMetrics fontMetrics;

   /**
    * When non-negative, getBounds divides it by the sizeScale recorded by the last renderContent,
    * so the bounds then depend on an earlier render.
    */
   private double requestedSize = -1;
   private double sizeScale = 1;

   public TextShape()
   {
      pathData = bounds;
   }

   public TextShape(String name, Document owner)
   {
      super(name, owner);
      pathData = bounds;
   }

   @Override
   public final String getLocalName()
   {
      return "text";
   }

   @Override
   public final BoundsRect getBounds()
   {
      final Matrix m = getCumulativeTransform();
      final double[][] src = {{bounds.x}, {bounds.y}};
      // Only the anchor point is transformed; the extent is just multiplied by a single scale
      // factor.
      m.transformPoints(src, 0, src, 0, 1);

      double scale;
      if (requestedSize >= 0)
      {
         scale = requestedSize / sizeScale;
      }
      else
      {
         double len = Math.abs(m.determinant());
         scale = ArcGenerator.computeScale(len);
      }

      // Updates the text extent in bounds
      this.getText();
      double l = src[0][0];
      double r = src[0][0] + scale*bounds.width;
      double b = src[1][0];
      double t = src[1][0] - scale*bounds.height;

      // The swaps keep l at most r and b at most t; e.g. y = 10 and a scaled height of 3 give t =
      // 7, so b and t become 7 and 10.
      if (r < l)
      {
         double h = r;
         r = l;
         l = h;
      }

      if (t < b)
      {
         double h = t;
         t = b;
         b = h;
      }

      return new BoundsRect(l, b, r-l, t-b);
   }

   @Override
   public final void bindChild(SceneNode child, String attributeName)
   {
      if (attributeName.equals("x") || attributeName.equals("y"))
      {
         // Moving the anchor invalidates the cached bounds and stroke before the parent binding
         // runs.
         invalidateBounds();
         markStrokeDirty();
      }

      super.bindChild(child, attributeName);
   }
   
   @Override
   public final SceneNode pick(double x, double y)
   {
      return this.getBounds().contains(x,y) ? this : null;
   }

   @Override
   public final void renderContent(DrawingCanvas canvas, boolean paint)
   {
      // Saved here and restored after drawing so that later shapes on the same canvas keep the
      // original font and scale.
      Font oldFont = canvas.font;
      double oldScale = canvas.fontScale;

      if (font2 != null)
         canvas.font = font2;

      if (requestedSize >= 0)
      {
         canvas.fontScale = requestedSize;
         double len = Math.abs(canvas.transform.determinant());
         sizeScale = ArcGenerator.computeScale(len);
      }

      final String text = this.getText();
      canvas.drawText(text, bounds.x, bounds.y);

      canvas.font = oldFont;
      canvas.fontScale = oldScale;
   }

   public final void setX(double dX) 
   {
      this.bounds.x = dX;
      this.bindChild(this, "x");
   }

   public final void setY(double dY) 
   {
      this.bounds.y = dY;
      this.bindChild(this, "y");
   }

   public final void setFont(Font f) 
   {
      this.font2 = f;
      // getText reads fontMetrics whenever font2 is set, so the two must be assigned together, as
      // done here.
      fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(this.font2);
      this.bindChild(this, "style");
   }

   public final String getText()
   {
      String text = "";

      if (children != null)
      {
         Enumeration e = children.elements();
         while (e.hasMoreElements())
         {
            Node c = (Node)e.nextElement();
            // text node
            if (c.getNodeType() == 3)
            {
               text += c.getTextContent();
            }
         }
      }

      // Without a font, the previous width and height stay in place.
      if (font2 != null)
      {
         bounds.width = fontMetrics.stringWidth(text) * 0.0003750000149011612;
         bounds.height = font2.getSize() * 0.0003750000149011612;
      }

      return text;
   }

   @Override
   public final boolean parseAttributes(Hashtable attributes)
   {
      String x;
      String y;
      
      // A value that is not numeric makes Double.valueOf throw NumberFormatException.
      if ((x = (String)attributes.get("x")) != null)
      {
         setX(Double.valueOf(x).doubleValue());
      }

      if ((y = (String)attributes.get("y")) != null)
      {
         setY(Double.valueOf(y).doubleValue());
      }

      return super.parseAttributes(attributes);
   }

   @Override
   public final boolean handleCharacterData(String data)
   {
      // Each chunk becomes its own text node; getText joins them in child order.
      this.appendChild(this.ownerDocument.createTextNode(data));
      return true;
   }
}

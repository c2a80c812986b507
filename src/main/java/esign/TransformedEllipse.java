package esign;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;

public final class TransformedEllipse
    extends PathEditPart
{
/**
  * Builds an ellipse path fitted to the points of the given shape, falling back to the
  * superclass path when no transform can be computed.
  * @param newCoordSys The shape whose points define the ellipse.
  * @return The ellipse path, or the superclass path.
  */
    @Override
    public final Shape toModelPath(Shape newCoordSys)
    {
        double ad[][] = getPathPoints(newCoordSys);
        double ad1[] = ad[0];
        // The transform comes from the first point list and may be null; in that case the
        // superclass path is used.
        AffineTransform affinetransform = computeLineTransform(ad1);
        Object obj = null;
        if(affinetransform != null)
            try
            {
                AffineTransform affinetransform1 = affinetransform.createInverse();
                // The points are mapped into the transform's own frame. The second point's x
                // (index 2) and the third point's y (index 5) then become the ellipse width and
                // height. The list needs at least three points.
                affinetransform1.transform(ad1, 0, ad1, 0, ad1.length / 2);
                double d = ad1[2];
                double d1 = ad1[5];
                Ellipse2D.Double double1 = new Ellipse2D.Double(0.0D, 0.0D, d, d1);
                // The ellipse is built at the origin and mapped back by the same transform. A
                // flatness of 0.005 turns the curves into line segments.
                PathIterator pathiterator = double1.getPathIterator(affinetransform, 0.005D);
                GeneralPath generalpath = new GeneralPath(pathiterator.getWindingRule());
                generalpath.append(pathiterator, false);
                obj = generalpath;
            }
            catch(NoninvertibleTransformException noninvertibletransformexception)
            {
                // Rethrown unchecked, since the method signature declares no checked exception.
                throw new RuntimeException(noninvertibletransformexception);
            }
        if(obj == null)
            obj = super.toModelPath(newCoordSys);
        return ((Shape) (obj));
    }
}

/*
 * A scene node that carries a transform, inherited or own styles, and geometry held either as an
 * ArcGenerator or as an AWT outline. World bounds come from the geometry under the cumulative
 * ancestor transform and are cached until invalidateBounds. Picking maps the query point or
 * rectangle into local coordinates through the inverted cumulative transform. When neither
 * geometry is set, picking falls back to world bounds and the child pickers. paint and render push
 * this node's styles and transform onto the canvas, call renderContent, then restore what they
 * changed. Setters route through bindChild, where "transform" clears the bounds cache and "style"
 * marks the cached stroke outline for rebuilding.
 */
package esign;

import com.belretra.xml.Document;
import com.belretra.xml.Node;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Vector;

public abstract class StyledShapeElement extends SceneNode
{
	public Matrix transform;

	public BoundsRect cachedBounds;

	/**
	 * When non-null this geometry takes priority over outline for bounds and for point and
	 * rectangle picking.
	 */
	public ArcGenerator pathData;
	
	public Shape outline;
	/**
	 * The outline widened by the stroke width, rebuilt in render while strokeDirty is set; it
	 * stays null when there is no stroke.
	 */
	public Shape strokedOutline;
	public boolean strokeDirty = true;
	
	/**
	 * Index into VISIBILITY_VALUES; 2 ("hidden") suppresses renderContent in both paint and
	 * render, and every other value draws.
	 */
	public int visibility = 0;

	public static final String[] VISIBILITY_VALUES = new String[]{"inherit", "visible", "hidden", "collapse"};
	
	//****************************
	// Styling properties
	
	public Color strokeColor;
	public boolean inheritStroke = true;
	public Color fillColor;
	public boolean inheritFill = true;
	/**
	 * -1 means inherit the canvas scale; paint and render override the canvas only for other
	 * values.
	 */
	public double strokeWidth = -1;
	public double fontSize;
	public Font font;

	//****************************
	// Scratch methods/buffers
	
	public static AffineTransform scratchTransform = new AffineTransform();
	/**
	 * Static, so the transform and the buffer are shared by every instance and are overwritten on
	 * each bounds or render call.
	 */
	public static double[] matrixBuffer = new double[6];

	public StyledShapeElement()
	{
        super();
	}
	
	public StyledShapeElement(String namespace, Document ownerDocument)
	{
		super(namespace, ownerDocument);
	}


	//****************************
	// Transforms

	// Returns this node's transform combined with those of its ancestors
	public final Matrix getCumulativeTransform()
	{
		// The own transform is copied, so concatenating ancestors never changes this node's
		// transform field.
		Matrix cumulativeTransform;
		
		if (transform == null)
			cumulativeTransform = new Matrix();
		else
			cumulativeTransform = new Matrix(transform);

		Node ancestor = parent;
			
		// Non-styled ancestors add nothing, but the walk continues past them, so a styled
		// grandparent behind a plain node still counts.
		while (ancestor != null)
		{
			if (ancestor instanceof StyledShapeElement)
			{
				StyledShapeElement cStyledNode = ((StyledShapeElement) ancestor);
																				
				if (cStyledNode.transform != null)
					cumulativeTransform.concatenate(cStyledNode.transform);
			}
            ancestor = ancestor.parent;
		}
		
		return cumulativeTransform;
	}

	@Override
	public BoundsRect getBounds()
	{
		if (cachedBounds == null)
		{
			if (pathData != null)
			{
				Matrix transformMatrix = getCumulativeTransform();
				// Bounds are measured with scale factor 0; paint in render mode later sets it to
				// the effective stroke width.
				pathData.setScaleFactor(0);
				cachedBounds = pathData.getBoundsWithTransform(transformMatrix);
				
			}
			else if (outline != null)
			{
				// The outline is in local space, so it is mapped through the full world transform
				// before its axis-aligned box is taken.
				Matrix transformMatrix = getCumulativeTransform();	
				transformMatrix.getMatrix(matrixBuffer);
				scratchTransform.setTransform(matrixBuffer[0], matrixBuffer[1], matrixBuffer[2], matrixBuffer[3], matrixBuffer[4], matrixBuffer[5]);
				Rectangle2D tmpBounds = scratchTransform.createTransformedShape(outline).getBounds2D();
				cachedBounds = new BoundsRect(tmpBounds.getX(), tmpBounds.getY(), tmpBounds.getWidth(), tmpBounds.getHeight());
			}
			else
			{
				// With no geometry of its own the node defers to computeBounds, and the result is
				// cached like the others.
				cachedBounds = computeBounds();
			}
		}
		
		return this.cachedBounds;
	}
	
	
	@Override
	public final void invalidateBounds()
	{
		cachedBounds = null;
		// Clearing this cache first means any ancestor bounds rebuilt through super see fresh
		// values.
		super.invalidateBounds();
	}	
	
	//****************************
	// Picking

	@Override
 	public SceneNode pick(double x, double y)
	{
		SceneNode hit = null;

		// Path geometry is tested in local space, so the world point is mapped back rather than
		// the shapes forward.
		if (pathData != null)
		{
			// Invert world transform
			Matrix txMatrix = getCumulativeTransform().invert();

			// Transform test point to local coordinates
			double[][] corners = new double[][]{{x}, {y}};
			
			// corners holds x values in row 0 and y values in row 1, one column per point.
			txMatrix.transformPoints(corners, 0, corners, 0, 1);
			x = corners[0][0];
			y = corners[1][0];

			if (hitsGeometry(x, y))
				hit = this;
		}
		else
		{
			// The bounds are already in world space, so the untransformed x and y are compared
			// directly.
			BoundsRect boundsRect = getBounds();
			
			if (boundsRect != null)
			{
				if (boundsRect.contains(x, y))
					hit = pickChild(x, y);
			}
		}

		return hit;
	}
    
    public final boolean hitsGeometry(double x, double y)
    {
        boolean retval = false;

        // A filled shape is hit anywhere inside its fill, or its stroke tessellation when no fill
        // tessellation exists; an unfilled shape tests only its base tessellation. Callers must
        // ensure pathData is non-null.
        if (fillColor != null)
        {
            if (pathData.fillShape != null)
                retval = pathData.fillShape.containsPoint(x, y);
            else if (pathData.strokeShape != null)
                retval = pathData.strokeShape.containsPoint(x, y);
        }
        else
        {
            if (pathData.baseShape != null)
                retval = pathData.baseShape.containsPoint(x, y);
        }

        return retval;
    }

	public final SceneNode hitTestOutline(double x, double y)
	{
		SceneNode retVal = null;

		if (outline != null)
		{
			// Invert world transform
			Matrix txMatrix = getCumulativeTransform().invert();
			
			// Transform test point to local coordinates
			double[][] corners = new double[][]{{x}, {y}};
			
			txMatrix.transformPoints(corners, 0, corners, 0, 1);
			
			// Hit test outlines in local transform
			if (containsOutline(corners[0][0], corners[1][0]))
				retVal = this;
		}
		else
		{
			BoundsRect boundsRect = getBounds();
			
			if (boundsRect != null)
			{
				if (boundsRect.contains(x, y))
					retVal = pickChild(x, y);
			}
		}

		return retVal;
	}

	public final boolean containsOutline(double x, double y)
	{
		// Filled shapes are hit on the stroke or the interior; unfilled shapes only on the stroke.
		// With neither a fill nor a stroked outline nothing is hit. outline must be non-null.
		if (fillColor != null) 
		{
			boolean strokeContains = false;
			if (strokedOutline != null)
				strokeContains = strokedOutline.contains(x, y);
			return (strokeContains || outline.contains(x, y));
		} 
		else if (strokedOutline != null)
		{
			return strokedOutline.contains(x, y);
		}
		else
		{
			return false;
		} 
	}

	@Override
	public final SceneNode pickRect(double x, double y, double width, double height)
	{
		SceneNode hit = null;
		BoundsRect boundsRect = null;
		
		if (pathData != null)
		{
			// Invert world transform
			Matrix txMatrix = getCumulativeTransform().invert();

			// Transform rect corners to local coordinates
			double[][] corners = new double[][]{{x, x + width, x + width, x}, {y, y, y + height, y + height}};
			
			// The four corners of the query rectangle are mapped together, column by column.
			txMatrix.transformPoints(corners, 0, corners, 0, 4);

			PolygonShape pickPoly = new PolygonShape(corners[0], corners[1], 4);
			// The local test area is the axis-aligned box around the mapped quad, so under
			// rotation it is larger than the query. For example, a 1 by 1 rectangle under a 45
			// degree rotation yields a box about 1.414 wide.
			boundsRect = pickPoly.getBounds();
			
			// Get ArcGenerator tessellation
			PolygonShape tessellatedPoly = null;

			// The polygon is chosen by the same rules as hitsGeometry, so point and rectangle
			// picking agree.
			if (fillColor != null)
			{
				if (pathData.fillShape != null)
					tessellatedPoly = pathData.fillShape;
				else if (pathData.strokeShape != null)
					tessellatedPoly = pathData.strokeShape;
			}
			else
			{
				if (pathData.baseShape != null)
					tessellatedPoly = pathData.baseShape;
			}
			
		    if (tessellatedPoly != null)
		    {
		    	// Build polygon
		    	double[][] tessPoints = tessellatedPoly.getPoints();
		    	
			    GeneralPath polyPath = new GeneralPath();
			    
			    // Tessellation rows are x values and y values; the first vertex starts the path
			    // and each later one adds an edge.
			    for (int k = 0; k < tessPoints[0].length; k++)
			    {
					if (k == 0) 
						polyPath.moveTo((float) tessPoints[0][k], (float) tessPoints[1][k]);
					else
						polyPath.lineTo((float) tessPoints[0][k], (float) tessPoints[1][k]);
			    }
			    
			    // Closing the path makes the last vertex join the first, so intersects treats the
			    // tessellation as a filled region.
			    polyPath.closePath();
			
				if (polyPath.intersects(boundsRect.x, boundsRect.y, boundsRect.width, boundsRect.height))
					hit = this;
		    }				
		}
		else if (outline != null)
		{
			// Invert world transform
			Matrix txMatrix = getCumulativeTransform().invert();

			// Transform rect corners to local coordinates
			double[][] corners = new double[][]{{x, x + width, x + width, x}, {y, y, y + height, y + height}};
			
			txMatrix.transformPoints(corners, 0, corners, 0, 4);

			PolygonShape localPoly = new PolygonShape(corners[0], corners[1], 4);
			boundsRect = localPoly.getBounds();
			boolean hitRect = false;
			
			if (fillColor != null)
			{
				if (strokedOutline != null)
					hitRect = strokedOutline.intersects(boundsRect.x, boundsRect.y, boundsRect.width, boundsRect.height);
				
				// The interior is tested only when the stroke missed, since one hit is enough.
				if (!hitRect)
					hitRect = outline.intersects(boundsRect.x, boundsRect.y, boundsRect.width, boundsRect.height);
			}
			else if (strokedOutline != null)
			{
				hitRect = strokedOutline.intersects(boundsRect.x, boundsRect.y, boundsRect.width, boundsRect.height);
			}
			
			if (hitRect)
				hit = this;
		}
		else
		{
			BoundsRect bounds = getBounds();
			
			// World-space bounds must overlap the query before any child is tried; a null bounds
			// means no hit.
			if ((bounds != null) && bounds.intersects(x, y, width, height))
				hit = pickRectChild(x, y, width, height);		
		}

		return hit;
	}
	
	//**********************************
	//  Property bindings
	
	@Override
	public void bindChild(SceneNode p_Child, String p_BindingName)
	{
		// Whatever the name, super.bindChild still runs after the local cache is updated.
		if (p_BindingName.equals("transform"))
			invalidateBounds();
		else if (p_BindingName.equals("style"))
			markStrokeDirty();
			
		super.bindChild(p_Child, p_BindingName);
	}
	
	public final void markStrokeDirty()
	{
		strokeDirty = true;
	}

	//******************************
	// Styling
	
	public final void setStrokeWidth(double width)
	{
		// An unchanged width is ignored, so the stroke is not marked dirty needlessly.
		if (strokeWidth == width)
			return;

		strokeWidth = width;
		
		bindChild(this, "style");
	}
	
	public final void setStroke(Color p_Color)
	{
		// Unlike the width setter there is no equality check, and the element stops inheriting the
		// stroke even when the color is null.
		strokeColor = p_Color;
		inheritStroke = false;
		
		bindChild(this, "style");
	}

	public final void setFill(Color p_Color)
	{
		fillColor = p_Color;
		inheritFill = false;
		
		bindChild(this, "style");
	}

	public final void setFontSize(double p_FontSize)
	{
		if (fontSize == p_FontSize)
			return;

		fontSize = p_FontSize;
		// The size is truncated to an int, so a font-size of 10.7 gives a 10 point font while
		// fontSize keeps 10.7.
		font = new Font("Default", Font.PLAIN, (int) p_FontSize);
		
		bindChild(this, "style");
	}
	
	public final void setTransform(Matrix p_Transform)
	{
		transform = p_Transform;
		
		// Setting a transform flags the owning document as modified, which parsing in
		// parseAttributes does not do.
		this.ownerDocument.modified = true;
		
		bindChild(this, "transform");
	}
	
	public final void setVisibility(int p_Visibility)
	{
		visibility = p_Visibility;
		
		bindChild(this, "style");
	}
	
	//******************************
	// Painting
	
	@Override
	public void paint(DrawingCanvas viewCanvas, boolean render)
	{
		// Save painting styles
		double saveScale = viewCanvas.scale;
		Color saveStroke = viewCanvas.strokeColor;
		Color saveFill = viewCanvas.fillColor;
		Font saveFont = viewCanvas.font;
		
		Matrix saveTransform = null;

		if (viewCanvas.transform != null)
		{
			// The canvas transform is saved by copy before this node's transform is handed to the
			// canvas, so the copy can be restored afterwards.
			saveTransform = new Matrix(viewCanvas.transform);
			
			if (transform != null)
				viewCanvas.setTransform(transform);
		}
		else if (transform != null)
		{
			// With no canvas transform, a copy of this node's transform is installed; the restore
			// below sets the canvas transform back to null.
			viewCanvas.transform = new Matrix(transform);
		}
		
		// Concatenate this element's styles w/ parent's
		if (strokeWidth != -1)
			viewCanvas.scale = strokeWidth;
	
		if (!inheritStroke)
			viewCanvas.strokeColor = strokeColor;
	
		if (!inheritFill)
			viewCanvas.fillColor = fillColor;
	
		if (font != null)
			viewCanvas.font = font;
			
		if (render)
		{
		    // Render mode
			double width = viewCanvas.scale;
			Color strokeColor = viewCanvas.strokeColor;
			if (strokeColor == null)
				width = 0;
				
			if (pathData != null)
			{
				pathData.setScaleFactor(width);
	        }
		}
		
		if (visibility != 2)
			renderContent(viewCanvas, render);
		
		// Restore original painting styles
		viewCanvas.scale = saveScale;
		viewCanvas.strokeColor = saveStroke;
		viewCanvas.fillColor = saveFill;
		viewCanvas.font = saveFont;

		viewCanvas.transform = saveTransform;
	}

	public abstract void renderContent(DrawingCanvas viewCanvas, boolean render);
	
	//******************************
	// Drawing

    public final void render(DrawingCanvas viewCanvas, boolean antiAlias)
    {
        Graphics2D draw = viewCanvas.graphics2D;

		BoundsRect bounds = getBounds();
        // The clip check comes before any state is saved, so an early return leaves nothing to
        // restore.
        if (!viewCanvas.intersectsClip(bounds))
            return;

		// Save painting styles
		double saveScale = viewCanvas.scale;
		Color saveStroke = viewCanvas.strokeColor;
		Color saveFill = viewCanvas.fillColor;
		Font saveFont = viewCanvas.font;
		
		Matrix saveTransform = null;

		if (viewCanvas.transform != null)
		{
			saveTransform = new Matrix(viewCanvas.transform);
			
			if (transform != null)
				viewCanvas.setTransform(transform);
		}
		else if (transform != null)
		{
			viewCanvas.transform = new Matrix(transform);
		}

		// Save (to restore) graphics transform
        AffineTransform saveGraphicsTransform = draw.getTransform();

		// Set transform of graphics
		Matrix transformMatrix = viewCanvas.transform;
		if (transformMatrix != null)
		{
			transformMatrix.getMatrix(matrixBuffer);
			scratchTransform.setTransform(matrixBuffer[0], matrixBuffer[1], matrixBuffer[2], matrixBuffer[3], matrixBuffer[4], matrixBuffer[5]);
			// The graphics is drawn with the canvas matrix, now combined with this node; its
			// previous transform was saved above.
			draw.setTransform(scratchTransform);
		}

		// Concatenate this element's styles w/ parent's
		if (strokeWidth != -1)
			viewCanvas.scale = strokeWidth;
	
		if (!inheritStroke)
			viewCanvas.strokeColor = strokeColor;
	
		if (!inheritFill)
			viewCanvas.fillColor = fillColor;
	
		if (font != null)
			viewCanvas.font = font;
			
		// Generate cached strokes if necessary
		if (strokeDirty)
		{
			// The stroke width is the canvas scale after overrides; for example, strokeWidth 3
			// with a stroke color gives a 3 unit BasicStroke, and no stroke color gives width 0
			// and a null strokedOutline.
			double width = viewCanvas.scale;
			Color strokeColor = viewCanvas.strokeColor;
			if (strokeColor == null)
				width = 0;
				
			if (outline != null)
			{
				// Generate stroked paths for hit testing
				if (width != 0)
				{
					BasicStroke strokeGeneric = new BasicStroke((float) width);
					strokedOutline = strokeGeneric.createStrokedShape(outline);
				}
				else
				{
					strokedOutline = null;
				}
			}

			// The flag is cleared even without an outline, so the stroke is rebuilt only after the
			// next style change.
			strokeDirty = false;
		}

		if (visibility != 2)
			renderContent(viewCanvas, antiAlias);

		// Restore graphics transform
        draw.setTransform(saveGraphicsTransform);

		// Restore original painting styles
		viewCanvas.scale = saveScale;
		viewCanvas.strokeColor = saveStroke;
		viewCanvas.fillColor = saveFill;
		viewCanvas.font = saveFont;
		
		viewCanvas.transform = saveTransform;
    }

	
	//******************************
	// Style parsing
	
	@Override
	public boolean parseAttributes(Hashtable p_Attributes)
	{
		// Parse transform
		String cTransformValue = (String) p_Attributes.get("transform");
		
		if (cTransformValue != null)
		{
			Vector matrices = SvgTransformParser.parseTransforms(cTransformValue);
			int matrixCnt = matrices.size();
			
			// Transforms are folded in list order with preConcatenate; an empty list leaves the
			// existing transform unchanged. This assignment skips setTransform, so bounds are not
			// invalidated and the document is not marked modified.
			if (matrixCnt > 0)
			{
				transform = new Matrix();
				
				for (int i = 0; i < matrixCnt; i++)
					transform.preConcatenate((Matrix) matrices.elementAt(i));
			}
		}
		
		// Parse style
		String cStyleValue = (String) p_Attributes.get("style");
		
		if (cStyleValue != null)
			parseStyle(CssColors.parseStyle(cStyleValue));	
		
		// The style is applied before the superclass parses the rest, and its result is returned
		// unchanged.
		return super.parseAttributes(p_Attributes);
	}

	private static double parseLength(String p_Value)
	{
		// Only a trailing "px" is removed: " 2.5px " gives 2.5, while "1em" throws
		// NumberFormatException, which the callers catch and drop.
		String value = p_Value.trim();
		if (value.endsWith("px"))
			value = value.substring(0, value.length() - 2);
		return Double.valueOf(value).doubleValue();
	}

	public final void parseStyle(Hashtable p_CSS)
	{
		String cStroke = (String) p_CSS.get("stroke");
			
		if (cStroke != null)
			setStroke(CssColors.parseColor(cStroke));

		cStroke = (String) p_CSS.get("stroke-width");
			
		// A px value is read as user units. A value in any other unit is ignored.
		if (cStroke != null)
		{
			try
			{
				setStrokeWidth(parseLength(cStroke));
			}
			catch (NumberFormatException e)
			{
			}
		}

		cStroke = (String) p_CSS.get("fill");
			
		if (cStroke != null)
			setFill(CssColors.parseColor(cStroke));
			
		// Parse font size
		cStroke = (String) p_CSS.get("font-size");
			
		if (cStroke != null)
		{
			try
			{
				// A non-numeric font-size is dropped, and the previous font is kept.
				setFontSize(parseLength(cStroke));
			}
			catch (NumberFormatException e)
			{
			}
		}
		
		cStroke = (String) p_CSS.get("visibility");
			
		if (cStroke != null)
		{
			// The match is exact and case-sensitive; for example "hidden" gives index 2, while an
			// unknown value leaves visibility unchanged.
			for (int i = 0; i < VISIBILITY_VALUES.length; i++)
				if (VISIBILITY_VALUES[i].equals(cStroke))
					setVisibility(i);
		}
	}
}

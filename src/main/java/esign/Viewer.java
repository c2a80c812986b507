/*
 * Shows a scene document on a drawing canvas and turns mouse, key and resize events into view
 * changes. The shared state is the world-to-panel matrix in graphicsManager.transform: fitting,
 * zooming, panning, off-screen rendering and picking all read or replace it, mostly while locked
 * on the canvas. A mouse press chooses a command from the button (cursor move, rectangle zoom, pan
 * or rectangle selection), a drag previews it and the release applies it. Changes reach up to nine
 * ElementVisitor listeners as numbered RenderParams events, and reach scale listeners as a metric
 * scale. The constructor sets a document before any view method can run.
 */
package esign;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;
import com.belretra.x3d.CameraAdapter;
import com.belretra.xml.Node;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

public class Viewer
{   public DrawingCanvas graphicsManager;
    private SvgDocument document;	
    private Matrix defaultTransform;  // transform computed by computeFitTransform()
    public SceneNode selectedElement;
    /**
     * A 2 x 1 column: row 0 holds x and row 1 holds y of the last point passed to storeHitPoint,
     * in world coordinates.
     */
    public double[][] hitPoint;

    /**
     * A value of 1 makes moveCursor trail the mouse and rotate the cursor image; any other value
     * puts the cursor exactly at the mouse.
     */
    private int viewMode;

    /**
     * Event that anchors a drag. Rectangle zoom and selection keep the press point as a fixed
     * corner. Walk mode replaces it on every drag step, so each pan applies only the new motion.
     */
    public MouseEvent lastMouseEvent;

    // Kommandos: 0 = Cursor bewegen, 1 = Rechteck-Zoom, 2 = Verschieben (Hand), 3 = Rechteck-Auswahl
    public int defaultViewCommand;
    /**
     * Set on each mouse press from the button, using the same codes as defaultViewCommand; the
     * drag and release handlers switch on it.
     */
    public int currentCommand;

    // Der Cursor
    private Image cursorImage;
    /**
     * Half the cursor image's width and height. It serves as the rotation centre in moveCursor and
     * as the half-extents of the hit box in containsCursor.
     */
    public Dimension cursorSize;  

    // -- Zoom und Verschieben koennen deaktiviert werden
    private boolean rectangularZoomEnabled = true;
    /**
     * Together with rectangularZoomEnabled, this only gates the middle and right buttons in
     * handleMousePressed; the left button always gets defaultViewCommand.
     */
    private boolean translationEnabled = true;
 
    // -- Cursor Position
    private Vector2d cursorPosition;
    private boolean defaultCursorPositionPending = true;  // if true, use default cursor position

    // -- Cursor, um die Maus wie eine Hand aussehen zu lassen
    public Cursor openHandCursor;  //Store "open hand" cursor graphic here
    public Cursor closedHandCursor;  //Store "closed hand" cursor graphic here


    private ViewerMouseListener mouseHandler;  // Behandelt Maus Ereignisse

    /**
     * Created on the first addScaleListener; while it is null, dispatchScaleChangedEvent does
     * nothing and computeFitTransform makes one pass.
     */
    private ArrayList scaleListeners = null;
    /**
     * Smallest world width (x) and height (y) that a fit frames; a smaller document is widened
     * around its centre. getImage clears it for the duration of an export.
     */
    public Vector2d minimumBounds;
    /**
     * Upper limit for getScale() times the zoom factor of a rectangle zoom.
     */
    public double maxScale = 16.0;
    /**
     * Screen pixels per inch; multiplied by 39.37... inches per metre it gives pixels per metre,
     * the unit toScale and setScale convert with.
     */
    public double resolution = 75.0;
    /**
     * Multiplies the fit scale whenever the view is fitted to the panel, so a value of 0.5 leaves
     * a margin of half the panel around the document.
     */
    private double initialScale = 1.0;
    /**
     * Reused by every scaleTranslate call. Afterwards it holds the world position of the panel
     * origin, and the same object goes out to listeners.
     */
    private Vector2d scaleTranslation = new Vector2d(0.0,0.0);
    private boolean cursorRestrictedToPanel = false;  // if true, cursor only moves inside the panel

    private ElementVisitor[] viewerListeners;
    /**
     * Number of used slots in viewerListeners, filled from index 0 with no gaps; notifyListeners
     * walks exactly this many.
     */
    private int viewerListenerCount;

    public boolean selectionActive;
    /**
     * Scratch 2 x 2 array whose two columns hold opposite corners of the hit square in contains.
     */
    public double[][] tempPoints = new double[2][2];  
    /**
     * Half the side of the square, in panel pixels, that contains searches when an exact pick
     * misses.
     */
    public double hitTolerance = 10.0;
    

    /**
     * The null check only skips listener registration; setDocument below still writes
     * graphicsManager.painter, so a usable viewer needs a non-null manager.
     */
    public Viewer(DrawingCanvas manager)
    {   new CameraAdapter() {};
        // Column layout expected by Matrix.transformPoints: one point, with x in row 0 and y in
        // row 1.
        hitPoint = new double[2][1];
        // Ten slots, but addViewerListener accepts a new listener only while fewer than nine are
        // registered.
        viewerListeners =new ElementVisitor[10];
        viewerListenerCount = 0;
        cursorPosition = new Vector2d();
	 defaultViewCommand = 0;
        currentCommand = 0;
        mouseHandler = new ViewerMouseListener();	
        // Starts as the identity; each successful computeFitTransform overwrites it in place with
        // the fit-to-panel matrix.
        defaultTransform = new Matrix();
        this.graphicsManager = manager;
	
        // Events are wired only when a canvas is given; setDocument below still dereferences
        // graphicsManager either way.
        if(manager != null)
        {   manager.asContainer().addKeyListener(keyListener);
            manager.asContainer().addMouseListener(mouseHandler);
            manager.asContainer().addMouseMotionListener(mouseHandler);
            manager.asContainer().addComponentListener(resizeListener);
        }
	
        // Starts with an empty document holding one root group, so getRootElement and the fit code
        // always have a root to read.
        SvgDocument doc = new SvgDocument();
        CachedSvgGroup root = new CachedSvgGroup(null, doc);
        doc.appendChild(root);
        // This triggers rescaleViews. While the canvas still has zero size, computeFitTransform
        // returns null and rescaleViews stops early, keeping the identity transform until the
        // first resize.
        setDocument(doc);   // Verbindet dieses Viewer Objekt mit dem neuen Dokument (init Layout)
    }
    
    public void setDocument(SvgDocument newDocument)
    {   setDocument(newDocument, true);
    }
	
    public void setDocument(SvgDocument newDocument, boolean rescale)
    {	
        // Verbinde Dokument mit Viewer
        document = newDocument;
        // The canvas paints from its painter, and rescaleViews reads the bounds of the new root,
        // so this has to come before the rescale.
        graphicsManager.painter = document.getRootElement();
   

        // Passing false keeps the current zoom and pan, so the new document appears under the old
        // view.
        if(rescale)
        {  // wichtig - init Fit-Anzeige / Layout
           rescaleViews();
        }
    }

    //--------------------------------------------------------------------------
    // returns the layer group "Layer<index>", creating it at the given position if missing
    public GroupNode2 getLayer(int index)
    {   SvgDocument doc;
        CachedSvgGroup root = (doc = getDocument()).getRootElement();
        GroupNode2 layer = null;
        String layerId = "Layer" + index;
        Enumeration children = root.getChildren().elements();
        while(children.hasMoreElements())
        {   Object child = children.nextElement();
            if(child instanceof GroupNode2 && ((GroupNode2) child).id.equals(layerId))
            {   layer = (GroupNode2) child;
                break;
            }
        }
        // A missing layer is inserted at the requested position, clamped to the end. With 3
        // children and index 7, it goes in at position 3.
        if(layer == null)
        {   layer = new GroupNode2(null, doc);
            layer.id = layerId;
            int count = root.getChildren().size();
            if(index >= count)
                index = count;
            root.insertChild(layer, index);
        }
        return layer;
    }

    //--------------------------------------------------------------------------
    public SvgDocument getDocument()
    {   return document;
    }

    //--------------------------------------------------------------------------
    public DrawingCanvas getGraphicsManager()
    {   return graphicsManager;
    }

    //--------------------------------------------------------------------------
    public void setCursorImage(Image image, boolean repaint)
    {   this.cursorImage = image;
        // Image.getWidth(null) reports -1 while the size is unknown, and -1 / 2 is 0 in integer
        // division, so an image that is not yet loaded yields a zero-size cursor box.
        if(cursorImage != null)
            cursorSize = new Dimension(cursorImage.getWidth(null) / 2, cursorImage.getHeight(null) / 2);
        else
            cursorSize = new Dimension(0, 0);

        graphicsManager.setImage(cursorImage, repaint);
    }

    //--------------------------------------------------------------------------
    public void setBackgroundImage(Image img, boolean repaint)
    {   graphicsManager.setBackgroundImage(img, repaint);
    }
    
    //--------------------------------------------------------------------------
    public void setDefaultViewCommand(int defaultCommand)
    {   this.defaultViewCommand = defaultCommand;
        Cursor cursor;
        // Code 1 gets a crosshair, code 2 the open hand, and every other code the default arrow.
        if(defaultCommand == 1)  // rectangular zoom
        {   cursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
        }
        else if(defaultCommand == 2)  // walk
        {   if(openHandCursor == null)  
            {   Toolkit toolkit = Toolkit.getDefaultToolkit();

                // Both hand cursors are built together on the first switch to walk mode, with the
                // hot spot at (15,15). Until then closedHandCursor is null.
                openHandCursor = toolkit.createCustomCursor(
                    toolkit.getImage("media/hand_cursor.gif"),
                    new Point(15, 15),
                    "OpenHand");
                closedHandCursor = toolkit.createCustomCursor(
                    toolkit.getImage("media/hand_fist_cursor.gif"),
                    new Point(15, 15),
                    "ClosedHand");
            }

            cursor = openHandCursor;
        }
        else
        {   cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        }

        graphicsManager.asContainer().setCursor(cursor);
    }
    
    //--------------------------------------------------------------------------
    public void setViewMode(int newMode)
    {   viewMode = newMode;
        // Arrives at listeners as event code 1 (visitStart), with the new mode as the third
        // argument.
        notifyListeners(new RenderParams(1, 0, newMode, null, 0.0, 0.0, null, null, 0.0));
    }
    
    //--------------------------------------------------------------------------
    public void setCursorRestrictedToPanel(boolean on)
    {   cursorRestrictedToPanel = on;
    }

    //--------------------------------------------------------------------------
    public boolean getCursorRestrictedToPanel()
    {   return cursorRestrictedToPanel;
    }
    
    //--------------------------------------------------------------------------
    public void setWalkOrientation(double orientation)
    {   // empty method, to be customized by subclasses
    }
    
    //--------------------------------------------------------------------------
    public void setMinimumBounds(Vector2d minBounds)
    {   minimumBounds = minBounds;
    }
    //--------------------------------------------------------------------------
    public void setInitialScale(double initScale)
    {   initialScale = initScale;
    }
    //--------------------------------------------------------------------------
    public void enableRectangularZoom(boolean isEnabled)
    {   rectangularZoomEnabled = isEnabled;
    }
    //--------------------------------------------------------------------------
    public void enableTranslation(boolean isEnabled)
    {   translationEnabled = isEnabled;
    }
    
    //--------------------------------------------------------------------------
    public void scaleTranslate(double newScale, Vector2d newTranslation, boolean showScale)
    {	double viewerScale;	
        // All reads and writes of the canvas transform lock on the canvas, so painting and this
        // update do not interleave.
        synchronized(this.graphicsManager)
        {
    	    // Callers pass the translation in panel pixels: rectangle zoom picks it so that the
    	    // scaled rectangle centre lands at the panel centre, and panning passes the raw mouse
    	    // delta with scale 1.
    	    scaleTranslation.set(newTranslation);	
            Matrix scaleTranslMat = new Matrix(newScale, 0.0, 0.0, 
                                               newScale, scaleTranslation.x, scaleTranslation.y);
	    // die neue Matrix wird an die aktuelle Transformation des graphicsManager angehaengt
            graphicsManager.transform.concatenate(scaleTranslMat);
          
            document.modified = true;  // to force painting during repaint()   	
            graphicsManager.asContainer().repaint();
	    
   	    // Skalierung und Translation werden aus der inversen Transformation gelesen
            Matrix inverseTransform = graphicsManager.transform.invert();
            viewerScale = inverseTransform.scaleX;
            scaleTranslation.set(inverseTransform.translateX, inverseTransform.translateY);
        }
	// Notify listeners
        notifyListeners(new RenderParams(4, 0, 0, null, 0.0, viewerScale, scaleTranslation, null, 0.0));
	
        // Panning passes false because its scale of 1 leaves the zoom unchanged.
        if(showScale)
        {	// ScaleEvent						
            dispatchScaleChangedEvent(getScale());
        }
    }
    
    //--------------------------------------------------------------------------
    public void setScaleTranslation(double newScale,Vector2d newTranslation)
    {   // -> aktuelle Matrix wird auf Standardwert gesetzt
        // Starts from a copy of the fit matrix, so the arguments are relative to the fitted view
        // and concatenate cannot alter defaultTransform itself.
        Matrix copyMat = new Matrix(defaultTransform);
        graphicsManager.transform = copyMat;
       // -> Matrix in scaleTranslate wird berechnet
        scaleTranslate(newScale, newTranslation, true);
    }
    //--------------------------------------------------------------------------
    public double getResolution()
    {   return resolution;
    }
    //--------------------------------------------------------------------------
    public void setResoultion(double newResolution)
    {   resolution = newResolution;
    }

    //--------------------------------------------------------------------------
    // returns the current zoom faktor as
    // factor
    //
    // factor / real world distance => pixel distance 
    public double getScale()
    {   double pixelToMetric = 0.0;
  
        // toScale divides the transform's scaleX by pixels per metre. At resolution 75 that is
        // about 2952.76 pixels per metre, so a scaleX of 29.53 reads as a scale of 0.01.
        synchronized(this.graphicsManager)
        {   Matrix currentTransform = graphicsManager.transform;
            pixelToMetric = toScale(currentTransform);
        }

        return pixelToMetric;
    }

    //--------------------------------------------------------------------------
    // scale is a factor, with which to multiplyPixel measures to get real world measures
    // factor => pixel distance / real world distance
    public void setScale(double scale)
    {   double newScale = scale * (resolution * 39.37007874015748);
        // 39.37 inch per meter
	 
        synchronized(this.graphicsManager)
        {   Vector2d scaleTranslate = new Vector2d();
            // newScale is the requested scale converted to pixels per world unit, the inverse of
            // toScale: 0.01 at resolution 75 gives about 29.53.
            Matrix currentTransform;
            // With no current transform, the translation stays (0,0) and the new view is anchored
            // at the panel origin.
            if((currentTransform = graphicsManager.transform) != null)
            {   double currentScale = currentTransform.scaleX;

                Component component = graphicsManager.asContainer();
                double width2 = component.getWidth() / 2.0;
                double height2 = component.getHeight() / 2.0;
			// Offset berechnen
                double factor = (currentScale == 0.0) ? 1.0 : newScale / currentScale;
                double x = currentTransform.translateX;
                double y = currentTransform.translateY;
                double dx = (width2 - x) * (1.0 - factor);
                double dy = (height2 - y) * (1.0 - factor);
                scaleTranslate.set(x + dx, y + dy);
            }

            // Resetting to the identity makes scaleTranslate compose onto nothing, so the result
            // has exactly newScale and the computed offset.
            Matrix t = new Matrix();
            graphicsManager.transform  = t;
            scaleTranslate(newScale, scaleTranslate, true);
        }
    }

	
    //---------------------------------------------------------------------------
    // param: Aktuelle Transformationsmatrix 
    // return double : Skalierung bezogen auf die Aufloesung
    public final double toScale(Matrix transform)
    {   return transform.scaleX * (1.0 / (resolution * 39.37007874015748));
    }

    //--------------------------------------------------------------------------
    public double getMaxImageScale(
            int targetWidth,
            int targetHeight,
            double px_per_meter)
    {   double[] scale = new double[1];
        // Skips painting and passes a negative maxScale so that no second fit runs; the method
        // returns only the metric scale that the plain fit would give.
        getImage(targetWidth, targetHeight, px_per_meter, -1.0, scale, true, false, false);
	
        return scale[0];
    }

    //----------------------------------------------------------------------------
    public Image getImage(
            int targetWidth,
            int targetHeight,
            double px_per_meter,
            double maxScale,		
            boolean drawShapes,
            boolean drawBackground)
    {
        // No scale array is passed, so only the rendered image comes back.
        return getImage(targetWidth, targetHeight, px_per_meter, maxScale, 
			null, false, drawShapes, drawBackground);
    }

    //----------------------------------------------------------------------------
    // skip image painting, but still return scaling factor in array scale[0]
    public Image getImage(
             int targetWidth,
             int targetHeight,
             double px_per_meter,
             double maxScale,
             double[] scale,
             boolean skipImagePainting,
             boolean drawShapes,
             boolean drawBackground) 
    {
        Image backBuffer = null;
        Graphics backBufferGraphics = null;

        // The back buffer is made only when painting is wanted; with skipImagePainting the method
        // returns null.
        if(!skipImagePainting)
        {   Container c = graphicsManager.asContainer();
            GraphicsConfiguration gc = c.getGraphicsConfiguration();
            // The configuration is null while the container is not displayable; the plain RGB
            // image keeps exporting possible then.
            if(gc != null)
            {   backBuffer = gc.createCompatibleImage(targetWidth,targetHeight,Transparency.OPAQUE);
            }
            else 
            {   backBuffer = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_RGB);
            }

	
            backBufferGraphics = backBuffer.getGraphics();
        }
        Matrix oldTransform;
        Vector2d oldMinimumBounds;
        synchronized(graphicsManager)
        {   // Transformation passend zur Zielgroesse berechnen
             oldTransform = graphicsManager.transform;
             oldMinimumBounds = minimumBounds;
             // Clearing the minimum bounds makes the fit frame the document's own bounds for the
             // target size. computeFitTransform also overwrites defaultTransform and sends scale
             // events, which the restore step below undoes.
             minimumBounds = null;
             Matrix scaleTransf = computeFitTransform(1.0, new Dimension(targetWidth, targetHeight));
             if(scaleTransf == null)
             {   if(defaultTransform != null)
                     scaleTransf = defaultTransform;
                 else
                     scaleTransf = new Matrix();
             }

             // scale = pixel -> metric
             double currentMetricScale = 1.0 / (px_per_meter * 39.37007874015748);
             // Same conversion as toScale, but with px_per_meter in place of resolution: the fit
             // scale divided by px_per_meter * 39.37....
             double newScale = scaleTransf.scaleX * currentMetricScale;

             if(scale != null)	
            	 scale[0] = newScale;
  
             // A positive maxScale refits into a box maxScale / newScale times the target size.
             // When newScale is 0.02 and maxScale 0.01, the box has half the target's width and
             // height, which halves the scale.
             if(maxScale > 0.0)
             {   scaleTransf = computeFitTransform(1.0, new Dimension((int) (maxScale * targetWidth / newScale), (int) (maxScale * targetHeight / newScale)));
                 if(scaleTransf == null)
                 {   if(defaultTransform != null)
                         scaleTransf = defaultTransform;
                     else
                         scaleTransf = new Matrix();
                 }
    	}
            // The canvas transform is swapped for rendering and put back afterwards, so the
            // on-screen view is left as it was.
            graphicsManager.transform = scaleTransf;
        }
	 
        if(!skipImagePainting)
        {   // SVG Szene wird jetzt gerendert
            // Painting runs outside the lock and uses the export transform set above.
            graphicsManager.paintOffscreen(backBufferGraphics, targetWidth, targetHeight, drawShapes, drawBackground); 
            backBufferGraphics.dispose();
        }
        // alte Transformationsmatrix und minimumBounds wiederherstellen
        synchronized(graphicsManager)
        {   minimumBounds = oldMinimumBounds;
            // The return value is discarded; this call only rebuilds defaultTransform for the
            // panel with the minimum bounds restored.
            computeFitTransform(initialScale, null);
            graphicsManager.transform = oldTransform;
        }

        // Null when skipImagePainting was set.
        return backBuffer;
    }

    public void addIconAt(Image icon, Vector2d location)
    {
    }

    //----------------------------------------------------------------------------
    public void moveObjectTo(SceneNode objectNode, Vector2d location)
    {
    }

    //----------------------------------------------------------------------------
    // Listener methods.
    //----------------------------------------------------------------------------

    public void addViewerListener(ElementVisitor listener)
    {   if(listener == null)
        {   Log.error("addViewerListener: listener is null");
            return;
        }
	
        // check, if listener already added
        for(int i=0; i<=viewerListenerCount; i++)
        {   if(viewerListeners[i] == listener) return;
        }
	
        // add listener
        if(viewerListenerCount<9)
        {   viewerListeners[viewerListenerCount] = listener;
            // Registration fails with ArrayIndexOutOfBoundsException once nine listeners are
            // present; a listener that is already registered is ignored.
            viewerListenerCount++;
	     // A new listener is handed this viewer through visitDocument as soon as it is added.
	     listener.visitDocument(this);
        }
        else
            throw new ArrayIndexOutOfBoundsException(
                    "listener array full!");
    }
    //----------------------------------------------------------------------------------------------------------------
    public void removeViewerListener(ElementVisitor listener)
    {   
	if (listener == null) return;
	  
	// After the match, every later slot takes its successor's listener. Removing B from [A,B,C]
	// gives [A,C], and the old last slot is cleared below.
	boolean found = false;
	for(int i = 0; i <= viewerListenerCount; i++)
	{   if(found==false)
	{   if(viewerListeners[i] == listener)  found = true;
	}
	if(found)
	{   if(i < viewerListenerCount) viewerListeners[i] = viewerListeners[i+1];
	}
	}
	if(found)
	{   viewerListeners[viewerListenerCount] = null;
	    viewerListenerCount--;
	}
    }
    //----------------------------------------------------------------------------------------------------------------
    public void setListenersState(boolean enabled)
    {   int param = enabled ? 0 : 1;
        // Sent as event code 8 (visitLine), with a third argument of 0 for enabled and 1 for
        // disabled.
        notifyListeners(new RenderParams(8, 0, param, null, 0.0, 0.0, null, null, 0.0));
    }
    //----------------------------------------------------------------------------------------------------------------
    public void notifyListeners(RenderParams args)
    {   for(int i=0; i<viewerListenerCount; i++)	
	  switch (args.index)		      
           {
	    // Codes map to visitor methods: 1 visitStart, 2 visitEnd, 4 visitCell, 5 visitPage, 7
	    // visitRow, 8 visitLine; codes 3 and 6 are dropped. An unknown code is logged once per
	    // registered listener, and with no listeners nothing is logged.
	    case 1: 			viewerListeners[i].visitStart(args); break;
	    case 2:	viewerListeners[i].visitEnd(args); break;
	    case 3:
	    case 6:                    			     break;		
            case 4:			  			viewerListeners[i].visitCell(args); break;
            case 5: 				viewerListeners[i].visitPage(args); break;
            case 7:	viewerListeners[i].visitRow(args);  break;
            case 8:	viewerListeners[i].visitLine(args);  break;
            default: Log.error("notifyListeners: unknown event "+"ID " + args.index); break; 
           }
    }
    
    //----------------------------------------------------------------------------

    public void addScaleListener(ViewerScaleListener listener)
    {   if(scaleListeners == null)
        {   scaleListeners = new ArrayList();
        }
        // Duplicates are kept, so a listener added twice is called twice; ArrayList.remove takes
        // out one occurrence per call.
        scaleListeners.add(listener);
    }

    //----------------------------------------------------------------------------

    public void removeScaleListener(ViewerScaleListener listener)
    {   if(scaleListeners != null)
        {   scaleListeners.remove(listener);
        }
    }

    //----------------------------------------------------------------------------

    public void dispatchScaleChangedEvent(double scale)
    {   if(scaleListeners != null)
        {   for(Iterator iter = scaleListeners.iterator(); iter.hasNext(); )
            {   ViewerScaleListener listener = (ViewerScaleListener) iter.next();
                // Listeners run in the order they were added, on the calling thread.
                listener.viewerScaleChanged(scale);
            }
        }
    }
    //--------------------------------------------------------------------------
    


    /******************************
     * Processing keyboard events *
     ******************************/
    
    //----------------------------------------------------------------------------

    /**
       Called on key presses; to be overridden in subclasses.
    */
    public void handleKeyPressed(KeyEvent event)
    {   // nothing to do here
    }
   
    /******************************
     * Processing mouse events    *
     ******************************/
    //----------------------------------------------------------------------------------------------------------------
    public void handleMouseMoved(MouseEvent event)
    {   // to be overridden in subclasses	
    }

    //----------------------------------------------------------------------------------------------------------------
    public void handleMouseDragged(MouseEvent event)
    {   switch(currentCommand)
        {   case 0:  // move cursor
               if(cursorRestrictedToPanel)
               {   Dimension d = graphicsManager.asContainer().getSize();
                   int x = event.getX();
                   int y = event.getY();
                   // With the restriction on, a drag point outside the panel leaves the cursor
                   // where it is.
                   if(x >= 0 && y >= 0 && x < d.width && y < d.height)
                   {   moveCursor(x, y, true);
                   }
               }
               else
               {   moveCursor(event.getX(), event.getY(), true);
               }
               break;

            // Selection and zoom share the rubber band and differ only when the mouse is released.
            case 3:  // rectangle selection
            case 1:  // rectangular zoom
                 int offX = lastMouseEvent.getX();
                 int offY = lastMouseEvent.getY();
                 int newX = event.getX();
                 int newY = event.getY();
                 int width = newX - offX;

                 // Normalises to a rectangle of non-negative size: a press at (50,40) dragged to
                 // (20,60) gives x 20, y 40, width 30, height 20.
                 if(offX > newX)
                 {   offX = newX;
                     width = -width;
                 }

                 int height = newY - offY;
                 if(offY > newY)
                 {   offY = newY;
                     height = -height;
                 }

                 // The canvas draws this outline on the repaint that follows.
                 graphicsManager.outline = new Rectangle(offX,offY,width,height);
                 graphicsManager.asContainer().repaint();
		 // Marks that a drag really happened, so a plain click in selection mode selects nothing
		 // on release.
		 selectionActive = true;
                 break;

             case 2:  // walk
                 double scale = 1.0;
                 // Pixel delta since the previous drag event, applied as a pure translation.
                 double dx = event.getX() - lastMouseEvent.getX();
                 double dy = event.getY() - lastMouseEvent.getY();
                 scaleTranslate(scale, 
                         new Vector2d(dx, dy), 
                         false);
                 lastMouseEvent = event;
        }
    }
    //----------------------------------------------------------------------------------------------------------------
    public void handleMousePressed (MouseEvent event)
    {  int modifierCode = event.getModifiersEx();

        // The left button wins over the others, and the middle and right buttons count only while
        // enabled. If none of them matches, currentCommand keeps its previous value.
        if((modifierCode & InputEvent.BUTTON1_DOWN_MASK) == InputEvent.BUTTON1_DOWN_MASK)
        {   currentCommand = defaultViewCommand;  // default command
        }
        else if(rectangularZoomEnabled && (modifierCode & InputEvent.BUTTON2_DOWN_MASK) == InputEvent.BUTTON2_DOWN_MASK)
        {   currentCommand = 1;  // rectangular zoom
        }
        else if(translationEnabled && (modifierCode & InputEvent.BUTTON3_DOWN_MASK) == InputEvent.BUTTON3_DOWN_MASK)
        {   currentCommand = 2;  // use walk mode
        }
	
       //Keep track of the mouse position.
        lastMouseEvent = event;
	// Cleared on every press, so only a drag after this press can start a selection.
	selectionActive = false;
	
       // Change to the "closed hand" cursor only if in walk mode
        if(defaultViewCommand == 2 && (modifierCode & InputEvent.BUTTON1_DOWN_MASK) == InputEvent.BUTTON1_DOWN_MASK)
        {   graphicsManager.asContainer().setCursor(closedHandCursor);	
	}
    }
    
    //----------------------------------------------------------------------------------------------------------------

    public void handleMouseReleased(MouseEvent event)
    {	
        // Change back to the "open hand" cursor only if in walk mode
        if(defaultViewCommand == 2 && (event.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) == 0)
        {   graphicsManager.asContainer().setCursor(openHandCursor);
        }

        // Zoom applies even without a drag, but selection needs one. In cursor mode the release
        // instead sends listeners event code 7 (visitRow) with the panel size.
        if((currentCommand == 3 && selectionActive) || currentCommand == 1)
        {   // deactivate zoom frame and redraw container
            graphicsManager.outline = null;
	
            // Same normalisation as in the drag handler, measured from the press point.
            int offX = lastMouseEvent.getX();
            int offY = lastMouseEvent.getY();
            int newX = event.getX();
            int newY = event.getY();
            int width = newX - offX;

            if(offX > newX)
            {   offX = newX;
                width = -width;
            }

            int height = newY - offY;
            if(offY > newY)
            {   offY = newY;
                height = -height;
            }
	
            if(currentCommand == 3) selectRectangle(offX, offY, width, height);

           else if(currentCommand == 1)
               {   // compute new scale to fit rectangle in view
                   double scale = 0.0;

                   // A rectangle under 5 pixels on a side is treated as a click: scale 1 just
                   // recentres the view on it.
                   if(width < 5 || height < 5)
                       scale = 1.0;

                   BoundsRect bounds = new BoundsRect(offX, offY, width, height);
                   Dimension size = graphicsManager.asContainer().getSize(); 

                   if(scale == 0.0)
                       scale = computeFitScale(bounds, size);

                   // clip scale at maxScale
                   double oldScale = getScale();
                   // Example: a current scale of 10 and a fit factor of 3 would give 30, which is
                   // above the maxScale of 16, so the factor becomes 1.6.
                   if(oldScale * scale > maxScale) 
                       scale = maxScale / oldScale;

                   // Puts the scaled rectangle centre at the panel centre. For an 800 x 600 panel
                   // and the rectangle (100,100,200,150), the factor is min(4,4) = 4, the centre
                   // (200,175) scales to (800,700), and the translation is (-400,-400).
                   double centerX = scale * (bounds.x + 0.5 * bounds.width);
                   double centerY = scale * (bounds.y + 0.5 * bounds.height);
                   double x =  0.5 * size.width - centerX;
                   double y =  0.5 * size.height - centerY;

                   scaleTranslate(scale, 
                           new Vector2d(x, y), 
                           true);
               }
       }
       else if(currentCommand == 0)
        {   notifyListeners(new RenderParams(7, 0, 0, null, 0.0, 0.0, null, graphicsManager.asContainer().getSize(), 0.0));
        }
    }
    //----------------------------------------------------------------------------------------------------------------
    public void selectRectangle(int x, int y, int width, int height)
    {
        // to be overridden in subclasses
    }
    //----------------------------------------------------------------------------------------------------------------
    public void handleMouseClicked(MouseEvent event)
    {   // to be overridden in subclasses
    }
   
   
    /*****************************************
     * Determine if a point hits a scene node
     *****************************************/
    //----------------------------------------------------------------------------------------------------------------
    public SceneNode contains(int newx, int newy)
    {   // Convert screen coordinates to world coordinates.
        // Fills hitPoint with the world coordinates of the click for the exact pick below.
        this.storeHitPoint(newx, newy);  // hitPoint
	
        SceneNode result;

        // Run down the scene graph looking for a hit.
       CachedSvgGroup root = document.getRootElement();
       // An exact pick at the world point comes first. A square of plus or minus hitTolerance
       // pixels around the click, converted to world units, is tried on a miss, and on the layers
       // drawn above the one hit, from the topmost down: a thin line drawn over the floor is
       // picked before the floor.
       result = root.pick(hitPoint[0][0], hitPoint[1][0]);
       Matrix inverseTransform = graphicsManager.transform.invert();
       tempPoints[0][0] = newx-hitTolerance;
       tempPoints[1][0] = newy-hitTolerance;
       tempPoints[0][1] = newx+hitTolerance;
       tempPoints[1][1] = newy+hitTolerance;

       // Both corners are converted in one call; the rectangle picks use the difference of the
       // corners as width and height.
       inverseTransform.transformPoints(tempPoints, 0, tempPoints, 0, 2);

       // Climbs from the hit node to the root child that contains it, which is its layer.
       SceneNode layer = result;
       while(layer != null && layer.parent != root && layer.parent instanceof SceneNode)
           layer = (SceneNode) layer.parent;
       // Walks the root's children from the last one down to the hit layer, without reaching it.
       // When the exact pick missed, layer is null and the loop does not run.
       for(int i = root.getChildren().size() - 1; layer instanceof GroupNode2 && root.getChildren().elementAt(i) != layer; i--)
       {   SceneNode near = root.getChildren().elementAt(i) instanceof GroupNode2 ? ((GroupNode2) root.getChildren().elementAt(i))
               .pickRect(tempPoints[0][0], tempPoints[1][0], tempPoints[0][1]-tempPoints[0][0], tempPoints[1][1]-tempPoints[1][0]) : null;
           if(near != null)
           {   result = near;
               break;
           }
       }
       // The whole-root rectangle pick runs only when nothing was found above, including the case
       // of no exact hit.
       if(result == null)
       {   // Run down the scene graph looking for a hit based on a rectangle.
           result = root.pickRect(tempPoints[0][0], tempPoints[1][0], tempPoints[0][1]-tempPoints[0][0], tempPoints[1][1]-tempPoints[1][0]);
       }

        return(result);
    }
    
  
    /********************
     * Cursor movement  *
     ********************/
    
    //----------------------------------------------------------------------------------------------------------------

    /**
     * Converts the given panel point into world coordinates
     * and stores it in hitPoint.
     */

    public final void storeHitPoint(int x, int y)
    {   Matrix inverseTransform = graphicsManager.transform.invert();
	   hitPoint[0][0] = x;
        hitPoint[1][0] = y;
        // The same array is source and target, so the panel point is replaced by its world point.
        inverseTransform.transformPoints(hitPoint, 0, hitPoint, 0, 1);
    }
    
 
    //----------------------------------------------------------------------------------------------------------------

    private Vector2d cursorDelta = new Vector2d();
    /**
     * Heading kept from the last move, reused when the mouse sits exactly on the cursor.
     */
    private double lastCursorAngle = 0.0;
    /**
     * Draws the cursor image at the new position through the canvas. With updateView it also sends
     * listeners event code 2 (visitEnd) carrying the live cursorPosition and the heading angle0.
     */
    public void moveCursor(int x, int y, boolean updateView)
    {   
	Matrix m;
	double angle0;
	
	angle0 = 0.0;
	m = null;
	if(viewMode == 1)
	{   // Cursor folgt der Maus und wird in Bewegungsrichtung gedreht
	    // The delta is taken before the cursor is pulled closer, so the heading follows the full
	    // offset to the mouse.
	    cursorDelta.set(x-cursorPosition.x, y-cursorPosition.y);
	    
	  // liefert die euklidische Norm (= "Laenge des Vektors") zurueck
	    double vNorm = cursorDelta.getEuklidNorm();
	    // The cursor trails the mouse by at most 30 pixels. From (0,0) with the mouse at (0,100):
	    // vNorm is 100, shift is 0.7, and the cursor moves to (0,70).
	    if(vNorm > 30.0)
            {
                // Cursor bis auf den Abstand 30 an die Mausposition heranziehen
                double shift = (vNorm - 30.0) / vNorm;
                cursorPosition.x = cursorPosition.x + cursorDelta.x * shift;
                cursorPosition.y = cursorPosition.y + cursorDelta.y * shift;
            }
	    // sinus is the x share of the unit direction; acos gives the angle in [0, pi], and the
	    // sign of the y share picks the half-plane. A zero vNorm makes these divisions NaN, which
	    // the branch below discards by reusing lastCursorAngle.
	    double sinus = cursorDelta.x / vNorm;
            double angle1 = cursorDelta.y / vNorm;
	    if(vNorm == 0.0)
                angle1 = lastCursorAngle;
	    else if(angle1 < 0.0)
                angle1 = (float) (-Math.acos(sinus));
	    else
                angle1 = (float) Math.acos(sinus);
	    lastCursorAngle = angle1;
	    
	    // Listener heading: the negated angle turned by a quarter, wrapped into [-pi, pi).
	    // Straight down (angle1 = pi/2) gives -pi, which the wrap leaves as it is.
	    angle0 = -angle1 - 0.5 * java.lang.Math.PI;
	    if(angle0 < -java.lang.Math.PI) angle0 += 2.0 * java.lang.Math.PI;
	    else
		if(angle0 >= java.lang.Math.PI) angle0 -= 2.0 * java.lang.Math.PI;
	    
	    // Drehe Matrix
	    m = Matrix.rotate(angle1, 
				      cursorSize.width,
                        cursorSize.height);
	}
	
	else
	{   // Cursor direkt auf die Mausposition setzen
	    // No rotation matrix here; m stays null, so the image is drawn upright.
	    cursorPosition.set(x, y);
	}
	
	// actually draw the cursor
	graphicsManager.dragImage((int) cursorPosition.x, (int) cursorPosition.y, m);
	// Callers pass false during drags that must not update other views; true sends the position to
	// listeners.
	if(updateView)
	{  
            // Notify all watching listeners
            notifyListeners(new RenderParams(2, 
			       0, 0, cursorPosition, angle0, 0.0, null, null, 0.0));
	}
    }
    
    //----------------------------------------------------------------------------------------------------------------

    public boolean containsCursor(int x, int y)
    {   if(x >= cursorPosition.x - cursorSize.width &&
           x <= cursorPosition.x + cursorSize.width &&
           y >= cursorPosition.y - cursorSize.height &&
           y <= cursorPosition.y + cursorSize.height)
        {   return true;
        }

        // Reached when (x,y) lies outside the inclusive box of cursorSize half-extents around
        // cursorPosition; with a zero-size cursor only the exact point hits.
        return false;
    }

    //----------------------------------------------------------------------------

    private Matrix computeFitTransform(double initialScale, Dimension targetSize)
    {   
	 Dimension size;
	
        // Placeholder scale of 10^6, used only for the first scale event before any bounds have
        // been measured.
        Matrix transform = new Matrix(Math.pow(10.0,6.0), 0.0, 0.0,	Math.pow(10.0,6.0), 0.0, 0.0);

        // first call dispatchScaleChangedEvent(scale) to notify
	   // all ScaleEventListeners about the bounds
	   // iterate several times to get correct bounds for document, which
        // may be altered by a conditionally scaled appearance node
        int loops = 1;
        // Scale listeners may change what is drawn at a given scale and so change the bounds, so
        // the fit is repeated four times, each pass using the previous pass's result.
        if(scaleListeners != null && scaleListeners.size() > 0)
            loops = 4;
	  
        for(int i = 0; i < loops; i++)
	   {   // set new scale
	       // Each pass first tells scale listeners the metric scale of the previous pass's
	       // transform, then reads the bounds.
	       dispatchScaleChangedEvent(toScale(transform));
	   	   
	       // compute bounds
	       BoundsRect bounds = document.getRootElement().getBounds();
	       // an empty document is the origin, widened below to the minimum bounds
	       if(bounds == null && minimumBounds != null)
	       {   bounds = new BoundsRect(0.0, 0.0, 0.0, 0.0);
	       }
	       
	       // A null target size means the visible panel, as used when the on-screen view is
	       // fitted.
	       size = targetSize;
	       if(size == null)
               size = graphicsManager.asContainer().getSize();
   
           // Returning null leaves defaultTransform unchanged; callers then keep or fall back to
           // another matrix.
           if( bounds == null ||
             size == null || size.width <= 0 || size.height <= 0)
           {   Log.warning("computeFitToSizeTransform: Can't compute scale factor for document.");
               if(bounds == null)
               {   Log.warning("No document bounding box found.");
               }

               if(size == null)
               {   Log.warning("2D panel has no size.");
               }

               if(size.width <= 0)
               {   Log.warning("2D panel has invalid width "+ size.width);
               }

               if(size.height <= 0)
               {   Log.warning("2D panel has invalid height "+ size.height);
               }
	       
               return null;
           }

    	   // clip document bounds to minimum bounds
           if(minimumBounds != null)
           {   double d;
               // Widens the bounds symmetrically: a width of 2 with a minimum of 10 gives d = 8,
               // so x moves left by 4 and the width becomes 10.
               if((d = minimumBounds.x - bounds.width) > 0)
               {   bounds.x -= d/2.0;
                   bounds.width = minimumBounds.x;
               }

               if((d = minimumBounds.y - bounds.height) > 0)
               {   bounds.y -= d/2.0;
                   bounds.height = minimumBounds.y;
               }
           }
       
           // The fit scale puts the whole bounds box inside the panel, scaled by initialScale.
           double scale = initialScale * computeFitScale(bounds, size);
           double centerX = scale * (bounds.x + 0.5 * bounds.width);
           double centerY = scale * (bounds.y + 0.5 * bounds.height);
           // Offset that places the bounds centre at the panel centre, the same rule that
           // rectangle zoom uses.
           double x =  0.5 * size.width - centerX;
           double y =  0.5 * size.height - centerY;

           // create corresponding transform
           transform = new Matrix(scale, 0.0, 0.0, scale, x, y);
	   } // ende iteration
     	   
     
        // set default Transformation to fit-to-view transform
        defaultTransform.assignFrom(transform);

        // The same matrix was copied into defaultTransform just above, which setScaleTranslation
        // and getImage then rely on.
        return transform;
    }

    //----------------------------------------------------------------------------
    private double computeFitScale(BoundsRect bounds, Dimension size)
    {   double scale;

        // A zero side is left out of the ratio, and a point-size box gets scale 1. Otherwise the
        // smaller ratio wins: for an 800 x 600 panel and 400 x 100 bounds, min(2, 6) = 2.
        if(bounds.width == 0.0)
        {   if(bounds.height == 0.0)
            {   scale = 1.0;
            }
            else
            {   scale = size.height / bounds.height;
            }		
        }
        else if(bounds.height == 0.0)
        {   scale = size.width / bounds.width;
        }
        else
        {   scale = Math.min(size.width / bounds.width, 
                size.height / bounds.height);
        }

        return scale;
    }

    //----------------------------------------------------------------------------
    public Object findUserData(SceneNode node)
    {  // walk up the tree until a valid userData field is found
        Object userData = null;
        // Returns the nearest non-null userData from the node upward, or null once it reaches a
        // parent that is not a SceneNode.
        while(node != null && (userData = node.userData) == null)
        {   Node parent = node.parent;
            // stop at the first parent that is no scene node
            if(parent instanceof SceneNode)                
            {   node = (SceneNode) parent;
            }
            else
                node = null;
        }
        return userData;
    }  

    //----------------------------------------------------------------------------
    public void setSelectedElement(SceneNode selectedElement)
    {   this.selectedElement = selectedElement;
    }
    //----------------------------------------------------------------------------
    // returns the graphicsManager.transform, or an identity matrix if none is set
    public  Matrix getWorldToPanelTransformation()
    {   if(graphicsManager.transform == null)
            return new Matrix();
        else
        {   return graphicsManager.transform;
        }
    }
   
    //--------------------------------------------------------------------------
    // inner class for processing mouse events
    //--------------------------------------------------------------------------

    final class ViewerMouseListener extends MouseAdapter implements MouseMotionListener
    {
        //------------------------------------------------------------------------------------------------------------
        public ViewerMouseListener()
        {   super();
        }
        //------------------------------------------------------------------------------------------------------------
        @Override
        public final void mouseMoved(MouseEvent event)
        {   handleMouseMoved(event);
        }
        //------------------------------------------------------------------------------------------------------------
        @Override
        public final void mouseDragged(MouseEvent event)
        {   handleMouseDragged(event);
        }
        //------------------------------------------------------------------------------------------------------------
        @Override
        public final void mousePressed(MouseEvent event)
        {   handleMousePressed(event);	
 	}
        //------------------------------------------------------------------------------------------------------------
        @Override
        public final void mouseReleased(MouseEvent event)
        {   // invoke default released handler
            // Each listener method only forwards to its matching handle method, so subclasses
            // change mouse behaviour by overriding those methods.
            handleMouseReleased(event);
        }
        //------------------------------------------------------------------------------------------------------------
        @Override
        public final void mouseClicked(MouseEvent event)
        {   handleMouseClicked(event);
        }
    }
    
    //--------------------------------------------------------------------------
    // inner class for processing component resize events
    //--------------------------------------------------------------------------

    private ComponentAdapter resizeListener = new ComponentAdapter()
    {   // handle scaling
        // Every resize refits the document to the new panel size, which discards any zoom or pan,
        // and then resets the canvas.
        @Override
        public final void componentResized(ComponentEvent event)
        {   rescaleViews();
		  graphicsManager.reset();
      }
    };


   // inner class for processing key events
    private KeyAdapter keyListener 
        =new KeyAdapter()
        {   @Override
            public final void keyPressed(KeyEvent event)
            {   handleKeyPressed(event);
            }
        };
    
    /**
     * Fits the document to the panel and then brings listeners up to date: page size (code 5),
     * world scale and origin (code 4), scale listeners, cursor placement (code 2) and panel size
     * (code 7).
     */
    public void rescaleViews()
    {   Vector2d viewerTranslation;
        double sc, sx, sy;
        Matrix aml2world;
        Dimension d;

        // When no fit can be computed, nothing else happens, including no listener events and no
        // cursor move.
        synchronized(graphicsManager)
        {   if((aml2world = computeFitTransform(initialScale, null)) == null)
                return;

	     graphicsManager.transform = aml2world;
	     // From here aml2world holds the panel-to-world matrix, whose scaleX and translation are
	     // the metric values that listeners expect.
	     aml2world = aml2world.invert();
	}

        d = graphicsManager.asContainer().getSize();

        notifyListeners(new RenderParams(5, 0, 0, null, 0.0, 0.0, null, d, 0.0));

        // need metric values
        sc = aml2world.scaleX;
        viewerTranslation = new Vector2d(aml2world.translateX, aml2world.translateY);

        // Listeners get event code 8 with 1 (disabled) before this update and 0 (enabled) after
        // it, except on the first run while the default position is still pending.
        if(!defaultCursorPositionPending)
            notifyListeners(new RenderParams(8, 0, 1, null, 0.0, sc, viewerTranslation, null, 0.0));

        notifyListeners(new RenderParams(4,0, 0, null, 0.0, sc, viewerTranslation, null, 0.0));

        dispatchScaleChangedEvent(getScale());

        // A zero-size panel stops before the cursor is placed, so the default position stays
        // pending.
        if(d.width == 0 || d.height == 0) return; 

        if(defaultCursorPositionPending)
        {   sx = 0.25;
            sy = 0.25;
            // The default position is a fraction of the panel size: 0.25 and 0.25 unless the
            // property gives exactly two values. For an 800 x 600 panel this is (200,150).
            double[] cursorPos = ApplicationConfig.getDoubleArrayProperty("Viewer.defaultCursorPosition", null);
            if(cursorPos != null && cursorPos.length == 2)
            {   sx = cursorPos[0];
                sy = cursorPos[1];
            }

            cursorPosition.set(d.width * sx, d.height * sy);
        }
	 
        // Redraws the cursor at its position and informs listeners, so they see it after the new
        // scale.
        moveCursor((int)cursorPosition.x,(int)cursorPosition.y, true);
        notifyListeners(new RenderParams(7, 0, 0, null, 0.0, 0.0, null, d, 0.0));

        if(!defaultCursorPositionPending)
            notifyListeners(new RenderParams(8, 0, 0, null, 0.0, sc, viewerTranslation, null, 0.0));

        // Cleared only after a run that placed the cursor, so later resizes keep the user's cursor
        // position.
        defaultCursorPositionPending = false;

    }

    /**
     * The next rescaleViews puts the cursor back at its configured default fraction of the panel.
     */
    public void setDefaultCursorPosition()
    {   defaultCursorPositionPending = true;
    }
}

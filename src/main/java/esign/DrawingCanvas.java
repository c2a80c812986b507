/*
 * A Swing button used as a double-buffered drawing surface. paintComponent paints into an
 * offscreen buffer through paintContents, which lets the painter draw the scene via render and
 * then lays an overlay image and a dashed XOR outline on top. The drawing primitives map world
 * coordinates through the shared transform and draw into graphics2D, the current target that
 * render, setTargetImage and drawTransformedImage switch. Depending on the effective scale, shapes
 * are either filled from precomputed outline polygons or drawn as thin polygons, and images are
 * resampled pixel by pixel through the inverse transform. dragImage moves the overlay by
 * repainting only the area it touches, and paintOffscreen renders at a given size with the grid
 * and the overlay optionally hidden.
 */
package esign;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

import javax.swing.JButton;

public final class DrawingCanvas extends JButton {
  
  /**
   * Current target for every primitive. render sets it to the paint graphics, setTargetImage may
   * redirect it to an image, and drawTransformedImage swaps it for the length of one call.
   */
  public Graphics2D graphics2D;
  /**
   * Graphics from the most recent render, which setTargetImage(null) restores as the target.
   */
  private Graphics rootGraphics;
  /**
   * Scene drawer that render calls with this canvas and the pending-repaint flag. setGridPoints
   * reaches its owner document, so it must be set before the grid changes.
   */
  public SceneNode painter;
  /**
   * Drawn last by paintContents as a dashed XOR line, so drawing it again over the same pixels
   * removes it.
   */
  public Shape outline = null;
  private Image sourceImage;
  /**
   * Top-left of the overlay image in device pixels, as left by the last dragImage.
   */
  private int offsetX = 0;
  private int offsetY = 0;
  /**
   * Optional transform for the overlay image. When it is set, paintContents and dragImage draw
   * through it instead of at offsetX, offsetY.
   */
  private Matrix imageTransform;
  /**
   * World-space bounds of the device clip, set by updateClip and read by intersectsClip; null
   * means no clip.
   */
  private BoundsRect clipRect;
  private int imageWidth, imageHeight;
  /**
   * Offscreen image the component paints into. Setting it to null makes the next paint or drag
   * allocate a new one at the current size.
   */
  private Image buffer;
  /**
   * World-to-device matrix used by all primitives; null means coordinates are used directly as
   * device pixels.
   */
  public Matrix transform;
  /**
   * Stroke scale that drawShape and the line, rectangle and ellipse helpers pass to
   * drawShapeScaled.
   */
  public double scale = 1.0;
  /**
   * When null, shapes are filled without outlines and the basic helpers pass a zero scale.
   */
  public Color strokeColor = null;
  public Color fillColor = Color.black;
  public Font font = new Font("Default", Font.PLAIN, 1200);
  /**
   * A negative value makes drawText derive its font factor from the transform's determinant.
   */
  public double fontScale = -1.0;
  private Image backgroundImage = null;
  private boolean backgroundStretched = false;
  /**
   * Grid origin and spacing vector in world units; paintGrid draws nothing while startPoint is
   * null.
   */
  private Vector2d startPoint, endPoint;
  public Color gridColor = Color.black;
  /**
   * Size used in place of getSize by createBuffer, paintBackground and paintGrid while
   * paintOffscreen runs.
   */
  private Dimension sizeOverride = null;
  /**
   * Passed as the flag to painter.paint on the next render. reset and render clear it;
   * paintOffscreen sets it.
   */
  private boolean repaintPending = false;
  public boolean antialias = false;
  public BasicStroke dashStroke = new BasicStroke(1.0F, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0F, new float[] {4.0F, 4.0F}, 0.0F);
  /**
   * Scratch array that toIntCoords returns and refills on every call, so a result must be used
   * before the next conversion. Only its width grows, from an initial two rows of ten.
   */
  private int[][] pixelBuffer = new int[2][10];

  public DrawingCanvas() { setBorder(null); }

  public final Container asContainer() { return this; }

  /**
   * Dropping the buffer forces the next paintComponent to allocate one at the current size, so a
   * resize takes effect. The painter is called with its flag set to true.
   */
  public final void reset() {
    buffer = null;
    if (painter != null) painter.paint(this, true);
    repaint();
    repaintPending = false;
  }

  /**
   * A fresh Graphics from an image does not carry the antialias hint, so the hint is set again,
   * and the clip is set to the whole image.
   */
  public final void setTargetImage(Image image) {
    if (image == null) {
      graphics2D = (Graphics2D) rootGraphics;
    } else {
      graphics2D = (Graphics2D) image.getGraphics();
      graphics2D.setClip(0, 0, image.getWidth(null), image.getHeight(null));
    }
    if (antialias) graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
  }

  /**
   * Uses sizeOverride when set, else the component size. Returns null when either side is zero or
   * less, and callers then draw directly or give up. An opaque compatible image is made when the
   * component has a graphics configuration, otherwise a plain RGB image.
   */
  public final Image createBuffer() {
    Dimension sizeToUse;
    if ((sizeToUse = this.sizeOverride) == null) sizeToUse = getSize();
    BufferedImage imageToReturn = null;
    if (sizeToUse.width > 0 && sizeToUse.height > 0) {
      GraphicsConfiguration graphicsConfiguration;
      if ((graphicsConfiguration = getGraphicsConfiguration()) != null) {
        imageToReturn = graphicsConfiguration.createCompatibleImage(sizeToUse.width, sizeToUse.height, Transparency.OPAQUE);
      } else {
        imageToReturn = new BufferedImage(sizeToUse.width, sizeToUse.height, BufferedImage.TYPE_INT_RGB);
      }
    }
    return imageToReturn;
  }

  public final void drawImageAt(Image image, double x, double y) {
    if (graphics2D != null) graphics2D.drawImage(image, (int)x, (int)y, null);
  }

  /**
   * Fills the whole area with the component background, then draws the background image either
   * scaled to that area or at its natural size from the top-left.
   */
  public final void paintBackground() {
    Dimension sizeToUse;
    if ((sizeToUse = this.sizeOverride) == null) sizeToUse = getSize();
    graphics2D.setColor(getBackground());
    graphics2D.fillRect(0, 0, sizeToUse.width, sizeToUse.height);
    if (backgroundImage != null) {
      if (backgroundStretched) {
        graphics2D.drawImage(backgroundImage, 0, 0, sizeToUse.width, sizeToUse.height, null);
      } else {
        graphics2D.drawImage(backgroundImage, 0, 0, null);
      }
    }
  }

  /**
   * Applies the given matrix before the current transform, as a shape's own transform comes before
   * those of its groups and the view.
   */
  public final void setTransform(Matrix anotherMatrix) { transform.preConcatenate(anotherMatrix); }

  /**
   * Maps the four corners of the device clip through the inverse of transform and keeps their
   * bounding box, so a rotated clip still gives an axis-aligned rectangle. With no clip, clipRect
   * is null and intersectsClip accepts everything.
   */
  public final void updateClip() {
    Rectangle rectangle;
    if ((rectangle = graphics2D.getClipBounds()) != null) {
      if (transform != null) {
        // The inverse maps the device corners back into world space.
        Matrix matrixCopy = transform.invert();
        double[][] coordArray = {
            { rectangle.x,
            rectangle.x + rectangle.width,
            rectangle.x + rectangle.width,
            rectangle.x }, { rectangle.y,
            rectangle.y,
            rectangle.y + rectangle.height,
            rectangle.y + rectangle.height } };
        matrixCopy.transformPoints(coordArray, 0, coordArray, 0, 4);
        clipRect = new PolygonShape(coordArray[0], coordArray[1], 4).getBounds();
      } else {
        clipRect = new BoundsRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
      }
    } else {
      clipRect = null;
    }
  }

  /**
   * A missing clip or missing bounds counts as visible, so a shape is skipped only when both are
   * known and disjoint.
   */
  public final boolean intersectsClip(BoundsRect rect) {
    if (clipRect == null || rect == null
        || clipRect.intersects(rect.x, rect.y, rect.width, rect.height)) {return true;}
    return false;
  }

  /**
   * Width and height keep their old values when image is null. With paintNow, the image is dragged
   * to the center it already has, so it stays put. For example, offset (10, 20) and a 40 by 30
   * image give center (30, 35), which maps back to the same top-left. The buffer is then copied to
   * the screen.
   */
  public final void setImage(Image image, boolean paintNow) {
    sourceImage = image;
    buffer = null;
    if (sourceImage != null) {
      imageWidth = sourceImage.getWidth(null);
      imageHeight = sourceImage.getHeight(null);
    }
    if (paintNow) {
      dragImage(offsetX + imageWidth / 2, offsetY + imageHeight / 2, null);
      Graphics graphicsForDisplay;
      if ((graphicsForDisplay = getGraphics()) != null && buffer != null) {
        graphicsForDisplay.drawImage(buffer, 0, 0, null);
      }
      if (graphicsForDisplay != null) graphicsForDisplay.dispose();
    }
  }

  /**
   * Moves the overlay image so its center lies at the given point. It repaints only what the move
   * touches into the buffer, then copies the union of the old and new areas to the screen.
   */
  public final void dragImage(int desiredCenterX, int desiredCenterY, Matrix transformToApply) {
    if (sourceImage != null) {
      Object graphicsOverlay = null;
      Graphics graphicsOverlay2;
      // With a buffer, only the old image area is repainted. sourceImage is nulled for that call
      // so that paintContents draws the scene there without the image.
      if (buffer != null) {
        graphicsOverlay2 = buffer.getGraphics();
        if (offsetX < 0) offsetX = 0;
        if (offsetY < 0) offsetY = 0;
        graphicsOverlay2.setClip(offsetX, offsetY, imageWidth, imageHeight);
        Image movingImage = sourceImage;
        sourceImage = null;
        paintContents(graphicsOverlay2);
        sourceImage = movingImage;
      } else {
        // Without a buffer, a full one is built and painted. The method returns quietly when the
        // component has no size yet.
        imageWidth = sourceImage.getWidth(null);
        imageHeight = sourceImage.getHeight(null);
        buffer = createBuffer();
        if (buffer == null) return;
        graphicsOverlay2 = buffer.getGraphics();
        paintContents(graphicsOverlay2);
      }
      int effectiveX = desiredCenterX - imageWidth / 2;
      int effectiveY = desiredCenterY - imageHeight / 2;
      int spanWidth, spanHeight;
      int clipOriginX, clipOriginY;
      // Union of the old and new areas along each axis. Old offsetX 10, new effectiveX 4 and width
      // 40 give origin 4 and span 6 + 40 = 46, covering 4 to 50.
      if (effectiveX < offsetX) {
        clipOriginX = effectiveX;
        spanWidth = (offsetX - effectiveX) + imageWidth;
      } else {
        clipOriginX = offsetX;
        spanWidth = (effectiveX - offsetX) + imageWidth;
      }
      if (effectiveY < offsetY) {
        clipOriginY = effectiveY;
        spanHeight = (offsetY - effectiveY) + imageHeight;
      } else {
        clipOriginY = offsetY;
        spanHeight = (effectiveY - offsetY) + imageHeight;
      }
      offsetX = effectiveX;
      offsetY = effectiveY;
      imageTransform = transformToApply;
      // paintContents leaves XOR mode on this graphics when an outline is set, so normal painting
      // is restored before the image is drawn.
      graphicsOverlay2.setPaintMode();
      graphicsOverlay2.setClip(offsetX, offsetY, imageWidth, imageHeight);
      if (imageTransform != null) {
        // The translation to the new top-left is combined into imageTransform, and the image is
        // then drawn from the origin.
        imageTransform.concatenate(Matrix.translation(effectiveX, effectiveY));
        drawTransformedImage(graphicsOverlay2, sourceImage, 0.0, 0.0, imageWidth, imageHeight, imageTransform);
      } else {
        graphicsOverlay2.drawImage(sourceImage, effectiveX, effectiveY, null);
      }
      graphicsOverlay2.dispose();
      Graphics graphicsToUse;
      if ((graphicsToUse = getGraphics()) != null) {
        graphicsToUse.setClip(clipOriginX, clipOriginY, spanWidth, spanHeight);
        // The buffer is copied to the screen only while the component is showing and the union
        // lies within the component grown by one image size on each side.
        if (isShowing() && clipOriginX >= 0 - imageWidth && clipOriginY >= 0 - imageHeight
            && clipOriginX + spanWidth <= getWidth() + imageWidth && clipOriginY + spanHeight <= getHeight() + imageHeight) {
          graphicsToUse.drawImage(buffer, 0, 0, null);
        }
        graphicsToUse.dispose();
      }
    }
  }

  /**
   * Renders the scene into a caller's graphics at targetWidth by targetHeight, using sizeOverride
   * to steer size-dependent code. temporarilyClear hides the grid and clearDrawing hides the
   * overlay image; both are restored afterwards. repaintPending is set before the call so the
   * painter gets true, and set again afterwards because render clears it.
   */
  public final void paintOffscreen(Graphics graphicsContext, int targetWidth, int targetHeight, boolean temporarilyClear, boolean clearDrawing) {
    repaintPending = true;
    sizeOverride = new Dimension(targetWidth, targetHeight);
    Vector2d savedStart = this.startPoint;
    if (temporarilyClear) this.startPoint = null;
    Image savedImage = this.sourceImage;
    if (clearDrawing) this.sourceImage = null;
    paintContents(graphicsContext);
    this.startPoint = savedStart;
    this.sourceImage = savedImage;
    sizeOverride = null;
    repaintPending = true;
  }

  /**
   * Synchronized with drawTransformedImage because both replace graphics2D. It records the
   * graphics as the root for setTargetImage(null) and reapplies antialiasing before the painter
   * draws.
   */
  public final synchronized void render(Graphics graphicsContext) {
    rootGraphics = graphicsContext;
    graphics2D = (Graphics2D) graphicsContext;
    if (antialias) graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    if (painter != null) painter.paint(this, repaintPending);
    repaintPending = false;
  }

  /**
   * Paints in a fixed order: the scene first, then the overlay image, then the outline on top. XOR
   * mode stays on the graphics after an outline is drawn.
   */
  public final void paintContents(Graphics graphicsContext) {
    render(graphicsContext);
    if (sourceImage != null) {
      if (imageTransform != null) {
        drawTransformedImage(graphicsContext, sourceImage, 0.0D, 0.0D, imageWidth, imageHeight, imageTransform);
      } else {
        graphicsContext.drawImage(sourceImage, offsetX, offsetY, null);
      }
    }
    if (outline != null) {
      Graphics2D g2d;
      (g2d = (Graphics2D) graphicsContext).setXORMode(Color.white);
      g2d.setColor(Color.black);
      g2d.setStroke(dashStroke);
      g2d.draw(outline);
    }
  }

  @Override
  public final void paintComponent(Graphics screenGraphics) {
    // The buffer is kept between paints and is recreated only after being nulled. When none can be
    // made, as at zero size, painting goes straight to the screen.
    if (buffer == null) buffer = createBuffer();
    if (buffer != null) {
      Graphics bufferGraphics = buffer.getGraphics();
      paintContents(bufferGraphics);
      bufferGraphics.dispose();
      screenGraphics.drawImage(buffer, 0, 0, null);
    } else {
      paintContents(screenGraphics);
    }
  }

  public final void setBackgroundImage(Image image, boolean stretchFlag) {
    backgroundImage = image;
    backgroundStretched = stretchFlag;
  }

  /**
   * A null end vector clears both points, so paintGrid stops drawing. Any change marks the
   * painter's owner document as modified, which requires painter to be set.
   */
  public final void setGridPoints(Vector2d startVector, Vector2d endVector) {
    if (endVector == null) {
      startPoint = null;
    } else {
      startPoint = startVector;
    }
    endPoint = endVector;
    painter.ownerDocument.modified = true;
    repaint();
  }

  /**
   * Draws lines in gridColor every spacing pixels across the area, then blue lines through the
   * origin itself when it lies inside.
   */
  public final void paintGrid() {
    if (startPoint == null) return;
    Dimension sizeToUse;
    if ((sizeToUse = this.sizeOverride) == null) sizeToUse = getSize();
    double xOrigin;
    double yOrigin;
    double xSpacing, ySpacing;
    double[][] originCoords;
    (originCoords = new double[2][1])[0][0] = startPoint.x;
    originCoords[1][0] = startPoint.y;
    transform.transformPoints(originCoords, 0, originCoords, 0, 1);
    xOrigin = originCoords[0][0];
    yOrigin = originCoords[1][0];
    double[][] spacingCoords;
    (spacingCoords = new double[2][1])[0][0] = endPoint.x;
    spacingCoords[1][0] = endPoint.y;
    transform.transformPoints(spacingCoords, 0, spacingCoords, 0, 1);
    // Removing the translation leaves only the linear part, so endPoint acts as a spacing vector
    // rather than a point.
    spacingCoords[0][0] -= transform.translateX;
    spacingCoords[1][0] -= transform.translateY;
    xSpacing = Math.abs(spacingCoords[0][0]);
    ySpacing = Math.abs(spacingCoords[1][0]);
    // Spacing below one pixel on both axes would flood the area, so no grid is drawn.
    if (xSpacing < 1.0 && ySpacing < 1.0) return;
    double currentX, currentY;
    // Finds the first line at or right of zero. Origin x 250 with spacing 100 gives 50. Origin -30
    // gives -30 % 100 = -30, which becomes 70 after the spacing is added.
    currentX = xOrigin % xSpacing;
    currentY = yOrigin % ySpacing;
    graphics2D.setColor(gridColor);
    if (currentX < 0.0) currentX += xSpacing;
    while (currentX < sizeToUse.width) {
      graphics2D.drawLine((int)currentX, 0, (int)currentX, sizeToUse.height);
      currentX += xSpacing;
    }
    if (currentY < 0.0) currentY += ySpacing;
    while (currentY < sizeToUse.height) {
      graphics2D.drawLine(0, (int)currentY, sizeToUse.width, (int)currentY);
      currentY += ySpacing;
    }
    graphics2D.setColor(Color.blue);
    if (originCoords[0][0] >= 0.0 && originCoords[0][0] < sizeToUse.width) {
      graphics2D.drawLine((int)originCoords[0][0], 0, (int)originCoords[0][0], sizeToUse.height);
    }
    if (originCoords[1][0] >= 0.0 && originCoords[1][0] < sizeToUse.height) {
      graphics2D.drawLine(0, (int)originCoords[1][0], sizeToUse.width, (int)originCoords[1][0]);
    }
  }

  public final void drawLine(double x1, double y1, double x2, double y2) {
    double scaleFactor = scale;
    // A missing stroke color sets the scale to zero. drawShapeScaled then takes the thin-polygon
    // path and skips the outline; the rectangle and ellipse helpers do the same.
    if (strokeColor == null) scaleFactor = 0.0D;
    LineModel lineShape;
    (lineShape = new LineModel(x1, y1, x2, y2)).setScaleFactor(scaleFactor);
    drawShapeScaled(lineShape, scaleFactor);
  }

  public final void drawRectangle(double x, double y, double width, double height) {
    double scaleFactor = scale;
    if (strokeColor == null) scaleFactor = 0.0D;
    BoundsRect rectShape;
    (rectShape = new BoundsRect(x, y, width, height)).setScaleFactor(scaleFactor);
    drawShapeScaled(rectShape, scaleFactor);
  }

  /**
   * Passes r as both width and height to drawEllipse.
   */
  public final void drawCircle(double x, double y, double r) { drawEllipse(x, y, r, r); }

  public final void drawEllipse(double x, double y, double width, double height) {
    double scaleFactor = scale;
    if (strokeColor == null) scaleFactor = 0.0D;
    EllipseGeometry ellipseShape;
    (ellipseShape = new EllipseGeometry(x, y, width, height)).setScaleFactor(scaleFactor);
    drawShapeScaled(ellipseShape, scaleFactor);
  }

  public final void drawShape(ArcGenerator shape) {
    drawShapeScaled(shape, scale);
  }

  /**
   * Chooses between two paths by transformScale, which is the scale factor times computeScale of
   * the transform's absolute determinant. At 1.5 or more, the shape's own fill and stroke outlines
   * are filled as polygons. Below that, the baseShape points are drawn with one-pixel lines, so a
   * scale factor of 0 always takes the thin path.
   */
  public final void drawShapeScaled(ArcGenerator shape, double scaleFactor) {
    boolean strokePresent = true;
    double transformScale = scaleFactor;
    if (transform != null) {
      transformScale *= ArcGenerator.computeScale(Math.abs(transform.determinant()));
    }
    if (transformScale < 1.5) strokePresent = false;
    if (strokePresent) {
      if (fillColor != null && shape.fillShape != null) {
        graphics2D.setColor(fillColor);
        fillPolygonPoints(shape.fillShape.getPoints());
      }
      if (strokeColor != null && shape.strokeShape != null) {
        graphics2D.setColor(strokeColor);
        fillPolygonPoints(shape.strokeShape.getPoints());
      }
      return;
    }
    // Thin path: the baseShape points are mapped to device pixels and rounded.
    if (shape == null || shape.baseShape == null) return;
    double[][] rawCoords;
    if ((rawCoords = shape.baseShape.getPoints()) == null) return;
    int pointCount = rawCoords[0].length;
    int[][] intCoords;
    Polygon polygon;
    if (transform == null) {
      intCoords = toIntCoords(rawCoords);
    } else {
      double[][] transformedCoords = new double[2][pointCount];
      transform.transformPoints(rawCoords, 0, transformedCoords, 0, pointCount);
      intCoords = toIntCoords(transformedCoords);
    }
    Rectangle polygonBounds = (polygon = new Polygon(intCoords[0], intCoords[1], pointCount)).getBounds();
    // A line along an axis has bounds of no height or width, which would meet no clip.
    polygonBounds.grow(1, 1);
    Rectangle currentClip;
    if ((currentClip = graphics2D.getClipBounds()) != null
        && !currentClip.intersects(polygonBounds)) return;
    // The fill comes before the outline so that the outline stays visible.
    if (fillColor != null) {
      graphics2D.setColor(fillColor);
      graphics2D.fillPolygon(intCoords[0], intCoords[1], pointCount);
    }
    // A zero scale, as the helpers set when there is no stroke color, suppresses the outline here
    // as well.
    if (strokeColor != null && transformScale > 0.0) {
      graphics2D.setColor(strokeColor);
      // Open shapes use a polyline so that the last point is not joined back to the first.
      boolean draw2ptsOnly = shape instanceof PolylineModel || shape instanceof LineModel;
      if (draw2ptsOnly) {
        graphics2D.drawPolyline(intCoords[0], intCoords[1], pointCount);
      } else {
        graphics2D.drawPolygon(intCoords[0], intCoords[1], pointCount);
      }
    }
  }

  /**
   * Maps the points to device space, rounds them, and fills the polygon only when its bounds meet
   * the clip or there is no clip.
   */
  private void fillPolygonPoints(double[][] points) {
    if (points == null) return;
    int count = points[0].length;
    int[][] pixelArrays = null;
    if (transform == null) {
      pixelArrays = toIntCoords(points);
    } else {
      double[][] translated = new double[2][count];
      transform.transformPoints(points, 0, translated, 0, count);
      pixelArrays = toIntCoords(translated);
    }
    Polygon polygon;
    Rectangle rect = (polygon = new Polygon(pixelArrays[0], pixelArrays[1], count)).getBounds();
    Rectangle clipRect;
    if ((clipRect = graphics2D.getClipBounds()) == null || clipRect.intersects(rect)) {
      graphics2D.fillPolygon(polygon);
    }
  }

  /**
   * Rounds each value to the nearest int into pixelBuffer, reallocating only when a row is longer
   * than the current one. The returned array may be wider than the input, so callers pass the
   * point count.
   */
  public final int[][] toIntCoords(double[][] floatCoords) {
    int rows = floatCoords.length;
    int cols;
    if ((cols = floatCoords[0].length) > pixelBuffer[0].length) {
      pixelBuffer = new int[rows][cols];
    }
    for (int row = 0; row < rows; row++) {
      for (int col = 0; col < cols; col++) {
        pixelBuffer[row][col] = (int)Math.round(floatCoords[row][col]);
      }
    }
    return pixelBuffer;
  }

  /**
   * Swaps graphics2D and transform for one call to drawImageTransformed, then restores both;
   * synchronized with render for the same reason.
   */
  public final synchronized void drawTransformedImage(Graphics  drawContext,
                                                      Image     anotherImage,
                                                      double    imageX,
                                                      double    imageY,
                                                      double    destWidth,
                                                      double    destHeight,
                                                      Matrix    transformMatrix) {
    Graphics2D  originalGraphics = graphics2D;
    Matrix      originalMatrix = transform;
    graphics2D = (Graphics2D) drawContext;
    transform = transformMatrix;
    drawImageTransformed(anotherImage, imageX, imageY, destWidth, destHeight);
    graphics2D = originalGraphics;
    transform = originalMatrix;
  }

  /**
   * Resamples the image through transform by nearest neighbour. The matrix gains a translation to
   * destX, destY and a scale of destWidth/srcWidth by destHeight/srcHeight, so a 100 by 50 image
   * drawn at 200 by 100 scales by 2 on both axes. The device bounding box of the image is found,
   * and each pixel in it is mapped back into the source. With no transform, a temporary one is
   * made and cleared afterwards.
   */
  public final void drawImageTransformed( Image   srcImage,
                                          double  destX,
                                          double  destY,
                                          double  destWidth,
                                          double  destHeight ) {
    int[]       srcPixels;
    int[]       dstPixels;
    int[]       filteredBounds;
    Image       outputImage;
    // Sizes below half a pixel are skipped.
    if( destWidth < 0.5
      || destHeight < 0.5 ) {
      return;}
    int         srcImgWidth = srcImage.getWidth(null);
    int         srcImgHeight = srcImage.getHeight(null);
    if( srcImgWidth < 1
      || srcImgHeight < 1 ) {
      return;}
    boolean ownsTransform = false;
    if( ( srcPixels = grabPixels( srcImage ) ) == null ) {
      return;
    }
    if( transform == null ) {
      transform = Matrix.translation( destX, destY );
      ownsTransform = true;
    } else {
      transform.translate( destX, destY );
    }
    transform.scale(
      destWidth / srcImgWidth,
      destHeight / srcImgHeight
    );
    filteredBounds = transformedBounds(
      0,
      0,
      srcImgWidth,
      srcImgHeight,
      0
    );
    dstPixels = transformPixels(
      filteredBounds,
      srcPixels,
      srcImgWidth,
      srcImgHeight
    );
    outputImage = createImage(
      new MemoryImageSource(  filteredBounds[2],
                              filteredBounds[3],
                              dstPixels,
                              0,
                              filteredBounds[2]
      )
    );
    graphics2D.drawImage( outputImage,
                          filteredBounds[0],
                          filteredBounds[1],
                          null );
    if( ownsTransform ) transform = null;}

  /**
   * Maps the rectangle's corners through transform and returns {x, y, width, height} of their
   * rounded bounding box, grown by safeBorder on each side.
   */
  public final int[] transformedBounds(
    int   bounds_x,
    int   bounds_y,
    int   bounds_width,
    int   bounds_height,
    int   safeBorder
  )
  {
    int[]       transformedBounds;
    int         bound0, bound1;
    double[][]  boundPoints = new double[2][4];
    double      boundsMinX, boundsMinY, boundsMaxX, boundsMaxY;
    {
      double[][]  coord;
      int         cnt1;
      coord = boundPoints;
      coord[0][0] = cnt1 = bounds_x;
      coord[0][1] = cnt1;
      coord[0][2] = bounds_x + bounds_width;
      coord[0][3] = bounds_x + bounds_width;
      coord[1][0] = cnt1 = bounds_y;
      coord[1][1] = bounds_y + bounds_height;
      coord[1][2] = bounds_y + bounds_height;
      coord[1][3] = cnt1;
    }
    transform.transformPoints(boundPoints,
                              0,
                              boundPoints,
                              0,
                              boundPoints[0].length);
    boundsMinX = boundsMaxX = boundPoints[0][0];
    boundsMinY = boundsMaxY = boundPoints[1][0];
    for ( int i = 1, len = boundPoints[0].length; i < len; i++) {
      // The else branch is sound because min never exceeds max, so no value can be both a new
      // minimum and a new maximum.
      if(boundPoints[0][i] < boundsMinX ){
        boundsMinX = boundPoints[0][i];
      }
      else {
        if(boundPoints[0][i] > boundsMaxX){
          boundsMaxX = boundPoints[0][i];
        }
      }
      if(boundPoints[1][i] < boundsMinY){
        boundsMinY = boundPoints[1][i];
      }
      else {
        if(boundPoints[1][i] > boundsMaxY){
          boundsMaxY = boundPoints[1][i];
        }
      }
    }
    transformedBounds = new int[4];
    bound0 = transformedBounds[0] = (int)Math.round(boundsMinX) - safeBorder;
    bound1 = transformedBounds[1] = (int)Math.round(boundsMinY) - safeBorder;
    // Width is the rounded max minus the rounded min, plus the border on both sides. Min 2.4 and
    // max 7.6 round to 2 and 8, giving width 6 with border 0.
    transformedBounds[2] = (int)Math.round(boundsMaxX) + safeBorder - bound0;
    transformedBounds[3] = (int)Math.round(boundsMaxY) + safeBorder - bound1;
    return transformedBounds;
  }

  /**
   * For each destination pixel, applies the inverse matrix (sx = m00*x + m01*y + m02, and likewise
   * for sy) to device coordinates offset by the box origin. It rounds to a source pixel and copies
   * it when that pixel lies inside the source. Pixels that fall outside stay 0, which the default
   * ARGB model of MemoryImageSource shows as transparent.
   */
  public final int[] transformPixels(int[] transformedBounds,
                                    int[] srcPixels,
                                    int srcWidth,
                                    int srcHeight) {
    if( srcPixels == null ) return null;
    double[][]  backwardMatrix;
    double      backwardMatrix00;
    double      backwardMatrix01;
    double      backwardMatrix10;
    double      backwardMatrix11;
    double      backwardMatrix02;
    double      backwardMatrix12;
    double      xProg, yProg;
    int[]       destPixels = new int[ transformedBounds[2]
                                    * transformedBounds[3] ];
    int         dstOffset;
    backwardMatrix = new double[2][3];
    transform.invert().getElements( backwardMatrix );
    backwardMatrix00 = backwardMatrix[0][0];
    backwardMatrix01 = backwardMatrix[0][1];
    backwardMatrix10 = backwardMatrix[1][0];
    backwardMatrix11 = backwardMatrix[1][1];
    backwardMatrix02 = backwardMatrix[0][2];
    backwardMatrix12 = backwardMatrix[1][2];
    for( int y = 0, x; y < transformedBounds[3]; y++ ) {
      // The y terms are constant along a row, so they are computed once per row.
      xProg = backwardMatrix01 * ( y + transformedBounds[1] );
      yProg = backwardMatrix11 * ( y + transformedBounds[1] );
      dstOffset = y * transformedBounds[2];
      for( x = 0; x < transformedBounds[2]; x++ ) {
        int         sx = (int)Math.round( backwardMatrix00 * ( x + transformedBounds[0] )
                        + xProg
                        + backwardMatrix02);
        int         sy = (int)Math.round( backwardMatrix10 * ( x + transformedBounds[0] )
                        + yProg
                        + backwardMatrix12 );
        if( sx >= 0
          && sx < srcWidth
          && sy >= 0
          && sy < srcHeight )
          destPixels[ dstOffset + x ] = srcPixels[ sy * srcWidth + sx ];
      }
    }
    return destPixels;
  }

  /**
   * Without a transform, the text goes at x, y in the unscaled font. With one, the anchor is
   * mapped and the font size becomes size times factor times a fixed constant, truncated. The
   * default size 1200 at factor 1.0 gives about 0.45, which truncates to 0, so nothing is drawn.
   * Text appears only when fillColor is set.
   */
  public final void drawText(String text, double x, double y) {
    double[]  coords = new double[2];
    coords[0] = x;
    coords[1] = y;
    Font currentFont = font;
    if (transform != null) {
      transform.transformPoints(coords, 0, coords, 0, 1);
      double fontSize;
      if (fontScale >= 0.0) {
        fontSize = fontScale;
      } else {
        fontSize = ArcGenerator.computeScale(Math.abs(transform.determinant()));
      }
      int fontPixelSize;
      if ((fontPixelSize = (int)(font.getSize() * fontSize * 0.0003750000149011612)) == 0) return;
      currentFont = new Font(font.getName(), font.getStyle(), fontPixelSize);
    }
    graphics2D.setFont(currentFont);
    if (fillColor != null) {
      graphics2D.setColor(fillColor);
      graphics2D.drawString(text, (int)coords[0], (int)coords[1]);
    }
  }

  /**
   * Returns null for a zero size or if the grab is interrupted.
   */
  private int[] grabPixels(Image image) {
    int width = image.getWidth(this);
    int height = image.getHeight(this);
    if (width == 0 || height == 0) return null;
    int[] pixels = new int[width * height];
    PixelGrabber pixelGrabber = new PixelGrabber(  image,
                                                    0,
                                                    0,
                                                    width,
                                                    height,
                                                    pixels,
                                                    0,
                                                    width );
    try {
      pixelGrabber.grabPixels();}
    catch(InterruptedException Ex) {
      System.out.println("PixelErzeugung fehlerhaft");
      // Restoring the interrupt flag lets callers further up still see the interruption.
      Thread.currentThread().interrupt();
      return null;
    }
    return pixels;
  }
}

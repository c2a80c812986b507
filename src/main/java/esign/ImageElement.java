/*
 * SVG-style image element whose geometry is a bounds rectangle that also serves as its path data.
 * The x, y, width and height attributes set that rectangle, and xlink:href loads the picture
 * through the AWT toolkit. Rendering draws the loaded image into the rectangle through the canvas.
 */
package esign;

import com.belretra.util.Log;
import com.belretra.xml.Document;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

public final class ImageElement extends StyledShapeElement {
  public BoundsRect bounds = new BoundsRect();
  public Image image;
  public String imageUrl;

  public ImageElement() {
    // pathData is the same bounds object, so setX, setY, setWidth and setHeight also change the
    // path data.
    pathData = bounds;
  }

  public ImageElement(String key, Document document) {
    super(key, document);
    pathData = bounds;
  }

  @Override
  public final String getLocalName() {
    return "image";
  }

  @Override
  public final void renderContent(DrawingCanvas canvas, boolean selected) {
    canvas.drawImageTransformed(image, bounds.x, bounds.y, bounds.width, bounds.height);
  }

  public final void setX(double d1) {
    bounds.x = d1;
  }

  public final void setY(double d1) {
    bounds.y = d1;
  }

  public final void setWidth(double d1) {
    // A negative size is ignored and the previous value stays; zero is accepted.
    if (d1 >= 0.0D)
      bounds.width = d1;
  }

  public final void setHeight(double d1) {
    if (d1 >= 0.0D)
      bounds.height = d1;
  }

  public final void loadImage(String fileName) {
    // Resolves the name against the owning document's directory: for a source of "a/b/pic.svg",
    // sourceDir becomes "a/b/". With no directory part it stays empty.
    String sourceDir = "";
    SvgDocument document = (SvgDocument) ownerDocument;
    if (document != null && document.sourceName != null) {
      String sourceName = document.sourceName;
      if (sourceName.indexOf('/') != -1 || sourceName.indexOf('\\') != -1) {
        // A forward slash is preferred; the last backslash is used only when the name contains no
        // slash at all.
        int endIndex = sourceName.lastIndexOf('/');
        if (endIndex == -1)
          endIndex = sourceName.lastIndexOf('\\');
        sourceDir = sourceName.substring(0, endIndex + 1);
      }
    }
    // A relative name gets the directory prepended here only when that directory is itself a URL.
    // A local directory is prepended later, when loading by path.
    if (fileName != null && !fileName.startsWith("http://") && !fileName.startsWith("ftp://") && !fileName.startsWith("file:")) {
      if (sourceDir != null && (sourceDir.startsWith("http://") || sourceDir.startsWith("ftp://") || sourceDir.startsWith("file:")))
        fileName = sourceDir + fileName;
    }
    if (fileName != null && (fileName.startsWith("http://") || fileName.startsWith("file:") || fileName.startsWith("ftp://"))) {
      try {
        // A malformed URL is logged and leaves image unchanged.
        URL url = new URL(fileName);
        image = Toolkit.getDefaultToolkit().getImage(url);
      } catch (MalformedURLException malformedurlexception) {
        Log.error("Bad URL in image element : " + fileName);
      }
    } else {
      image = Toolkit.getDefaultToolkit().getImage(sourceDir + fileName);
    }
    if (image != null) {
      // The size is read after trackImage. getWidth and getHeight return -1 while the size is
      // unknown, and this is reported as not found, so imageUrl keeps its previous value.
      ImageLoader.trackImage(image);
      if (image.getWidth(null) < 0 || image.getHeight(null) < 0) {
        Log.error("Image " + fileName + " not found!");
        return;
      }
      imageUrl = fileName;
    }
  }

  @Override
  public final boolean parseAttributes(Hashtable attributes) {
    // Each attribute is optional. Values are parsed with Double.valueOf, so a non-numeric value
    // throws NumberFormatException.
    String valueStr = (String) attributes.get("x");
    if (valueStr != null) {
      double value = Double.valueOf(valueStr).doubleValue();
      setX(value);
    }
    valueStr = (String) attributes.get("y");
    if (valueStr != null) {
      double value = Double.valueOf(valueStr).doubleValue();
      setY(value);
    }
    valueStr = (String) attributes.get("width");
    if (valueStr != null) {
      double value = Double.valueOf(valueStr).doubleValue();
      setWidth(value);
    }
    valueStr = (String) attributes.get("height");
    if (valueStr != null) {
      double value = Double.valueOf(valueStr).doubleValue();
      setHeight(value);
    }
    String url = (String) attributes.get("xlink:href");
    if (url != null) {
      loadImage(url);
    }
    // The remaining attributes go to the superclass, and its result is returned.
    return super.parseAttributes(attributes);
  }
}

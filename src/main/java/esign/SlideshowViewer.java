package esign;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.Timer;

/**
 * Slideshow-Viewer. Shows images.
 */
public final class SlideshowViewer extends JDialog {

  /**
   * Logging-Facility.
   */
  private static Logger log = Logger.getLogger("com.belretra.parkettstudio.ui.SlideshowViewer");

  /**
   * Panel for displaying the images.
   */
  private ImagePanel imagePanel;

  /**
   * Whether the image must be scaled to fit the screen.
   */
  public boolean scaleToFit = true;

  /**
   * Collection of the images to show.
   */
  public ImageBatch batch;

  /**
   * Whether the timer controls the navigation.
   */
  public boolean useTimer;

  /**
   * Navigation timer.
   */
  public Timer timer;

  /**
   * Creates the viewer as modal dialog of the given frame.
   */
  public SlideshowViewer(Frame parent) {
    // Modal, so setVisible(true) in open() blocks until the dialog is hidden.
    super(parent, true);

    createComponents();
  }

  /**
   * Creates the UI-components.
   */
  public final void createComponents() {
    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice gd = ge.getDefaultScreenDevice();
    GraphicsConfiguration gc = gd.getDefaultConfiguration();

    // Undecorated and sized to the default screen's bounds, so the dialog covers the whole screen.
    setUndecorated(true);
    setBounds(gc.getBounds());
    setBackground(Color.BLACK);
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
    // The content pane is transparent so the black dialog background shows around the image.
    if (contentPane instanceof JComponent) {
      ((JComponent) contentPane).setOpaque(false);
    }

    imagePanel = new ImagePanel();
    imagePanel.setOpaque(false);
    // A new 1x1 ABGR image is fully transparent, so using it as the cursor hides the pointer over
    // the slides.
    BufferedImage cursorImg = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR);
    Cursor blankCursor = Toolkit.getDefaultToolkit().createCustomCursor(cursorImg, new Point(0, 0),
        "HiddenM");
    imagePanel.setCursor(blankCursor);
    contentPane.add(imagePanel, BorderLayout.CENTER);

    imagePanel.setFocusable(true);
    // WHEN_IN_FOCUSED_WINDOW bindings fire regardless of which component inside the dialog holds
    // focus.
    imagePanel.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
        KeyEvent.VK_ESCAPE, 0), "escape");
    imagePanel.getActionMap().put("escape", new AbstractAction() {

      public final void actionPerformed(ActionEvent evt) {
        close();
      }
    });
    imagePanel.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
        KeyEvent.VK_PAGE_DOWN, 0), "nextImage");
    imagePanel.getActionMap().put("nextImage", new AbstractAction() {

      public final void actionPerformed(ActionEvent evt) {
        if (timer != null) {
          // Restarting gives the manually chosen image a full 5000 ms before the next automatic
          // switch.
          timer.restart();
        }
        if (batch == null) {
          return;
        }
        batch.next();
        showCurrentObject();
      }
    });
    imagePanel.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
        KeyEvent.VK_PAGE_UP, 0), "previousImage");
    imagePanel.getActionMap().put("previousImage", new AbstractAction() {

      public final void actionPerformed(ActionEvent evt) {
        if (batch == null) {
          return;
        }
        batch.previous();
        showCurrentObject();
      }
    });
    // Any mouse click closes the slideshow.
    imagePanel.addMouseListener(new MouseAdapter() {

      public final void mouseClicked(MouseEvent evt) {
        close();
      }
    });
  }

  /**
   * Shows the dialog.
   */
  public final void open() {
    if (batch != null) {
      // Deferred to the event queue because setVisible below blocks; the first image is shown once
      // the modal loop processes events.
      EventQueue.invokeLater(new Runnable() {

        public final void run() {
          showCurrentObject();
          // The timer is created only when there is more than one image. Each tick advances with
          // wrap-around.
          if (useTimer && batch.hasMany()) {
            timer = new Timer(5000, new AbstractAction() {

              public final void actionPerformed(ActionEvent event) {
                  batch.next();
                  showCurrentObject();
              }
            });
            timer.start();
          }
        }
      });
    }
    setVisible(true);
  }

  /**
   * Closes the dialog.
   */
  public final void close() {
    // setVisible(false) stops the timer and drops the image and batch before dispose releases the
    // window.
    setVisible(false);
    dispose();
  }

  /**
   * Shows current object (image or image-file) of the slideshow. Tries to load it in case of
   * a file.
   */
  public final void showCurrentObject() {
    // A null current item, an unsupported type or an unreadable file leaves image null, which
    // clears the panel.
    BufferedImage image = null;
    Object obj = batch.current();
    if (obj instanceof BufferedImage) {
      image = (BufferedImage) obj;
    }
    else if (obj instanceof File) {
      try {
        image = ImageIO.read((File) obj);
      }
      catch (IOException e) {
        log.severe("Cannot load image file \"" + obj + "\"");
      }
    }
    showImage(image);
  }

  /**
   * Set image source.
   *
   * @param image image to show
   */
  public final void setSource(BufferedImage image) {
    // Replaces the whole batch, so navigation restarts at the first item.
    batch = new ImageBatch(image);
  }

  /**
   * Sets a image file source.
   *
   * @param file image file to show
   */
  public final void setSource(File file) {
    batch = new ImageBatch(file);
  }

  /**
   * Sets source of the image files.
   *
   * @param files list of the image files
   */
  public final void setSource(Collection files) {
    batch = new ImageBatch(files);
  }

  /**
   * Sets source of the image files.
   *
   * @param files list of the image files
   */
  public final void setSource(File[] files) {
    List strm = Arrays.asList(files);
    batch = new ImageBatch(strm);
  }

  /**
   * Sets the application's own logo. It will be shown in bottom right corner covered by a
   * transparent panel together with specified text.
   */
  public final void setEsignLogo(File logo, String text) {
    // Cleared first, so a missing or unreadable file removes any previous logo. The text is
    // updated only when the image loads.
    imagePanel.esignLogo = null;
    if (logo != null && logo.exists()) {
      try {
        imagePanel.esignLogo = ImageIO.read(logo);
        imagePanel.esignLogoText = text;
      }
      catch (IOException e) {
        log.severe("Cannot load image file \"" + logo + "\"");
      }
    }
  }

  /**
   * Sets logo of the image owner.
   *
   * @param logo logo to set
   *
   * @return true if logo file loaded correctly
   */
  public final boolean setCustomerLogo(File logo) {
    imagePanel.customerLogo = null;
    if (logo != null && logo.exists()) {
      try {
        imagePanel.customerLogo = ImageIO.read(logo);
      }
      catch (IOException e) {
        log.severe("Cannot load image file \"" + logo + "\"");
      }
    }
    return imagePanel.customerLogo != null;
  }

  /**
   * Sets visibility. Frees the resources if show false.
   *
   * @param visible whether to show
   */
  public final void setVisible(boolean visible) {
    // Hiding frees the timer, current image and batch, so a source must be set again before the
    // next open().
    if (!visible) {
      if (timer != null) {
        timer.stop();
        timer = null;
      }
      imagePanel.image = null;
      batch = null;
    }
    super.setVisible(visible);
  }

  /**
   * Checks whether the timer mode is on.
   *
   * @return true if the timer mode is on
   */
  public final boolean isUseTimer() {
    return useTimer;
  }

  /**
   * Sets usage of the timer for the images switch.
   *
   * @param useTimer whether to use the timer
   */
  public final void setUseTimer(boolean useTimer) {
    this.useTimer = useTimer;
  }

  /**
   * Shows image.
   *
   * @param image image to paint
   */
  public final void showImage(BufferedImage image) {
    if (image != null) {
      if (scaleToFit) {
        // Worked example: a 1920x1080 window and a 3840x1600 image give scalex 0.5 and scaley
        // 0.675, so 0.5 is used. Images smaller than the window are enlarged as well.
        double scale = setScaleToFit(image.getWidth(), image.getHeight());
        AffineTransform transform = AffineTransform.getScaleInstance(scale, scale);
        AffineTransformOp aptOp = new AffineTransformOp(transform, AffineTransformOp.TYPE_BILINEAR);
        // With a null destination, filter creates a new image and leaves the batch's image
        // unchanged.
        image = aptOp.filter(image, null);
      }
    }
    imagePanel.image = image;
    imagePanel.repaint();
  }

  /**
   * Computes the scale at which an image of the given size fits into the window.
   *
   * @param imgWidth current width of the image
   * @param imgHeight current height of the image
   *
   * @return scale at which the image fits into the window
   */
  public final double setScaleToFit(double imgWidth, double imgHeight) {
    // The dialog size equals the screen bounds set in createComponents.
    Dimension size = getSize();
    double scalex = size.width / imgWidth;
    double scaley = size.height / imgHeight;
    if (scalex < scaley) {
      return scalex;
    }
    else {
      return scaley;
    }
  }

  /**
   * Extension of the JPanel for painting images on a dark background.
   */
  private static final class ImagePanel extends JPanel {

    /**
     * Current image.
     */
    public BufferedImage image;

    /**
     * Customer's logo.
     */
    public BufferedImage customerLogo;

    /**
     * The application's own logo.
     */
    public BufferedImage esignLogo;

    /**
     * Text shown beside the application's own logo.
     */
    public String esignLogoText;

    /**
     * Sets a new image for repaining.
     *
     * @param img new image
     */
    public final void setImage(BufferedImage img) {
      image = img;
    }

    /**
     * Returns a size that would suit for the image.
     *
     * @return size that suits the image
     */
    public final Dimension getPreferredSize() {
      Dimension size = null;
      if (image != null) {
        size = new Dimension(image.getWidth(), image.getHeight());
      }
      else {
        size = super.getPreferredSize();
      }
      return size;
    }

    /**
     * Paints the image.
     * Also draws the own logo and additional user logo.
     *
     * @param g graphics context. Cannot be null.
     */
    public final void paintComponent(Graphics g) {
      if (isOpaque()) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
      }
      if (image != null) {
        // Centred. An image larger than the panel gets negative offsets and is cropped equally on
        // both sides.
        int imgX = (getWidth() - image.getWidth()) / 2;
        int imgY = (getHeight() - image.getHeight()) / 2;
        g.drawImage(image, imgX, imgY, image.getWidth(), image.getHeight(), null);

        final int paddings = 5;
        final int gap = 5;
        // Logos are drawn only on top of an image, anchored to the image's bottom-right corner
        // rather than the panel's.
        if (esignLogo != null || customerLogo != null) {
          int logoX = 0;
          int logoY = 0;
          double maxW = customerLogo != null ? customerLogo.getWidth() : 0;
          double maxH = 0;
          if (esignLogo != null) {
            Font font = new Font("Arial", Font.BOLD, 13);
            Graphics2D g2d = (Graphics2D) g;
            FontRenderContext frc = g2d.getFontRenderContext();
            TextLayout tl = new TextLayout(esignLogoText, font, frc);
            Rectangle2D bounds = tl.getBounds();

            // Horizontal extent of the block: padding, logo, gap, text, padding. For a 40-wide
            // logo and 60-wide text this is 5+40+5+60+5 = 115.
            double blockH = paddings + esignLogo.getWidth() + gap + bounds.getWidth() + paddings;
            maxW = Math.max(maxW, blockH);
            double logoH = Math.max(bounds.getHeight(), esignLogo.getHeight());
            maxH = paddings + logoH + paddings;
            // Placed 10 px inside the image's right edge. When the customer logo is wider, the
            // block shifts left by half the difference, e.g. (200-115)/2 = 42.5, so both share one
            // centre line.
            logoX = (int) (imgX + image.getWidth() - blockH - (maxW - blockH) / 2 - 10);
            logoY = (int) (imgY + image.getHeight() - maxH - 10);
            // Translucent white backdrop with alpha 80 of 255.
            g.setColor(new Color(255, 255, 255, 80));
            g.fillRect(logoX, logoY, (int) blockH, (int) maxH);
            g.drawImage(esignLogo, logoX + paddings,
                (int) (logoY + paddings + (logoH - esignLogo.getHeight()) / 2), null);
            g.setColor(new Color(214, 16, 37));
            g.setFont(font);
            // The hint is saved and restored so antialiasing does not carry over to later painting
            // with this Graphics.
            Object antiAliasing = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // TextLayout bounds are relative to the baseline origin. Subtracting getX and the
            // negative getY places the text's visible box at the computed position.
            g2d.drawString(esignLogoText, logoX + paddings + esignLogo.getWidth() + gap -
                (float) bounds.getX(), (float) (logoY + paddings + (logoH - bounds.getHeight()) / 2
                - bounds.getY()));
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antiAliasing);
          }
          if (customerLogo != null) {
            int fullW = (int) (imgX + image.getWidth() - customerLogo.getWidth() -
                (maxW - customerLogo.getWidth()) / 2 - 10);
            // Stacked directly above the own logo block. maxH stays 0 when there is no own logo.
            int fullH = (int) (imgY + image.getHeight() - customerLogo.getHeight() - maxH - 10);
            g.drawImage(customerLogo, fullW, fullH, null);
          }
        }
      }
    }
  }

  /**
   * Collection for the images navigating.
   */
  private static final class ImageBatch {

    /**
     * Index of the current image.
     */
    public int index = 0;

    /**
     * Collection of the images.
     */
    public ArrayList items = new ArrayList();

    /**
     * Constructor. Sets an initial source.
     *
     * @param source initial source
     */
    public ImageBatch(Object source) {
      // Holds exactly one item, even a null one, in which case current() returns null.
      items.add(source);
    }

    /**
     * Constructor. Takes every element of the collection as an image.
     *
     * @param source images or image files
     */
    public ImageBatch(Collection source) {
      // A null collection gives an empty batch.
      if (source != null) {
        items.addAll(source);
      }
    }

    /**
     * Gets current image.
     *
     * @return current image, null if there is none
     */
    public final Object current() {
      // next() and previous() wrap, so index stays in range while items are present. An empty
      // batch yields null.
      return items.isEmpty() ? null : items.get(index);
    }

    /**
     * Increments image index.
     */
    public final void next() {
      index++;
      if (index >= items.size()) {
        index = 0;
      }
    }

    /**
     * Decrements image index.
     */
    public final void previous() {
      index--;
      if (index < 0) {
        index = items.size() - 1;
      }
    }

    /**
     * Checks whether the collection contains more than one image.
     *
     * @return true if there are more than one image
     */
    public final boolean hasMany() {
      boolean res = false;
      if (items.size() > 1) {
        res = true;
      }
      return res;
    }
  }
}

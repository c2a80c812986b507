/*
 * Shows one image file, or several files laid side by side as one JAI mosaic, in a non-modal
 * scrollable dialog that can zoom and can be panned by dragging. Loading sets image, files,
 * imageOffsets and title together. showViewer then sizes the window, and updateImage rebuilds the
 * scaled view from image, zoom and zoomY after every zoom change. Scroll-bar visibility decides
 * whether dragging pans. The context menu maps a click back to its source file through
 * imageOffsets, so that file can be shown alone or, when the owner is an EditTextureDialog,
 * deleted. Hiding the dialog drops the loaded image, so each showing needs a fresh load.
 */
package com.belretra.assortment.dialog;

import com.belretra.assortment.action.AbstractMenuAction;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;

import esign.MenuGroup;
import esign.SeparatorComponent;
import esign.ToolItem2;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.media.jai.BorderExtender;
import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class ImageViewer extends JDialog implements MouseListener, MouseMotionListener, MouseWheelListener, ComponentListener {

  public String title;
  /**
   * Files in display order; files[i] corresponds to imageOffsets[i].
   */
  public File[] files = null;
  public JScrollPane scrollPane;
  public JLabel imageLabel;
  public IconJAI imageIcon;
  public Point dragOrigin = new Point();
  public RenderedImage image;
  /**
   * Horizontal scale factor, where 1 is 100%; zoomBy and zoomToFit leave zoomY equal to it.
   */
  public float zoom = 1f;
  public float zoomY = 1f;
  /**
   * Left edge of each file within the unscaled mosaic, in ascending order and starting at 0.
   */
  public float[] imageOffsets = null;
  /**
   * Gaussian kernels for blur widths 1 to 5, built on the first high-quality downscale and reused
   * after that.
   */
  private KernelJAI[] blurKernels = null;
  public Interpolation interpolation;
  /**
   * Edge pixels are replicated so the convolve and scale ops have data to read past the image
   * border.
   */
  public RenderingHints renderingHints = new RenderingHints(
    JAI.KEY_BORDER_EXTENDER, BorderExtender.createInstance(BorderExtender.BORDER_COPY));
  /**
   * When true, renderScaled blurs before shrinking to reduce aliasing; the zoom-to-fit action sets
   * it for a single render only.
   */
  public boolean highQuality = false;
  public Cursor handCursor;
  public Cursor fistCursor;
  public boolean draggable;
  public JPopupMenu popupMenu;
  public MenuGroup menuManager;
  public ToolItem2 showMenuItem;
  public ToolItem2 deleteMenuItem;
  public ShowTextureAction showAction;
  public DeleteTextureAction deleteAction;
  /**
   * refreshView packs the window only while this is false or the current size is not positive.
   */
  public boolean hasSized = false;

  public ImageViewer(Dialog owner) {
    // Non-modal, so the owner stays usable while the viewer is open.
    super(owner, false);
    initLayout();
  }

  public ImageViewer(Frame owner) {
    super(owner, false);
    initLayout();
  }

  public final String localize (String s) {
    return ApplicationConfig.getLocalizedString(s);
  }

  public final void initLayout () {
    imageLabel = new JLabel();
    imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
    imageLabel.addMouseListener(this);
    imageLabel.addMouseMotionListener(this);

    scrollPane = new JScrollPane(imageLabel);
    getContentPane().add(scrollPane);
    scrollPane.setBorder(null);
    // Wheel scrolling is turned off so that mouseWheelMoved can use the wheel for zooming instead.
    scrollPane.setWheelScrollingEnabled(false);
    scrollPane.addMouseWheelListener(this);
    // Scroll bars fire componentShown and componentHidden when the pane shows or hides them, which
    // keeps the draggable flag and the cursor current.
    scrollPane.getHorizontalScrollBar().addComponentListener(this);
    scrollPane.getVerticalScrollBar().addComponentListener(this);

    setupMenus();
  }

  public void setupMenus () {
    buildPopupMenu(true);
  }

  public final void buildPopupMenu (boolean includeShow) {
    popupMenu = new JPopupMenu();
    menuManager = new MenuGroup(popupMenu);

    if (includeShow) {
      showAction = new ShowTextureAction("ImageViewer.show");
      JMenuItem menuItem = new JMenuItem(showAction);
      showMenuItem = new ToolItem2(menuItem);
      menuManager.addChild(showMenuItem);
    }

    // The delete entry is offered only for this owner type, because DeleteTextureAction casts the
    // owner to EditTextureDialog.
    if (getOwner() instanceof EditTextureDialog) {
      deleteAction = new DeleteTextureAction("ImageViewer.delete");
      JMenuItem menuItem = new JMenuItem(deleteAction);
      deleteMenuItem = new ToolItem2(menuItem);
      menuManager.addChild(deleteMenuItem);
    }

    menuManager.addChild(new SeparatorComponent());

    AbstractMenuAction zoomInAction = new AbstractMenuAction("ImageViewer.zoomIn") {
      public int amount = 1;
      public final void actionPerformed(ActionEvent e) {
        zoomBy(amount);
      }
    };
    JMenuItem menuItem = new JMenuItem(zoomInAction);
    menuManager.addChild(new ToolItem2(menuItem));

    AbstractMenuAction zoomOutAction = new AbstractMenuAction("ImageViewer.zoomOut") {
      public int amount = -1;
      public final void actionPerformed(ActionEvent e) {
        zoomBy(amount);
      }
    };
    menuItem = new JMenuItem(zoomOutAction);
    menuManager.addChild(new ToolItem2(menuItem));

    AbstractMenuAction zoomToFitAction = new AbstractMenuAction("ImageViewer.zoomToFit") {
      public final void actionPerformed(ActionEvent e) {
        // The fitted view is rendered once with the blur pass; later zoom steps render without it.
        zoomToFit();
        highQuality = true;
        updateImage();
        highQuality = false;
      }
    };
    menuItem = new JMenuItem(zoomToFitAction);
    menuManager.addChild(new ToolItem2(menuItem));

    AbstractMenuAction noZoomAction = new AbstractMenuAction("ImageViewer.noZoom") {
      public final void actionPerformed(ActionEvent e) {
        zoomY = zoom = 1f;
        updateImage();
      }
    };
    menuItem = new JMenuItem(noZoomAction);
    menuManager.addChild(new ToolItem2(menuItem));

    // getInputMap() returns the WHEN_FOCUSED map, so the zoom accelerators work while the scroll
    // pane has focus; each key is tied to its action through the action's id.
    InputMap imap = scrollPane.getInputMap();
    imap.put((KeyStroke) zoomInAction.getValue(Action.ACCELERATOR_KEY), zoomInAction.getId());
    imap.put((KeyStroke) zoomOutAction.getValue(Action.ACCELERATOR_KEY), zoomOutAction.getId());

    ActionMap amap = scrollPane.getActionMap();
    amap.put(zoomInAction.getId(), zoomInAction);
    amap.put(zoomOutAction.getId(), zoomOutAction);

    menuManager.update(false);
  }

  public final void loadImage (String path) {
    File file = new File(path);
    // Cleared first, so a failed read leaves image null and the method returns without showing
    // anything.
    image = null;
    try {
      image = ImageIO.read(new File(path));
    } catch (IOException e) {
      Log.severe(e.getMessage());
    }
    if (image == null) {
      return;
    }
    imageOffsets = new float[]{0f};
    files = new File[]{file};
    title = file.getName() + " - " + image.getWidth() + "x" + image.getHeight();
    showViewer();
  }

  public final void showImages (File[] images) {
    loadImages(images, false);
  }

  /**
   * Each file is read, shifted right by the widths before it plus a one-pixel gap, and added as a
   * mosaic source. For example, widths 100 and 50 give offsets 0 and 101 and a mosaic 151 pixels
   * wide. If any file cannot be read, the method returns before changing image, files or title.
   */
  public final void loadImages (File[] images, boolean fitToScreen) {
    ParameterBlock pb = new ParameterBlock();
    float xoff = 0f;
    float fillColor = 0f;

    float[] offsets = new float[images.length];

    // images are placed side by side, separated by a one pixel gap
    for (int i = 0; i < images.length; i++) {
      BufferedImage img = null;
      try {
        img = ImageIO.read(images[i]);
      } catch (IOException e) {
        Log.severe(e.getMessage());
      }
      if (img == null) {
        return;
      }
      ParameterBlock translatePB = new ParameterBlock();
      translatePB.addSource(img);
      translatePB.add(xoff);
      pb.addSource(JAI.create("translate", translatePB));
      offsets[i] = xoff;
      xoff += img.getWidth() + 1;
    }
    // The one-pixel gap columns between sources are not covered by any source image.
    image = JAI.create("mosaic", pb);
    imageOffsets = offsets;
    files = images;
    title = getOverviewTitle();

    // zoomToFit reads the current viewport size, so the fit uses the window's present size.
    if (fitToScreen) {
      zoomToFit();
    }
    showViewer();
  }

  public String getOverviewTitle () {
    return localize("ImageViewer.overview");
  }

  public final void fitWindowToScreen (boolean forcePack) {
    if (forcePack) {
      pack();
    }
    // The usable area is the screen bounds minus insets such as taskbars. The window moves to that
    // area's top-left corner and is clipped to it; for example, a 2500x900 packed window on a
    // 1920x1040 usable area becomes 1920x900.
    GraphicsConfiguration gconfig = getGraphicsConfiguration();
    Rectangle screenBounds = gconfig.getBounds();
    Toolkit tk = Toolkit.getDefaultToolkit();
    Insets ins = tk.getScreenInsets(gconfig);
    screenBounds.x += ins.left;
    screenBounds.y += ins.top;
    screenBounds.width -= ins.left + ins.right;
    screenBounds.height -= ins.top + ins.bottom;
    Rectangle here = getBounds();
    here.x = screenBounds.x;
    here.y = screenBounds.y;
    setBounds(here.intersection(screenBounds));
  }

  public final void refreshView () {
    // A hidden viewer is opening anew, so zoom restarts at 100%.
    if (!isVisible()) {
      zoom = zoomY = 1f;
    }
    updateImage();
    // The window is packed to the image and clamped to the screen only when opening with no usable
    // size known; otherwise the previous window size is kept.
    if (!isVisible() && (!hasSized || getWidth() <= 0 || (getHeight() <= 0))) {
      fitWindowToScreen(true);
    }
  }

  public final void showViewer () {
    refreshView();
    // The custom cursors are created once, on first display, with their hotspot at (15,15).
    if (handCursor == null) {
      Toolkit tk = Toolkit.getDefaultToolkit();
      handCursor = tk.createCustomCursor(
        tk.getImage("media/hand_cursor.gif"), new Point(15,15), "OpenHand");
      fistCursor = tk.createCustomCursor(
        tk.getImage("media/hand_fist_cursor.gif"), new Point(15,15), "ClosedHand");
    }
    setVisible(true);
    // Called after setVisible because scroll-bar isShowing is true only once the dialog is on
    // screen.
    updateCursor();
  }

  /**
   * Create a symmetric blur of the specified width, using a normal
   * distribution, as the kernel.
   */
  private KernelJAI createBlurKernel (int blurWidth) {
    // Width w gives a (2w+1)-tap kernel with weights exp(-offset²/w²), normalised to sum 1. For
    // w=1 the weights e^-1, 1, e^-1 sum to about 1.736, giving about 0.212, 0.576 and 0.212. The
    // same array is passed as both horizontal and vertical data, so KernelJAI treats it as
    // separable, with the centre at (w, w).
    int size = 2 * blurWidth + 1;
    float variance = 1f / (blurWidth * blurWidth);
    float[] kernel = new float[size];
    float sum = 0f;
    for (int i = 0; i < size; i++) {
      int offset = i - blurWidth;
      float value = (float) Math.exp(-offset * offset * variance);
      kernel[i] = value;
      sum += value;
    }
    float scale = 1f / sum;
    for (int i = 0; i < size; i++) {
      kernel[i] *= scale;
    }
    return new KernelJAI(size, size, blurWidth, blurWidth, kernel, kernel);
  }

  private RenderedOp renderScaled () {
    RenderedOp finalImage;
    RenderedImage workingImage = image;

    // Blurs only when shrinking. The blur width is the reduction ratio truncated and clamped to
    // 1..5; for example, zoom 0.3 gives 1/0.3 ≈ 3.33, so width 3 and blurKernels[2].
    if (highQuality && zoom < 1f) {
      if (blurKernels == null) {
        blurKernels = new KernelJAI[5];
        for (int i = 0; i < blurKernels.length; i++) {
          blurKernels[i] = createBlurKernel(i + 1);
        }
      }
      int blurWidth = (int) (1f / zoom);
      if (blurWidth < 1) {
        blurWidth = 1;
      }
      if (blurWidth > blurKernels.length) {
        blurWidth = blurKernels.length;
      }
      ParameterBlock conv = new ParameterBlock();
      conv.addSource(workingImage);
      conv.add(blurKernels[blurWidth - 1]);
      workingImage = JAI.create("convolve", conv, renderingHints);
    }

    // Scales by zoom and zoomY with no translation; the bicubic interpolation object is created
    // once and reused.
    ParameterBlock zoom = new ParameterBlock();
    zoom.addSource(workingImage);
    zoom.add(this.zoom);
    zoom.add(this.zoomY);
    zoom.add(0f);
    zoom.add(0f);
    if (interpolation == null) {
      interpolation = Interpolation.getInstance(Interpolation.INTERP_BICUBIC);
    }
    zoom.add(interpolation);
    finalImage = JAI.create("scale", zoom, renderingHints);
    return finalImage;
  }

  public final void updateImage () {
    // The previous rendered op is disposed before it is replaced, to release its JAI resources.
    if (imageIcon != null) {
      RenderedImage oldImage = imageIcon.image;
      if (oldImage instanceof PlanarImage) {
        ((PlanarImage) oldImage).dispose();
      }
    }
    imageIcon = new IconJAI(renderScaled());
    imageLabel.setIcon(imageIcon);
    // The preferred size equals the scaled image, so the scroll pane shows bars exactly when the
    // image exceeds the viewport.
    Dimension d = new Dimension(imageIcon.getIconWidth(), imageIcon.getIconHeight());
    imageLabel.setPreferredSize(d);
    imageLabel.revalidate();
    // The percentage is truncated, so a zoom of 0.333 shows 33%.
    setTitle(title + " [" + (int) (zoom * 100.0f) + "%]");
  }

  /**
   * Each wheel notch or menu step changes zoom by 0.1, clamped to 0.01..16. Values within 0.025 of
   * 1 snap to exactly 1, so float drift such as 0.9 + 0.1 still lands on 100%. Both axes get the
   * same factor.
   */
  public final void zoomBy (int wheelRotation) {
    zoom += 0.1 * wheelRotation;
    if (zoom < 0.01) {
      zoom = 0.01f;
    }
    if (zoom > 16f) {
      zoom = 16f;
    }
    if (zoom > 0.975 && zoom < 1.025) {
      zoom = 1f;
    }
    zoomY = zoom;
    updateImage();
  }

  /**
   * Width and height factors are computed separately, and a visible scroll bar's size is added
   * back because fitting would remove it. The smaller factor wins so the whole image fits; for
   * example, an 800x600 viewport and a 1600x600 image give 0.5 and 1.0, so both become 0.5.
   * Requires a loaded image.
   */
  public final void zoomToFit () {
    Dimension zoomToFitSize = scrollPane.getViewport().getSize();
    zoom = zoomToFitSize.width;
    JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
    if (verticalScrollBar != null && verticalScrollBar.isVisible()) {
      zoom += verticalScrollBar.getWidth();
    }
    zoom /= image.getWidth();
    zoomY = zoomToFitSize.height;
    JScrollBar horizontalScrollBar = scrollPane.getHorizontalScrollBar();
    if (horizontalScrollBar != null && horizontalScrollBar.isVisible()) {
      zoomY += horizontalScrollBar.getHeight();
    }
    zoomY /= image.getHeight();
    if (zoom < zoomY) {
      zoomY = zoom;
    } else {
      zoom = zoomY;
    }
  }

  @Override
  public final void setVisible (boolean visible) {
    // Hiding drops the image and title, so the next showing must go through loadImage or
    // loadImages.
    if (!visible) {
      title = null;
      image = null;
      imageIcon = null;
      imageLabel.setIcon(null);
    }
    super.setVisible(visible);
  }

  public final void updateCursor () {
    // Panning is possible only when at least one scroll bar is on screen.
    draggable = scrollPane.getHorizontalScrollBar().isShowing()
      || scrollPane.getVerticalScrollBar().isShowing();
    if (draggable) {
      imageLabel.setCursor(handCursor);
    } else {
      imageLabel.setCursor(Cursor.getDefaultCursor());
    }

  }

  public final void mouseClicked(MouseEvent e) {
  }

  public final void mousePressed(MouseEvent e) {
    // The origin is recorded on every press, and mouseDragged pans relative to it.
    dragOrigin.setLocation(e.getPoint());
    // The popup trigger is tested on both press and release because platforms differ on which
    // event carries it.
    if (e.isPopupTrigger()) {
      showContextMenu(e);
    } else if (draggable && (e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) == MouseEvent.BUTTON1_DOWN_MASK) {
      imageLabel.setCursor(fistCursor);
    }
  }

  public final void mouseReleased(MouseEvent e) {
    if (e.isPopupTrigger()) {
      showContextMenu(e);
    } else if (draggable && (e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) == 0) {
      imageLabel.setCursor(handCursor);
    }
  }

  public final void showContextMenu (MouseEvent e) {
    // Converts the click to coordinates within the scaled icon, then, dividing by zoom, to
    // unscaled mosaic x. The chosen file is the one before the first offset greater than x. With
    // offsets 0 and 101 and zoom 0.5, icon x 20 becomes 40, which selects file 0; a gap column
    // such as x 100 also counts as file 0.
    double x = e.getX() - imageIcon.offsetX;
    double y = e.getY() - imageIcon.offsetY;
    int index = -1;
    if (x >= 0D && x < imageIcon.getIconWidth() && y >= 0D && y < imageIcon.getIconHeight()) {
      if (imageOffsets != null) {
        x /= zoom;
        for (int i = 0; i < imageOffsets.length && index == -1; i++) {
          if (imageOffsets[i] > x) {
            index = i - 1;
          }
        }
        // Past the last offset, the last file is chosen if x is still inside the mosaic; for
        // example, icon x 70 at zoom 0.5 becomes 140, which selects file 1. Clicks off the image
        // leave index -1, which hides the show and delete entries.
        if (index == -1 && x < image.getWidth()) {
          index = imageOffsets.length - 1;
        }
      }
    }
    if (index != -1) {
      if (showAction != null) {
        showAction.setFile(files[index]);
      }
      if (deleteAction != null) {
        deleteAction.setFile(files[index]);
      }
    }
    if (showMenuItem != null) {
      showMenuItem.visible = index != -1;
    }
    if (deleteMenuItem != null) {
      deleteMenuItem.visible = index != -1;
    }
    menuManager.update(true);
    popupMenu.show(e.getComponent(), e.getX(), e.getY());
  }

  public final void mouseEntered(MouseEvent e) {
  }

  public final void mouseExited(MouseEvent e) {
  }

  public final void mouseDragged(MouseEvent e) {
    if (draggable && (e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) == MouseEvent.BUTTON1_DOWN_MASK) {
      // The scroll bars move opposite to the pointer. Event coordinates are in label space, which
      // scrolls with the view, so dragOrigin ends unchanged (e.x + (origin - e.x)) and the grabbed
      // point stays under the pointer. For example, origin 200 with the pointer at 190 scrolls
      // right by 10. The scroll bar clamps out-of-range values.
      int offset = dragOrigin.x - e.getX();
      int value = scrollPane.getHorizontalScrollBar().getValue() + offset;
      scrollPane.getHorizontalScrollBar().setValue(value);
      dragOrigin.x = e.getX() + offset;
      offset = dragOrigin.y - e.getY();
      value = scrollPane.getVerticalScrollBar().getValue() + offset;
      scrollPane.getVerticalScrollBar().setValue(value);
      dragOrigin.y = e.getY() + offset;
    }
  }

  public final void mouseMoved(MouseEvent e) {
  }

  public final void mouseWheelMoved(MouseWheelEvent e) {
    // Each notch becomes a 10% zoom step; positive rotation zooms in.
    zoomBy(e.getWheelRotation());
  }

  public final void componentResized(ComponentEvent e) {
  }

  public final void componentMoved(ComponentEvent e) {
  }

  /**
   * Fired when a scroll bar appears or disappears.
   */
  public final void componentShown(ComponentEvent e) {
    updateCursor();
  }

  public final void componentHidden(ComponentEvent e) {
    updateCursor();
  }

  /**
   * Menu action that reopens the viewer on the single clicked file, replacing any mosaic.
   */
  protected class ShowTextureAction extends AbstractMenuAction {
    public File file;
    public MessageFormat nameFormat;

    public ShowTextureAction (String id) {
      super(id);
      // The base action's NAME is used as a MessageFormat pattern, and setFile fills argument {0}
      // with the file name.
      nameFormat = new MessageFormat((String) getValue(Action.NAME));
    }

    public final void actionPerformed(ActionEvent e) {
      loadImage(file.toString());
    }

    public final void setFile (File file) {
      this.file = file;
      putValue(Action.NAME, nameFormat.format(new String[]{ file.getName() }));
    }
  }

  protected class DeleteTextureAction extends AbstractMenuAction {
    public File file;
    public MessageFormat nameFormat;

    public DeleteTextureAction (String id) {
      super(id);
      nameFormat = new MessageFormat((String) getValue(Action.NAME));
    }

    /**
     * If the owner removes the file, it is dropped from files by reference rather than by equals,
     * and the remaining files are shown again as a mosaic. Removing the last file hides the
     * viewer.
     */
    public final void actionPerformed(ActionEvent ev) {
      EditTextureDialog dlg;
      if ((dlg = (EditTextureDialog) getOwner()).removeImage(file)) {
        ArrayList sources = new ArrayList(files.length);
        for (int i = 0; i < files.length; i++) {
          if (files[i] != file) {
            sources.add(files[i]);
          }
        }
        files = (File[]) sources.toArray(new File[sources.size()]);

        if (files.length > 0) {
          showImages(files);
        } else {
          setVisible(false);
        }
      }
    }

    public final void setFile (File file) {
      this.file = file;
      putValue(Action.NAME, nameFormat.format(new String[]{ file.getName() }));
    }
  }
}

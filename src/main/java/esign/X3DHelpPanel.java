/*
 * Wraps a center panel showing a 3D browser in an AWT panel and adds a configurable toolbar strip
 * at the top or bottom. The strip can save a snapshot, reset to the default view, pick or add
 * named views, show control help, and minimize itself, with a status label for hover hints. The
 * constructor builds the button and resize listeners, creates the ItemList view controller, and
 * reads configuration through loadConfig; icons and buttons are made only when the panel is
 * enabled. setState switches between the full strip, a lone restore button and no strip, and a
 * width under 300 px removes the strip until the panel widens again. The view combo lists the
 * controller's items behind a default entry, and a selection is passed to viewController.moveItem.
 */
package esign;

import com.belretra.generic_client.B3DClient;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.FileExtensionFilter;
import com.belretra.x3d.X3DBrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class X3DHelpPanel extends Panel implements ItemListener {
         private static Logger logger = Logger.getLogger("com.belretra.x3d.X3DHelpPanel");

	/**
	 * Stays false unless X3DHelpPanel.enabled is TRUE, in any case. While false, the constructor
	 * creates no icons, combo box or buttons.
	 */
	private boolean enabled = false;
	/**
	 * BorderLayout constraint for the strip; only the config value TOP changes it to North.
	 */
	private String position = "South";
	private Color backgroundColor = Color.black;
	private	Color foregroundColor = Color.white;
    private  String minimizeText;
    private String saveImageText;
    private  String defaultViewText;
    private String editViewText;
    private String controlText;
    private String emptyText;

    /**
     * Feature flags. Configuration can turn off each one that defaults to true and turn on
     * defaultViewEnabled.
     */
    private boolean minimizeEnabled = true;
    private  boolean controlInfoEnabled = true;
    private boolean saveImageEnabled = true;
    private  boolean defaultViewEnabled = false;
    private  boolean viewsEnabled = true;

    private JLabel statusLabel;
    private JPanel buttonPanel = null;
    private JButton minimizeButton;
    private JButton controlsButton;
    private JButton saveImageButton;
    private JButton defaultViewButton;
    private JButton editViewButton;
    private JComboBox viewComboBox;

    private ImageIcon minimizeIcon;
    private ImageIcon restoreIcon;
    private ImageIcon controlsIcon;
    private ImageIcon saveImageIcon;
    private ImageIcon defaultViewIcon;
    private ImageIcon editViewIcon;

    private String arrowUpPath = "media/helppanel/arrow_up.gif";
    private String arrowDownPath = "media/helppanel/arrow_down.gif";
    private String controlsPath = "media/helppanel/controls.gif";
    private String saveImagePath = "media/helppanel/saveimage.gif";
    private String defaultViewPath = "media/helppanel/defaultview.gif";
    private String editViewPath = "media/helppanel/editview.gif";

    private X3DBrowser browser;

    public ItemList viewController;
    private Vector views;
    private MouseListener mouseHandler;

    /**
     * Holds one of the four constants below, starting at MAXIMIZED (0).
     */
    private int state = 0;
    /**
     * False after a resize below 300 px has removed the strip, and true again once the width is
     * back to at least 300 px.
     */
    private boolean expanded = true;

    static final int MAXIMIZED = 0;
    static final int MINIMIZED = 1;
    /**
     * The two hidden states record which layout, full or minimized, was showing when the panel was
     * hidden.
     */
    static final int HIDDEN_MAX = 2;
    static final int HIDDEN_MIN = 3;

	/**
	 * Matches boolean values case-insensitively. Only TRUE switches on a flag that defaults off,
	 * only FALSE switches off one that defaults on, and any other value keeps the default. Nothing
	 * past the enabled key is read for a disabled panel. Texts and icon paths are read only for
	 * features left on, so a disabled feature keeps a null text and its default path.
	 */
	private void loadConfig() {
        String enabledValue;
            if ((enabledValue = ApplicationConfig.getProperty("X3DHelpPanel.enabled")) !=
                null) {
                if (enabledValue.toUpperCase().equals("TRUE")) {
                    enabled = true;
				}
			}
            if (enabled) {
				Color colorProperty = ApplicationConfig.getColorProperty("X3DHelpPanel.backgroundColor");
				Color colorProperty1 = ApplicationConfig.getColorProperty("X3DHelpPanel.foregroundColor");
                 if (colorProperty != null) {
					backgroundColor = colorProperty;
				}
                 if (colorProperty1 != null) {
					foregroundColor = colorProperty1;
				}

                String positionValue;
                if ((positionValue = ApplicationConfig.getProperty("X3DHelpPanel.position")) != null) {
                    // Any value other than TOP keeps South.
                    if (positionValue.toUpperCase().equals("TOP")) {
						position = "North";
					}
				}

                String minimizeValue;
                if ((minimizeValue = ApplicationConfig.getProperty("X3DHelpPanel.minimizeEnabled")) != null) {
                    if (minimizeValue.toUpperCase().equals("FALSE")) {
						minimizeEnabled = false;
					}
				}

                String controlInfoValue;
                if ((controlInfoValue = ApplicationConfig.getProperty("X3DHelpPanel.controlInfoEnabled")) != null) {
                    if (controlInfoValue.toUpperCase().equals("FALSE")) {
						controlInfoEnabled = false;
					}
				}

                String saveImageValue;
                if ((saveImageValue = ApplicationConfig.getProperty("X3DHelpPanel.saveImageEnabled")) != null) {
                    if (saveImageValue.toUpperCase().equals("FALSE")) {
						saveImageEnabled = false;
					}
				}

                String viewsValue;
                if ((viewsValue = ApplicationConfig.getProperty("X3DHelpPanel.viewsEnabled")) != null) {
                    if (viewsValue.toUpperCase().equals("FALSE")) {
						viewsEnabled = false;
					}
				}

                String defaultViewValue;
                if ((defaultViewValue = ApplicationConfig.getProperty("X3DHelpPanel.defaultViewEnabled")) != null) {
                    if (defaultViewValue.toUpperCase().equals("TRUE")) {
						defaultViewEnabled = true;
					}
				}
                if (minimizeEnabled) {
					minimizeText = localize("X3DHelpPanel.minimizeText");

                    String arrowDownPathValue;
                    if ((arrowDownPathValue = ApplicationConfig.getProperty("X3DHelpPanel.iconArrowDown")) != null) {
						arrowDownPath = arrowDownPathValue;
					}

                    String arrowUpPathValue;
                    if ((arrowUpPathValue = ApplicationConfig.getProperty("X3DHelpPanel.iconArrowUp")) != null) {
						arrowUpPath = arrowUpPathValue;
					}
				}
                if (saveImageEnabled) {
					saveImageText = localize("X3DHelpPanel.saveImageText");

                    String saveImagePathValue;
                    if ((saveImagePathValue = ApplicationConfig.getProperty("X3DHelpPanel.saveImage")) != null) {
						saveImagePath = saveImagePathValue;
					}
				}
                if (defaultViewEnabled) {
					defaultViewText = localize("X3DHelpPanel.defaultViewText");

                    String defaultViewPathValue;
                    if ((defaultViewPathValue = ApplicationConfig.getProperty("X3DHelpPanel.defaultView")) != null) {
						defaultViewPath = defaultViewPathValue;
					}
				}
                if (controlInfoEnabled) {
					controlText = localize("X3DHelpPanel.controlText");

                    String controlsPathValue;
                    if ((controlsPathValue = ApplicationConfig.getProperty("X3DHelpPanel.controls")) != null) {
						controlsPath = controlsPathValue;
					}
				}
                if (viewsEnabled) {
					editViewText = localize("X3DHelpPanel.editViewText");

                    String editViewPathValue;
                    if ((editViewPathValue = ApplicationConfig.getProperty("X3DHelpPanel.editView")) != null) {
						editViewPath = editViewPathValue;
					}

				}
				// Shown in the status label when no button is under the pointer.
				emptyText = localize("X3DHelpPanel.emptyText");
			}
		}

    public X3DHelpPanel(X3DBrowser browser, Panel center) {
		this.browser = browser;

        // One listener serves every toolbar button and tells them apart by the event's component.
        mouseHandler=new MouseListener() {
            public final void mouseClicked(MouseEvent e) {
                if (e.getComponent() == minimizeButton){
                    // Toggles between the full strip and the single restore button; any state
                    // other than MAXIMIZED leads to MAXIMIZED.
                    setState((state == MAXIMIZED) ? MINIMIZED : MAXIMIZED);
                } else if (e.getComponent() == saveImageButton) {
                    saveImage();
                } else if (e.getComponent() == defaultViewButton) {
                    browser.camera.showDefaultView(browser.animateViews);

                    if (viewsEnabled) {
                        // Combo index 0 is the default entry. If the selection changes,
                        // itemStateChanged passes 0 to moveItem.
                        viewComboBox.setSelectedIndex(0);
					}
                } else if (e.getComponent() == editViewButton) {
                    TextInputDialog tid = new TextInputDialog(B3DClient.instance.getMainFrame());

                    // enteredText is read right after the dialog is constructed; null skips adding
                    // a view.
                    String name = tid.enteredText;
					if (name != null) {
						viewController.addItem(name);
						// The combo is refilled from the items and its last entry selected, and
						// that selection reaches itemStateChanged.
						populateViews();
                        selectLastView();
						B3DClient.instance.refreshView();
					}
                } else if (e.getComponent() == controlsButton) {
                    String m = localize("X3DHelpPanel.controlHelpText");
                    String t = localize("X3DHelpPanel.controlHelpTitle");

                    JOptionPane.showMessageDialog(B3DClient.instance.getMainFrame(), m, t, JOptionPane.INFORMATION_MESSAGE);
				}
                // After any button click, focus goes back to the browser component.
                browser.getComponent().requestFocus();
			}

            public final void mousePressed(MouseEvent e) {}
            public final void mouseReleased(MouseEvent e) {}
            public final void mouseEntered(MouseEvent e) {
                if (e.getComponent() == minimizeButton) {
                    // The minimize hint appears only while maximized; over the restore button the
                    // label text is left as it was.
                    if (state == MAXIMIZED) {
						statusLabel.setText(minimizeText);
					}
                } else if (e.getComponent() == saveImageButton) {
					statusLabel.setText(saveImageText);
                } else if (e.getComponent() == defaultViewButton) {
					statusLabel.setText(defaultViewText);
                } else if (e.getComponent() == editViewButton) {
					statusLabel.setText(editViewText);
                } else if (e.getComponent() == controlsButton) {
					statusLabel.setText(controlText);
				}
				// Invalidating the label and validating the strip re-lays it out, so the label
				// fits its new text.
				statusLabel.invalidate();
				buttonPanel.validate();
			}

            public final void mouseExited(MouseEvent e) {
				statusLabel.setText(emptyText);
				statusLabel.invalidate();
				buttonPanel.validate();
			}
		};

        addComponentListener(new ComponentListener() {
            public final void componentHidden(ComponentEvent e) {}
            public final void componentShown(ComponentEvent e) {}
            public final void componentMoved(ComponentEvent e) {}
            public final void componentResized(ComponentEvent e) {
				Dimension size = getSize();
                // Example: shrinking from 400 px to 250 px removes the strip once. Widening back
                // to 320 px rebuilds it through setState with the remembered state, but only if
                // the panel is enabled.
                if (size.getWidth() < 300) {
                    if (expanded) { // was expanded previously, so remove buttons
                        clearButtons();
                        expanded = false;
					}
                } else {
                    if (! expanded) { // was collapsed previously, so redraw buttons
						if (enabled) {
							setState(state); // reload buttons
						}
                        expanded = true;
					}
				}
			}
		});

        viewController = new ItemList(browser, this);
        // views holds the controller's own items vector, so views added through viewController
        // appear the next time populateViews runs.
        views = viewController.items;

        // Configuration must be loaded before the icon paths and flags are used below.
        loadConfig();
        setLayout(new BorderLayout());
        add(center, "Center");

        if (enabled) {
            // The icons swap with position: the minimize arrow points down for South and up for
            // North, and the restore arrow points the other way.
            if (position.equals("South")) {
				minimizeIcon = new ImageIcon(ImageLoader.loadImage(arrowDownPath));
				restoreIcon = new ImageIcon(ImageLoader.loadImage(arrowUpPath));
            } else {
				minimizeIcon = new ImageIcon(ImageLoader.loadImage(arrowUpPath));
				restoreIcon = new ImageIcon(ImageLoader.loadImage(arrowDownPath));
			}
			controlsIcon = new ImageIcon(ImageLoader.loadImage(controlsPath));
			saveImageIcon = new ImageIcon(ImageLoader.loadImage(saveImagePath));
			defaultViewIcon = new ImageIcon(ImageLoader.loadImage(defaultViewPath));
			editViewIcon = new ImageIcon(ImageLoader.loadImage(editViewPath));
            viewComboBox = new JComboBox();
            viewComboBox.addItemListener(this);
            // The combo is filled before layoutButtons places it in the strip.
            populateViews();
			layoutButtons();
		}
	}

    public final String localize(String key) {
		return ApplicationConfig.getLocalizedString(key);
	}

    /**
     * The localized default entry comes first, so view i of the vector is at combo index i + 1.
     * Filling the list moves no view.
     */
    public final  void populateViews() {
        // viewComboBox exists only for an enabled panel, so this needs the panel to be enabled
        // whenever views are on.
        if (viewsEnabled) {
            // Removing the listener while the list is rebuilt keeps the clearing and refilling
            // from reaching itemStateChanged.
            viewComboBox.removeItemListener(this);
            viewComboBox.removeAllItems();
			viewComboBox.addItem(localize("X3DHelpPanel.defaultViewName"));

            for (int i = 0; i < views.size(); i++) {
                // Each element must be a ValueDescriptor2; its name becomes the entry text.
                ValueDescriptor2 item = (ValueDescriptor2)views.elementAt(i);
				viewComboBox.addItem(item.name);
			}
            viewComboBox.addItemListener(this);
		}
	}

    public final  void selectView(int v) {
        if (viewsEnabled) {
			// Changing the selected index fires itemStateChanged; selecting the current index
			// fires nothing.
			viewComboBox.setSelectedIndex(v);
		}
	}

    public final void selectLastView() {
        if (viewsEnabled) {
            // With no stored views the last index is 0, the default entry.
            viewComboBox.setSelectedIndex(viewComboBox.getItemCount()-1);
		}
	}

    /**
     * Rebuilds the strip from scratch on each call with new buttons. Buttons appear in this order:
     * minimize, save, default view, view combo and add-view, controls, then the status label.
     */
    private void layoutButtons() {
        if (buttonPanel != null) {
            remove(buttonPanel);
		}
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.setBackground(backgroundColor);

        if (minimizeEnabled) {
			minimizeButton = createButton(minimizeIcon);
			minimizeButton.addMouseListener(mouseHandler);
			buttonPanel.add(minimizeButton);
		}

        if (saveImageEnabled) {
			saveImageButton = createButton(saveImageIcon);
			saveImageButton.addMouseListener(mouseHandler);
			buttonPanel.add(saveImageButton);
		}

        if (defaultViewEnabled) {
			defaultViewButton = createButton(defaultViewIcon);
			defaultViewButton.addMouseListener(mouseHandler);
			buttonPanel.add(defaultViewButton);
		}

        if (viewsEnabled) {
			buttonPanel.add(viewComboBox);

			editViewButton = createButton(editViewIcon);
			editViewButton.addMouseListener(mouseHandler);
			buttonPanel.add(editViewButton);
		}

        if (controlInfoEnabled) {
			controlsButton = createButton(controlsIcon);
			controlsButton.addMouseListener(mouseHandler);
			buttonPanel.add(controlsButton);
		}
		statusLabel = new JLabel(emptyText);
		buttonPanel.add(statusLabel);
		statusLabel.setBackground(backgroundColor);
		statusLabel.setForeground(foregroundColor);
		// position is North or South, so the strip sits above or below the centered view.
		add(buttonPanel, position);
		validate();
	}

    public final JButton createButton(ImageIcon icon) {
        JButton btn = new JButton(icon);
		// With no border and no filled content area, only the icon shows.
		btn.setBorder(null);
		btn.setContentAreaFilled(false);
		return btn;
	}

    /**
     * The minimized strip holds only the restore button. statusLabel keeps its earlier instance
     * but is not added here.
     */
    private void layoutMinimized() {
        if (buttonPanel != null) {
            remove(buttonPanel);
		}
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.setBackground(backgroundColor);
		minimizeButton = createButton(restoreIcon);
		minimizeButton.addMouseListener(mouseHandler);
		buttonPanel.add(minimizeButton);
		add(buttonPanel, position);
		validate();
    }

     /**
      * A second call does nothing, because buttonPanel is already null.
      */
     private void clearButtons() {
        if (buttonPanel != null) {
			remove(buttonPanel);
			buttonPanel = null;
			validate();
			}
		}

    private void setState(int state) {
        // The state is stored before the layout changes, so a later resize can rebuild the same
        // layout.
        this.state = state;

        switch(state) {
            case MAXIMIZED:
				layoutButtons();
				break;
            case MINIMIZED:
				layoutMinimized();
				break;
            case HIDDEN_MAX:
            case HIDDEN_MIN:
				clearButtons();
				break;
		}
	}

    @Override
    public final  void setVisible(boolean b) {
        // Showing always rebuilds the full strip, then removes it again if the panel is narrower
        // than 300 px.
        if (b) {
			setState(MAXIMIZED);

            if (! expanded) {
				clearButtons();
				return;
			}
		} else {
            // Hiding records the visible layout in a hidden state; from a hidden state nothing
            // changes.
            switch (state) {
                case MAXIMIZED:
					setState(HIDDEN_MAX);
					break;
                case MINIMIZED:
					setState(HIDDEN_MIN);
					break;
			}
		}
	}

     /**
      * The combo index is passed to moveItem as it stands; 0 is the default entry. Only the
      * selection of an entry moves the view, not the deselection of the one before.
      */
     public final void itemStateChanged (ItemEvent e) {
		if (e.getStateChange() != ItemEvent.SELECTED)
			return;
		int idx = viewComboBox.getSelectedIndex();
		viewController.moveItem(idx);
		// Focus goes back to the browser component after each view change.
		browser.getComponent().requestFocus();
	}

    /**
     * Returns the image itself only when it is already a TYPE_INT_RGB BufferedImage. Anything else
     * is drawn into a new RGB image of the same size, which drops alpha. getWidth(null) and
     * getHeight(null) return -1 while the size is unknown, and the BufferedImage constructor
     * throws for such sizes.
     */
    public final BufferedImage toBufferedImage(Image image) {
             BufferedImage bufferedImage = null;
             if (image instanceof BufferedImage) {
                      bufferedImage = (BufferedImage)image;
                      if (bufferedImage.getType() != BufferedImage.TYPE_INT_RGB) {
                             bufferedImage = null;
                         }
                 }
             if (bufferedImage == null) {
                      int w = image.getWidth(null);
                      int h = image.getHeight(null);
                      bufferedImage =
                          new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                      Graphics2D g = bufferedImage.createGraphics();
                      g.drawImage(image, 0, 0, null);
                      g.dispose();
                 }
             return bufferedImage;
         }

    public final Image captureImage() {
		// The snapshot size is the browser component's current size.
		final int imageWidth = browser.getComponent().getWidth();
		final int imageHeight = browser.getComponent().getHeight();
        BackgroundTask task = new BackgroundTask() {
            @Override
            public final Object compute() {
				return browser.getImage(imageWidth, imageHeight);
			}
		};
		// The capture runs on a BackgroundTask while this call waits for its result, so the caller
		// blocks until the browser returns the image.
		task.start();
		return (Image) task.awaitResult();
	}

    public final void saveImage() {
        String currentPath;

        // Starts from the last saved file path stored in configuration, falling back to the
        // working directory.
        if((currentPath = ApplicationConfig.getProperty("X3DHelpPanel.currentPath")) == null) {
            currentPath = System.getProperty("user.dir");
        }

        ExtensionFileChooser chooser = new ExtensionFileChooser(currentPath);

		chooser.setDialogTitle(localize("X3DHelpPanel.saveImageDialog.title"));

        FileExtensionFilter jpgFilter = new FileExtensionFilter("jpg", localize("X3DHelpPanel.saveImageDialog.jpeg"));
        FileExtensionFilter pngFilter = new FileExtensionFilter("png", localize("X3DHelpPanel.saveImageDialog.png"));

		chooser.addChoosableFileFilter(jpgFilter);
		chooser.addChoosableFileFilter(pngFilter);
		chooser.setFileFilter(jpgFilter);
		// Only JPEG and PNG are offered, with JPEG preselected.
		chooser.setAcceptAllFileFilterUsed(false);

         Component root = SwingUtilities.getRoot(this);

        int returnVal = chooser.showSaveDialog(root);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFileWithExtension();

            if (file != null) {
				// The wait cursor stays on through the capture, the write and the config update.
				root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				BufferedImage image = toBufferedImage(captureImage());

				// The writer format follows the filter chosen in the dialog.
				String fileType = (chooser.getFileFilter() == jpgFilter) ? "jpg" : "png";

                try {
					// If the write fails, the error is logged and shown to the user, and the path
					// is still stored below.
					ImageIO.write(image, fileType, file);
                } catch(Exception e) {
                    logger.log(Level.SEVERE, "Cannot save to file " + file, e);

                    JOptionPane.showMessageDialog(root,
                        localize("X3DHelpPanel.saveImageDialog.error"),
                        localize("MESSAGE"),
                        JOptionPane.ERROR_MESSAGE);

				}

				// The full file path is stored as the next starting path for the chooser.
				ApplicationConfig.setProperty("X3DHelpPanel.currentPath", file.toString());



				root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

}

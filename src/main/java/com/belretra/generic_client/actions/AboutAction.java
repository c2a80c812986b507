/*
 * Builds and opens the About dialog. The splash image, trimmed by 5 px on each edge, becomes the
 * painted background of a form panel. The panel holds a clickable web-address button and a text
 * block with the product name, version and the contents of two license files. Beside the text sit
 * a distributor combo box and its info text, taken from an AdditionalDataDialog. readLicenseFile
 * supplies the license lines, and the shared logger records any failure to open the link or read a
 * file.
 */
package com.belretra.generic_client.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.license.AdditionalDataDialog;
import com.belretra.license.LicenseManager;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.Utilities;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esign.ContentDialog;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

import org.jdesktop.jdic.desktop.Desktop;
import org.netbeans.core.Bundle_esign;

/**
 *  Action Zeigt die About Dialog an
 */
public class AboutAction extends BaseAction {

    /**
     * Shared by the link button and readLicenseFile; both only log a warning with the exception
     * and carry on.
     */
    private static Logger log = Logger.getLogger("com.belretra.generic_client.actions.AboutAction");

    /**
     * Konstruktor
     */
    public AboutAction() {
        // Through BaseAction, the key sets the action key and the menu name from the localized
        // "AboutAction.text", and lets B3DClient.configureAction attach its settings.
        super("AboutAction");
    }


    /**
     * Zeigt den About Dialog mit dem Splash-Bild als Hintergrund,
     * einem Link sowie den Programm- und Lizenzinformationen an
     */
    @Override
    public final void performAction() {
        ContentDialog cdWithLogo = new ContentDialog(B3DClient.instance.getMainFrame(), B3DClient.localize("AboutDialog.title"));
        String iconURLString;
        // get Logo Resource
        iconURLString = new Bundle_esign().getString("org.netbeans.core.resources.splash");
        // Create Image with Logo as Background
        final Image image = B3DClient.instance.loadImage(iconURLString);

        // The panel has its own BufferedImage field, which shadows the outer Image; it must be set
        // before the panel is sized or painted, because both overrides dereference it.
        var panel = new JPanel() {
            public BufferedImage image;

            @Override
            public final void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.drawImage(image, 0, 0, null);
            }

            // at least as large as the background image
            @Override
            public final Dimension getPreferredSize() {
                Dimension dimension = super.getPreferredSize();
                // Only grows the layout's preferred size so the whole background fits, e.g. a
                // preferred 300×200 with a 390×290 image becomes 390×290.
                if (dimension.width < image.getWidth()) {
                    dimension.width = image.getWidth();
                }
                if (dimension.height < image.getHeight()) {
                    dimension.height = image.getHeight();
                }
                return dimension;
            }
        };
        // Trims 5 px from every edge: a 400×300 splash yields a 390×290 panel image, drawn below
        // at offset -5,-5; the splash must be larger than 10 px in each direction, since
        // BufferedImage rejects non-positive sizes.
        int imageWidth = image.getWidth(null) - 10;
        int imageHeight = image.getHeight(null) - 10;

        BufferedImage panelImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
        Graphics g = panelImage.getGraphics();
        g.drawImage(image, -5, -5, null);
        g.dispose();
        panel.image = panelImage;
        // The bottom-right pixel of the trimmed image colours the rest of the panel, so space
        // beyond the image matches the picture's edge.
        panel.setBackground(new Color(panelImage.getRGB(imageWidth - 1, imageHeight - 1)));

        // Column 1 is a 20 px indent, column 2 holds the link and info text at no less than 275
        // px, column 3 the distributor widgets; nothing is added to the first 274 px row, which
        // leaves the top of the image free.
        FormLayout layout = new FormLayout("20px, left:max(275px;pref), left:default");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout, panel);
        CellConstraints cc = new CellConstraints();

        builder.appendRow("274px");

        // The action's NAME is both the button label and the address opened, so changing one
        // changes the other.
        JButton url = new JButton(new AbstractAction() {
            {
                putValue(Action.NAME, "www.vendor.example");
            }

            @Override
            public final void actionPerformed(ActionEvent e) {
                String urlstring = (String) getValue(Action.NAME);
                try {
                    URL url = null;
                    if (urlstring.startsWith("http")) {
                        url = new URL(urlstring);
                    } else {
                        url = new URL("http://" + urlstring);
                    }
                    Desktop.browse(url);
                } catch (Exception exc) {
                    log.log(Level.WARNING, "Can't launch url '" + urlstring + "'", exc);
                }
            }
        });

        // Makes the button read like a hyperlink: antialiased text, an underline on rollover and a
        // dashed focus rectangle in the look and feel's focus colour.
        url.setUI(new BasicButtonUI() {
            public Color focusColor;
            private boolean focusColorLoaded = false;

            @Override
            public final void installDefaults(AbstractButton b) {
                super.installDefaults(b);
                // The focus colour is read from UIManager once per UI instance, under the button
                // prefix plus "focus", and reused on later installs.
                if (!focusColorLoaded) {
                    String pp = getPropertyPrefix();
                    focusColor = UIManager.getColor(pp + "focus");
                    focusColorLoaded = true;
                }
            }

            @Override
            public final void paint(Graphics g, JComponent c) {
                Graphics2D g2 = (Graphics2D) g;
                // The previous antialiasing hint is restored after painting, leaving the shared
                // Graphics as it was for whatever paints next.
                Object oldValue = g2.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                super.paint(g, c);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, oldValue);
            }

            @Override
            public final void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
                super.paintText(g, b, textRect, text);
                ButtonModel model = b.getModel();
                if (model.isRollover()) {
                    // The underline runs one pixel above the bottom of the text bounds, starting
                    // one pixel left of the text and spanning its width.
                    int y = textRect.y + textRect.height - 1;
                    g.drawLine(textRect.x - 1, y, textRect.x - 1 + textRect.width, y);
                }
            }

            @Override
            public final void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
                // Focus bounds are the text area, the icon area, or their union when both exist;
                // with neither, the rectangle stays empty at the origin.
                Rectangle focusRect = new Rectangle();
                String text = b.getText();
                boolean isIcon = b.getIcon() != null;
                if (text == null || text.equals("")) {
                    if (isIcon) {
                        focusRect.setBounds(iconRect);
                    }
                } else {
                    if (!isIcon) {
                        focusRect.setBounds(textRect);
                    } else {
                        focusRect.setBounds(iconRect.union(textRect));
                    }
                }
                g.setColor(focusColor);
                BasicGraphicsUtils.drawDashedRect(g, focusRect.x - 1, focusRect.y - 1, focusRect.width + 1, focusRect.height + 1);
            }
        });
        // Transparent with a 2 px empty border so the background image shows behind the link; the
        // hand cursor marks it as clickable.
        url.setOpaque(false);
        url.setFocusPainted(true);
        url.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        url.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        url.setHorizontalAlignment(SwingConstants.LEFT);

        builder.appendRow("pref");
        builder.nextRow();

        // appendRow only adds rows; nextRow moved the builder onto the new pref row, where the
        // link goes in column 2.
        builder.add(url, cc.xy(2, builder.getRow()));

        // get About Info
        String tmp;
        // Each block adds "label: value" and a newline, e.g. a version label and the VERSION
        // property; a block is skipped entirely when its label lookup returns null.
        StringBuffer info = new StringBuffer();

        // application name and title
        if ((tmp = ApplicationConfig.getLocalizedString("About.info.applicationname", true)) != null) {
            info.append(tmp);
            info.append(": ");
            info.append(LicenseManager.getInstance().getProductTitle(ApplicationConfig.instance));
            info.append('\n');
        }

        // application version
        if ((tmp = ApplicationConfig.getLocalizedString("About.info.version", true)) != null) {
            info.append(tmp);
            info.append(": ");
            info.append(ApplicationConfig.getProperty("VERSION"));
            info.append('\n');
        }

        // request number
        if ((tmp = ApplicationConfig.getLocalizedString("About.info.requestnumber", true)) != null) {
            info.append(tmp);
            info.append(": ");
            info.append(readLicenseFile("licenseRequest.dat"));
            info.append('\n');
        }

        // license number
        if ((tmp = ApplicationConfig.getLocalizedString("About.info.licensenumber", true)) != null) {
            info.append(tmp);
            info.append(": ");
            info.append(readLicenseFile("license.exw"));
            info.append('\n');
        }

        // Read-only, unfocusable and transparent, so the info looks like plain text on the
        // background and keyboard focus skips it.
        JTextArea text = new JTextArea(info.toString());
        text.setEditable(false);
        text.setFocusable(false);
        text.setOpaque(false);
        // This adds an 18px gap row, then two pref rows. The info text spans both pref rows in
        // column 2; the second grows by what the text needs beyond them.
        builder.appendRow("18px");
        builder.appendRow("pref");

        builder.appendRow("pref:grow");
        builder.nextRow(2);
        builder.add(text, cc.xywh(2, builder.getRow(), 1, 2));

        // additional data
        var dlg = new AdditionalDataDialog(cdWithLogo, null) {
            {
                distributorBox = new JComboBox<>();
                distributorInfo = new JTextArea();
                distributorInfo.setEditable(false);
                distributorInfo.setFocusable(false);
                distributorInfo.setOpaque(false);
                fillContent();
            }

            public final JComboBox getComboBox() {
                return distributorBox;
            }

            public final JTextArea getTextArea() {
                return distributorInfo;
            }

            @Override
            public final String separator() {
                return "\n";
            }
        };

        // The combo box shares the first info-text row in column 3, and the distributor text takes
        // the next row; the final 15 pt row adds space beneath them.
        builder.add(dlg.getComboBox(), cc.xy(3, builder.getRow()));
        builder.nextRow();
        builder.add(dlg.getTextArea(), cc.xy(3, builder.getRow()));
        builder.appendRow("15pt");

        cdWithLogo.content = panel;
        cdWithLogo.installFocusListener();
        cdWithLogo.open();

    }

    /**
     * Returnt den Inhalt der Datei oder den Text f&uuml;r Unregistriert
     * @param filename Name der Datei
     * @return Inhalt der Datei oder der lokalisierte Text 'About.info.unregistered'
     */
    public final String readLicenseFile(String filename) {
        String info = ApplicationConfig.getLocalizedString("About.info.unregistered", false);
        // A relative name is resolved against the working directory of the process.
        File licenseFile = new File(filename);
        if (licenseFile.exists()) {
            try {
                InputStream in = new FileInputStream(licenseFile);
                byte ch[] = Utilities.readAll(in);
                in.close();
                // Bytes are decoded with the platform default charset; the whole content,
                // including any trailing newline, becomes the value, while a missing file or a
                // read error leaves the unregistered text.
                info = new String(ch);
            } catch (Exception exc) {
                log.log(Level.WARNING, "Can't read '" + filename + "'", exc);
            }
        }
        return info;
    }

    public static final Logger getLog() {
        return log;
    }

}

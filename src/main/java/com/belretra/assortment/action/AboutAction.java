/*
 * Builds and opens an About dialog for this action's id: a one-column form with an image on top
 * and a read-only text block below. The image path comes from the id's ".dialog.image" property,
 * passed through Utilities.replaceLocale with the current locale's string form. The text block
 * holds up to four "label: value" lines, for application name, version, license request number and
 * license number. The two license values come from readLicenseFile.
 */
package com.belretra.assortment.action;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Utilities;
import com.belretra.util.ApplicationConfig;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esign.ContentDialog;
import esign.ImageLoader;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class AboutAction extends AbstractMenuAction {

    private static Logger logger = Logger.getLogger("com.belretra.generic_client.actions.AboutAction");

    public AboutAction(String id) {
        super(id);
    }

    public final void actionPerformed(ActionEvent e) {
        // The dialog is parented to the main frame and titled from the id's ".dialog.title"
        // string.
        ContentDialog dlg = new ContentDialog(DefaultAssortmentApp.instance.frame, 
        getString(getId() + ".dialog.title"));
        String imagePath = ApplicationConfig.getProperty(getId() + ".dialog.image");
        imagePath = Utilities.replaceLocale(imagePath, DefaultAssortmentApp.instance.locale.toString());
        JPanel content = new JPanel();
        // One column at preferred width; rows are appended one at a time as content is added,
        // starting with the image row.
        FormLayout layout = new FormLayout("pref");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout, content);
        CellConstraints cc = new CellConstraints();
        builder.appendRow("pref");
        Image image = ImageLoader.loadImage(imagePath);
        builder.add(new JLabel(new ImageIcon(image)));
        StringBuffer textItems = new StringBuffer();
        String text = null;
        
        // Each lookup passes true, and a line is written only when a label comes back non-null, so
        // a missing key drops that line; every written line ends in a newline.
        text = ApplicationConfig.getLocalizedString("About.info.applicationname", true);
        if (text != null) {
            textItems.append(text);
            textItems.append(": ");
            textItems.append(getString("Application.title"));
            textItems.append('\n');
        }
        
        text = ApplicationConfig.getLocalizedString("About.info.version", true);
        if (text != null) {
            textItems.append(text);
            textItems.append(": ");
            textItems.append(ApplicationConfig.getProperty("VERSION"));
            textItems.append('\n');
        }
        
        text = ApplicationConfig.getLocalizedString("About.info.requestnumber", true);
        if (text != null) {
            textItems.append(text);
            textItems.append(": ");
            textItems.append(readLicenseFile("licenseRequest.dat"));
            textItems.append('\n');
        }
        
        text = ApplicationConfig.getLocalizedString("About.info.licensenumber", true);
        if (text != null) {
            textItems.append(text);
            textItems.append(": ");
            textItems.append(readLicenseFile("license.exw"));
            textItems.append('\n');
        }
        
        if (textItems.length() > 0) {
            // A 10 px spacer row, then a text row; nextRow(2) moves the cursor from the image row
            // (row 1) to row 3.
            builder.appendRow("10px"); 
            builder.appendRow("pref"); 
            builder.nextRow(2);
            JTextArea textArea = new JTextArea(textItems.toString()); 
            textArea.setEditable(false); 
            textArea.setFocusable(false); 
            textArea.setOpaque(false); 
            // The font of a fresh JLabel is used so the text looks like label text rather than the
            // text area's default font.
            textArea.setFont(new JLabel().getFont());
            // Indents the text 20 px from the column edge, by a border that its preferred width
            // holds (the layout leaves cell insets out of the column's width).
            textArea.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
            builder.add(textArea, cc.xy(builder.getColumn(), builder.getRow()));
        } // if
        
        dlg.content = content;
        dlg.open();
    }
    
    /**
     * A relative name is resolved against the process working directory. When the file is absent,
     * or reading it throws (logged as a warning), the localized "About.info.unregistered" text is
     * returned. Otherwise the whole file is decoded with the platform default charset and not
     * trimmed, so a trailing newline in the file stays in the dialog text.
     */
    public final String readLicenseFile(String fileName) {
        String licenseNumber = getString("About.info.unregistered");
        File licenseFile = new File(fileName);
        if (licenseFile.exists()) {
            FileInputStream in;
            try {
                in = new FileInputStream(licenseFile);
                byte[] content = com.belretra.util.Utilities.readAll(in);
                in.close();
                licenseNumber = new String(content);
            } catch (Exception ex) {
                logger.log(Level.WARNING, "Can't read '" + fileName + "'", ex);
            } // catch
        } // if
        return licenseNumber;
    }
}

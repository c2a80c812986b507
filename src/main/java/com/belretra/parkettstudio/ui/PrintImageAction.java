/*
 * Builds a PDF of the gallery's current image from a JasperReports template and opens it in an
 * external viewer. performAction checks that a gallery and an image exist, gathers ReportData and
 * a progress monitor from the client, and hands both to printImage. printImage fills the report
 * parameters, compiles the template when needed, fills and exports the report to a temporary PDF,
 * then launches it and resets the monitor when it finishes or fails.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.AddressFormat;
import com.belretra.util.ApplicationConfig;

import esign.AcrobatLauncher;
import esign.ImageGallery;
import esign.PropertySink;
import esign.ReportData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

public class PrintImageAction extends BaseAction {
	
	private static Logger logger = Logger.getLogger("com.belretra.parkettstudio.ui.PrintImageAction");
	
	/**
	 * Public formatter; the constructor sets its line break to a newline.
	 */
	public AddressFormat addressFormat = new AddressFormat();
	
	//
	//	Konstruktor
	//

	public PrintImageAction() {
		super("Gallery.PrintImageAction");
		
		//
		//	setup format rules for address info formatter
		//
		addressFormat.lineBreak	= "\n";
	}

	//
	//	Methoden
	//

	public void performAction() {
		ParkettstudioClient client = (ParkettstudioClient)B3DClient.instance;
		
		ImageGallery gallery = client.imageGallery;
    	// Both guards end the action silently when no gallery is loaded or it holds no image,
    	// because printImage reads that image from the gallery without checking it.
    	if (gallery == null)
    		return;
    		
    	if (gallery.state.image == null)
    		return;
    	
		// create report data
		ReportData reportData = new ReportData(client);
		
		// create progress bar Monitor
		PropertySink monitor = client.createProgressBarMonitor(true);

		// create the report
		printImage(reportData, monitor);
	}

	private String localize(String key) {
		return ApplicationConfig.getLocalizedString(key);
	}

	/**
		Creates a jasperreport using the reportdata and a template
		@param data	The reportdata containing all info's for the report
		@param monitor The monitor to be used for displaying a progess bar
	*/
	public void printImage(ReportData data, PropertySink monitor) {
		monitor.setEntry("", 4);
		try {
			monitor.setCount(1);
			
			// The PDF goes to a temporary file that is removed when the JVM exits, so the viewer
			// can still open it after this method returns.
			File file = File.createTempFile("photo", ".pdf");
			file.deleteOnExit();
			String pdfFileName = file.getAbsolutePath();
						
			boolean showLetterhead = data.hasLetterhead();
			// The letterhead is printed only if the report data has one and this property parses
			// as true; Boolean.valueOf gives false for a missing property or for any text other
			// than "true", ignoring case.
			String useLetterhead = ApplicationConfig.getProperty("License.enable_pl");
			if (!Boolean.valueOf(useLetterhead).booleanValue()) {
				showLetterhead = false;
			}

			Map reportParms = new HashMap();
			reportParms.put("PRINT_LETTERHEAD", new Boolean(showLetterhead));
			reportParms.put("RETAILER_ADDRESS", data.getRetailerAddress(false));
			reportParms.put("RETAILER_CONTACT", data.getRetailerContact());
			reportParms.put("RETAILER_LOGO", data.getRetailerLogo());
			BufferedImage image = ((ParkettstudioClient)B3DClient.instance).imageGallery.state.image;
			// Orientation decides which parameter is set: an 800x600 image goes to
			// IMAGE_LANDSCAPE, while 600x800 or a square 600x600 goes to IMAGE_PORTRAIT. Only one
			// of the two is ever set.
			if (image.getWidth() > image.getHeight()) {
				reportParms.put("IMAGE_LANDSCAPE", image);
			} else {
				reportParms.put("IMAGE_PORTRAIT", image);
			}
			
			File templateFile = new File("report/gallery.jrxml");
			File compiledFile = new File("report/gallery.jasper");
			// The paths are relative to the working directory; the template is recompiled when the
			// compiled file is missing or the template was modified after it.
			if (!compiledFile.exists() || templateFile.lastModified() > compiledFile.lastModified()) {
				logger.info("compiling report " + templateFile);
				JasperCompileManager.compileReportToFile(templateFile.getPath(), compiledFile.getPath());
			}

			monitor.setCount(2);

			JasperPrint jasperPrint = null;
			
			try {
				// The report is filled with no data source, so all of its content comes from the
				// parameter map.
				jasperPrint = JasperFillManager.fillReport(compiledFile.getPath(), reportParms, (JRDataSource)null);				
			} catch (JRException ex) {
				// on an I/O cause the report is compiled once more and filled again
				if (ex.getCause() instanceof IOException) {
					// A second failure is not caught here and ends in the outer catch, which only
					// logs it.
					logger.info("error while filling report, re-compiling report once more (cause: " + ex.getCause().getLocalizedMessage() + ")");
					JasperCompileManager.compileReportToFile(templateFile.getPath(), compiledFile.getPath());
					jasperPrint = JasperFillManager.fillReport(compiledFile.getPath(), reportParms, (JRDataSource)null);
				} else {
					throw ex;
				}
			}
			
			JasperExportManager.exportReportToPdfFile(jasperPrint, pdfFileName);					

			monitor.setCount(1);
			
			try {
				// If the viewer cannot be launched, the user sees a localized message and the
				// monitor is reset before the early return, since that return skips the final
				// reset.
				AcrobatLauncher.openFile(pdfFileName);
			} catch (IOException ex) {
				logger.log(Level.SEVERE, "can't launch acrobat reader", ex);
				JOptionPane.showMessageDialog(B3DClient.instance.getMainFrame(), localize("ParkettstudioClient.acrobat.notfound.message"), localize("MESSAGE"), JOptionPane.PLAIN_MESSAGE);
				monitor.reset();
				return;
			}
		} catch (Exception ex) {
			// Any other failure, including a failed compile, fill or export, is only logged; the
			// user sees no dialog.
			logger.log(Level.SEVERE, "Can't create report", ex);
		}
		monitor.reset();
	}
}

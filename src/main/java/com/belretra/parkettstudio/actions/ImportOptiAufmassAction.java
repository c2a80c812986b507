/*
 * Imports an XML file chosen by the user through XmlFlatImporter, after checking that the client
 * identifies it as the flat type. It then records the file's path for the next file dialog.
 */
package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.FileExtensionFilter;

import esign.ErrorDialogs;
import esign.XmlFlatImporter;

import java.awt.Cursor;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Imports an OptiAufmass XML file.
 * 
 * 
 */
public class ImportOptiAufmassAction extends BaseAction {
	public ImportOptiAufmassAction() {
		super("ImportOptiAufmassAction");
	}
	
	@Override
	public final void performAction() {
		final ParkettstudioClient	client;
		String			currentPath;
		
		client = (ParkettstudioClient) B3DClient.instance;
		
		currentPath = ApplicationConfig.instance.getPropertyM("B3DClient.currentPath");
		// Falls back to the process working directory when no last path is stored.
		if (currentPath == null) {
			currentPath = System.getProperty("user.dir");
		}
		final JFileChooser	fileChooser;
		final int           chosenOption;
		
		fileChooser = new JFileChooser(currentPath);
		fileChooser.setFileFilter(new FileExtensionFilter("xml"));
		chosenOption = fileChooser.showOpenDialog(client.getMainFrame());
		if (chosenOption == JFileChooser.APPROVE_OPTION) {
			final File  wChoosenFile;
			
			wChoosenFile = fileChooser.getSelectedFile();
			if (wChoosenFile != null) {
				final String	xmlFileType;
				final XmlFlatImporter importer;

				xmlFileType = client.getXmlFileType(wChoosenFile, null);
				// Any type other than flat, compared case-insensitively and including null, shows
				// an error and returns before the cursor changes or the path is stored.
				if ("flat".equalsIgnoreCase(xmlFileType) == false) {
					ErrorDialogs.showMissingOptiAufmassXml(wChoosenFile);
					return;
				}
	
				client.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				importer = new XmlFlatImporter(client);
				// A false result shows a load error without an exception; the path is still
				// remembered and the cursor restored.
				if (importer.importFile(wChoosenFile, true) == false) {
					ErrorDialogs.showLoadError(wChoosenFile, (Exception) null);
				}
			
				ApplicationConfig.setProperty("B3DClient.currentPath", wChoosenFile.toString());
				client.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}
}

/*
 * Lets the user pick an .rps file and installs it as a module through the client, remembering the
 * choice so the next dialog starts in the same place.
 */
package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.FileExtensionFilter;

import java.awt.Cursor;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Action importing and installing a module.
 * 
 * 
 */
public class ImportModuleAction extends BaseAction {
	public ImportModuleAction() {
		super("ImportModuleAction");
	}
	
	@Override
	public final void performAction() {
		final ParkettstudioClient	client;
		String			currentPath;
		
		client = (ParkettstudioClient) B3DClient.instance;
		
		currentPath = ApplicationConfig.getProperty("Parkettstudio.updatePath");
		// Without a stored path, the chooser starts in the process working directory.
		if (currentPath == null) {
			currentPath = System.getProperty("user.dir");
		}
		final JFileChooser	fileChooser;
		final int           chosenOption;
		
		fileChooser = new JFileChooser(currentPath);
		fileChooser.setFileFilter(new FileExtensionFilter("rps"));
		chosenOption = fileChooser.showOpenDialog(client.getMainFrame());
		if (chosenOption == JFileChooser.APPROVE_OPTION) {
			final File  wChoosenFile;
			
			wChoosenFile = fileChooser.getSelectedFile();
			if (wChoosenFile != null) {
				// The wait cursor covers installModule, which runs on the calling thread before
				// the cursor is reset.
				client.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				client.installModule(wChoosenFile);
			
				// The full file path is stored; JFileChooser treats a non-directory start path as
				// its parent folder, so the next dialog opens beside this file.
				ApplicationConfig.setProperty("Parkettstudio.updatePath", wChoosenFile.toString());
				client.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}
}

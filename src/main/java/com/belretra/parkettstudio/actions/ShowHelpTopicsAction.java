package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.Utilities;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class ShowHelpTopicsAction extends BaseAction {
	/** The logger for this class */
	private static Logger logger = Logger.getLogger("com.belretra.parkettstudio.actions.ShowHelpTopicsAction");
	
	public ShowHelpTopicsAction() {
		// Bound to a dynamic help menu entry key rather than an action name.
		super("B3DClientMenu.help.dynamicEntry1");
	}

    @Override
    public final void performAction() {
		final ParkettstudioClient client;
		String entry;
		
		client = (ParkettstudioClient) B3DClient.instance;
		// The help file is a localized config value, so each language can point at its own
		// document.
		entry = ApplicationConfig.instance.getLocalizedStringM("HelpMenuEntry.file");
		if ((entry = launchFile(entry)) != null) {
			// something went wrong; show the error
			JOptionPane.showMessageDialog(client.getMainFrame(),
				entry, B3DClient.localize("MESSAGE"),
				JOptionPane.PLAIN_MESSAGE);
		}
	}

	/**
	 * Launch a system document. Failures are logged.
	 * @return	<b>null</b> on success, otherwise a description of the failure
	 */
	public final String launchFile(final String file) {
		String	result = null;
		
		try {
			// Opens the file with the system's associated application; an IOException is logged
			// and reported to the caller.
			Utilities.launchDocument(file);
		} catch (IOException ioe) {
			logger.log(Level.SEVERE, "cannot launch file " + file, ioe);
			result = ioe.toString();
		}
		return result;
	}
}

/*
 * Asks the user to confirm and, on Yes, moves license.exw in the working directory to license.old,
 * replacing any existing backup.
 */
package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;

import java.io.File;

import javax.swing.JOptionPane;

public class ChangeLicenseAction extends BaseAction {
	public ChangeLicenseAction() {
		super("ChangeLicenseAction");
	}
	
    /**
     * Action shows a question. If the user answers "Yes" the license file license.exw
     * is moved to license.old.
     */
    @Override
    public final void performAction() {
    	final ParkettstudioClient client;
		final int                    answer;
    	
    	client = (ParkettstudioClient) B3DClient.instance;
		answer = JOptionPane.showConfirmDialog(client.getMainFrame(), B3DClient.localize("ChangeLicenseAction.message"), 
			B3DClient.localize("MESSAGE"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		// 0 is JOptionPane.YES_OPTION; answering No or closing the dialog leaves the files
		// untouched.
		if (answer == 0) {
			final File	currentLicenseFile;

			// A relative path resolves against the process working directory.
			currentLicenseFile = new File("license.exw");
			if (currentLicenseFile.exists() == true) {
				final File	backupFile;

				backupFile = new File("license.old");
				// The old backup is deleted first because File.renameTo may fail when the target
				// already exists on some platforms.
				if (backupFile.exists() == true) {
					backupFile.delete();
				}
				currentLicenseFile.renameTo(backupFile);
				if (currentLicenseFile.exists() == true) {
					// did not work, let's try it that way
					currentLicenseFile.delete();
				}
			}
		}
	}
}

/*
 * Asks for a user name and password in a UserPasswordDialog and accepts them when the password
 * equals the value stored under that user name in properties. Acceptance, status 1, is kept, so
 * later checks skip the dialog; protection can be turned off through configuration. The request
 * panel is a plain label showing a localized message and takes no input.
 */
package com.belretra.license;

import com.belretra.util.ApplicationConfig;

import esign.UserPasswordDialog;

import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Class for a protection with username and password.
 */
public class PasswordVerifier extends AbstractVerifier {

	/**
	 * Users and passwords.
	 */
	private Properties properties;

	/**
	 * 0: not set, 1: ok
	 */
	private int status = 0;

	/**
	 * PasswordVerifier
	 */
	public PasswordVerifier() {
		properties = new Properties();
		throw new RuntimeException("user information loading mechanism needs to be reworked");
	}

	/**
	 * @return int
	 */
	public final int checkLicense(boolean requestLicense) throws LicenseException {
		if (status != 1) {
			String protectionState = ApplicationConfig.getProperty("PASSWORD_VERIFIER_PROTECTION");
			// Protection is on when the property is absent or true.
			boolean protectionEnabled = protectionState == null || "true".equalsIgnoreCase(protectionState);
			if (protectionEnabled) {
				UserPasswordDialog upDialog = new UserPasswordDialog(
					LicenseManager.getInstance().parentFrame
				);
				String userName = upDialog.getUsername();
				// A null user name leaves status unchanged, so the next check asks again.
				if (userName != null) {
					String password = upDialog.getPassword();
					String passwordMatch = properties.getProperty(userName);
					// An unknown user yields a null match, which equals never accepts, so status
					// stays 0.
					if (password.equals(passwordMatch)) {
						status = 1;
					} else {
						status = 0;
					}
				}
			} else {
				// With protection off, every check passes at once.
				status = 1;
			}
		}
		return status;
	}

	/**
	 * @return RequestPanel
	 */
	@Override
	public final RequestPanel getRequestPanel() {
		return new _RequestLabel();
	}

	/**
	 * Label shown by the dialog in place of an input form; submit does nothing.
	 */
	final class _RequestLabel extends JLabel implements RequestPanel {

		public _RequestLabel() {}

		/**
		 * {@inheritDoc}
		 */
		public final void setDialog(LicenseDialog dialog) {
			// Text and border are set here rather than in the constructor, so the label is empty
			// until a dialog is assigned.
			setText(ApplicationConfig.getLocalizedString("PasswordVerifier.invalid.label"));
			setBorder(BorderFactory.createEmptyBorder(5, 5, 15, 5));
		}

		/**
		 * {@inheritDoc}
		 */
		public final void submit() {
		}

		/**
		 * {@inheritDoc}
		 */
		public final JComponent getPanel() {
			return this;
		}

	}

}

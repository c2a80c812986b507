package com.belretra.license;

import javax.swing.JComponent;

/**
 * Interface for a license request implementation.
 */
public interface RequestPanel {

	/**
	 * Set license dialog.
	 */
	public void setDialog(LicenseDialog dialog);

	/**
	 * Submits the entered license.
	 */
	public void submit();

	public JComponent getPanel();

}

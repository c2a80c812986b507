package com.belretra.license;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// anonymous inner class of class TimeDialog 
public final class TimeVerifier$TimeDialog$2 implements ActionListener
{
	public final void actionPerformed(ActionEvent e)
{
	// Cancel button handler. It ignores the event and forwards to the owning dialog's
	// performCancel.
	dialog.performCancel();
}
	
	/**
	 * Creates a new instance of this class.
	 * @param dialog the owning dialog
	 */
	public TimeVerifier$TimeDialog$2(TimeVerifier._TimeDialog dialog)
{
	this.dialog = dialog;
}
	/** The dialog this is a part of. */
	public final TimeVerifier._TimeDialog dialog;
}

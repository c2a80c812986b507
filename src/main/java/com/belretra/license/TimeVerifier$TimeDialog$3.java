package com.belretra.license;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// anonymous inner class of class TimeDialog
public final class TimeVerifier$TimeDialog$3 implements ActionListener
{
	public final void actionPerformed(ActionEvent e)
{
	// OK button handler. It passes the owning dialog to the static performOk instead of calling an
	// instance method.
	TimeVerifier._TimeDialog.performOk( dialog );
}
	
	/**
	 * Creates a new instance of this class.
	 * @param dialog the owning dialog
	 */
	public TimeVerifier$TimeDialog$3( TimeVerifier._TimeDialog dialog )
{
	this.dialog = dialog;
}
	/** The dialog this is a part of. */
	public final TimeVerifier._TimeDialog dialog;
}

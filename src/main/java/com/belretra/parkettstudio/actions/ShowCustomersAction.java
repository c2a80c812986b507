/*
 * Opens the quote manager dialog over the main frame, handing it the client's database and the
 * client itself.
 */
package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;

import esign.HsqlDatabase;
import esign.QuoteManagerDialog;

import javax.swing.JFrame;

public class ShowCustomersAction extends BaseAction {
	public ShowCustomersAction() {
		super("CustomerAction");
	}
	
   /**
     * Show the quote manager dialog.
     */
    @Override
    public final void performAction() {
		final HsqlDatabase           database;
    	final ParkettstudioClient client;

    	client = (ParkettstudioClient) B3DClient.instance;
		database = client.getDatabase();
		final QuoteManagerDialog    quoteDialog;
		
		// The main frame is cast to JFrame, so this throws ClassCastException if the client
		// returns another window type.
		quoteDialog = new QuoteManagerDialog((JFrame) client.getMainFrame(), database, client);
		quoteDialog.open();
    }
}

package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;

import esign.Customer;
import esign.ModelRecord;
import esign.QuoteObjectSelectorDialog;

import javax.swing.JFrame;

/**
 * Makes the offer of the open room: the user picks the customer and then the sales
 * representative from the quote database, and the client stores the offer, which the quote
 * manager lists. Cancel in either choice makes none.
 */
public class OfferAction extends BaseAction {
	public OfferAction() {
		super("OfferAction");
	}

	/**
	 * Lets the user choose the customer and the sales representative, then makes the offer.
	 */
	@Override
	public final void performAction() {
		ParkettstudioClient client = (ParkettstudioClient) B3DClient.instance;
		Customer customer = (Customer) choose(client, 3);
		ModelRecord salesRepresentative = customer == null ? null : (ModelRecord) choose(client, 1);
		if (salesRepresentative != null) {
			client.createOffer(customer, salesRepresentative);
		}
	}

	/**
	 * @param type 1 sales representative, 3 customer
	 * @return the entry chosen in the selector, or null if the user cancelled or chose none
	 */
	private static Object choose(ParkettstudioClient client, int type) {
		QuoteObjectSelectorDialog dialog = new QuoteObjectSelectorDialog((JFrame) client.getMainFrame(), client.getDatabase(), type);
		dialog.open();
		return dialog.hasBeenCanceled() ? null : dialog.getSelected();
	}
}

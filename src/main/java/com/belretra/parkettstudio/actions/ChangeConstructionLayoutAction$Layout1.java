package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.parkettstudio.ParkettstudioClient;

import esign.ParkettstudioMenuBuilder;

import javax.swing.AbstractButton;

/**
 * Switches the construction perspective to the first layout.
 *
 */
public class ChangeConstructionLayoutAction$Layout1 extends ChangeConstructionLayoutAction {
	/**
	 * Delegates to the favorites toggle; needs B3DClient.instance to be a ParkettstudioClient with
	 * a ParkettstudioMenuBuilder, else ClassCastException.
	 */
	@Override
	public final AbstractButton getButton() {
		final ParkettstudioMenuBuilder	builder;
		
		builder = (ParkettstudioMenuBuilder) ((ParkettstudioClient) B3DClient.instance).actionBuilder;
		return builder.favoritesToggle;
	}
	
	@Override
	public final String getActionName() {
		return "ConstructionLayout1Action";
	}
}

package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.parkettstudio.ParkettstudioClient;

import esign.ParkettstudioMenuBuilder;

import javax.swing.AbstractButton;

/**
 * Switches the construction perspective to the fourth layout.
 *
 */
public class ChangeConstructionLayoutAction$Layout4 extends ChangeConstructionLayoutAction {
	/**
	 * Delegates to the gallery toggle; B3DClient.instance must be a ParkettstudioClient with a
	 * ParkettstudioMenuBuilder, else ClassCastException.
	 */
	@Override
	public final AbstractButton getButton() {
		final ParkettstudioMenuBuilder	 builder;
		
		builder = (ParkettstudioMenuBuilder) ((ParkettstudioClient) B3DClient.instance).actionBuilder;
		return builder.galleryToggle;
	}
	
	@Override
	public final String getActionName() {
		return "ConstructionLayout4Action";
	}
}

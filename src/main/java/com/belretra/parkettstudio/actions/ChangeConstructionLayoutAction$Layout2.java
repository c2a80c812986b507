package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.parkettstudio.ParkettstudioClient;

import esign.ParkettstudioMenuBuilder;

import javax.swing.AbstractButton;

/**
 * Switches the construction perspective to the second layout.
 *
 */
public class ChangeConstructionLayoutAction$Layout2 extends ChangeConstructionLayoutAction {
	/**
	 * Delegates to the room templates toggle; B3DClient.instance must be a ParkettstudioClient
	 * with a ParkettstudioMenuBuilder, else ClassCastException.
	 */
	@Override
	public final AbstractButton getButton() {
		final ParkettstudioMenuBuilder	builder;
		
		builder = (ParkettstudioMenuBuilder) ((ParkettstudioClient) B3DClient.instance).actionBuilder;
		return builder.roomTemplatesToggle;
	}
	
	@Override
	public final String getActionName() {
		return "ConstructionLayout2Action";
	}
}

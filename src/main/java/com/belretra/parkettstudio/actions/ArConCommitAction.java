/*
 * Calls finishArCon on the running client with false, where ArConCancelAction passes true.
 */
package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;

public class ArConCommitAction extends BaseAction {
	/**
	 * Creates a new instance of this class
	 */
	 public ArConCommitAction()
{
	super( "ArConCommitAction" );
}
	/** perform action */
	@Override
	public final void performAction()
{
	final ParkettstudioClient client = (ParkettstudioClient)B3DClient.instance;
	client.finishArCon( false );
}
}

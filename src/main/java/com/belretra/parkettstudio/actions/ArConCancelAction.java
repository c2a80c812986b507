/*
 * Calls finishArCon on the running client with true; ArConCommitAction makes the same call with
 * false.
 */
package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;

public class ArConCancelAction extends BaseAction
{

	/**
	 * Creates a new instance of this class
	 */
	 public ArConCancelAction()
{
	super( "ArConCancelAction" );
}

	/** perform action */
	@Override
	public final void performAction()
{
	final ParkettstudioClient client = (ParkettstudioClient)B3DClient.instance;
	client.finishArCon( true );
}
}

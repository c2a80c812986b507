/*
 * Menu action that starts disabled and does nothing when invoked.
 */
package com.belretra.assortment.action;

import java.awt.event.ActionEvent;

public class UpdateAction
extends AbstractMenuAction
{
    public UpdateAction(String keyPrefix) {
        super(keyPrefix);

        setEnabled(false);
    }

    /** The action callback */
    public final void actionPerformed(ActionEvent event) {
    }
}

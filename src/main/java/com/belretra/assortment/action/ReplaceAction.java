package com.belretra.assortment.action;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.dialog.SearchReplaceDialog;

import java.awt.event.ActionEvent;

public class ReplaceAction extends AbstractMenuAction {

    /**
     * Creates new instance of ReplaceAction.
     *
     * @param key The resource key.
     */
    public ReplaceAction(String key) {
        super(key);
    }

    /**
     * Invoked when an action occurs.
     *
     * @param e A description of the event.
     */
    public final void actionPerformed(ActionEvent e) {
        // True opens SearchReplaceDialog in its replace form. SearchAction passes false to the
        // same dialog.
        SearchReplaceDialog dialog =
            new SearchReplaceDialog(DefaultAssortmentApp.instance.frame, true);
        dialog.show();
    }
}

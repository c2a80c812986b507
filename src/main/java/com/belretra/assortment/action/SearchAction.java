package com.belretra.assortment.action;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.dialog.SearchReplaceDialog;

import java.awt.event.ActionEvent;

public class SearchAction extends AbstractMenuAction {

    /**
     * Creates new instance of SearchAction.
     *
     * @param key The resource key.
     */
    public SearchAction(String key) {
        super(key);
    }

    /**
     * Invoked when an action occurs.
     *
     * @param e A description of the event.
     */
    public final void actionPerformed(ActionEvent e) {
        // False opens SearchReplaceDialog for searching only. ReplaceAction passes true to the
        // same dialog.
        SearchReplaceDialog dialog =
            new SearchReplaceDialog(DefaultAssortmentApp.instance.frame, false);
        dialog.show();
    }
}

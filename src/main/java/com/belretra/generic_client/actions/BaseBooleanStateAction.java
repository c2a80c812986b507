/*
 * Base for on/off actions. The constructor stores the action key, uses the localized "<key>.text"
 * as the name and lets B3DClient configure the action. It then installs a shared zero-size icon in
 * place of any SMALL_ICON value.
 */
package com.belretra.generic_client.actions;

import com.belretra.generic_client.B3DClient;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.Icon;

import org.openide.util.HelpCtx;
import org.openide.util.actions.BooleanStateAction;

/** Superclass for all boolean state action in this application
 */
public class BaseBooleanStateAction extends BooleanStateAction {

    private static Icon emptyIcon = null;

    /**
     * Created lazily on first use and then shared by every instance; it has no size and paints
     * nothing.
     */
    private static Icon getEmptyIcon() {
        if (emptyIcon == null) {
            emptyIcon = new Icon() {
                public final int getIconWidth() {
                    return 0;
                }

                public final int getIconHeight() {
                    return 0;
                }

                public final void paintIcon(Component c, Graphics g, int x, int y) {
                }
            };
        }
        return emptyIcon;
    }

    /**
     * Holds the same "actionKey" string as BaseAction.ACTION_KEY.
     */
    public static String actionKeyName = "actionKey";

    public BaseBooleanStateAction(String actionKey) {
        putValue(actionKeyName, actionKey);
        putValue(Action.NAME, B3DClient.localize(actionKey + ".text"));
        B3DClient.configureAction(this, actionKey);

        setIcon(getEmptyIcon());
    }

    public final String getName() {
        return (String) getValue(Action.NAME);
    }

    public final HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

}

/*
 * Actions that pass a colour to the client's setColor. Each action keeps its colour in a 60×20
 * ColorIcon, which is both its image and the value applied. The nested Black and White classes fix
 * the colour.
 */
package com.belretra.generic_client.actions;

import com.belretra.generic_client.B3DClient;

import esign.ColorIcon;

import java.awt.Color;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

public abstract class SetBrowserColorAction extends CallableSystemAction {
    public SetBrowserColorAction(Color color) {
        setIcon(new ColorIcon(color, 60, 20));
    }

    public final String getName() {
        return null;
    }

    public final HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    public final boolean asynchronous() {
        return false;
    }

    @Override
    public final void performAction() {
        // The colour is read back from the icon, so the icon must remain a ColorIcon; any other
        // icon set later fails the cast.
        ColorIcon icon = (ColorIcon) getIcon();
        B3DClient client = B3DClient.instance;
        client.setColor(icon.color);
    }

    /** Sets the background of the 3D view black. */
    public static class Black extends SetBrowserColorAction {
        public Black() {
            super(Color.black);
        }
    }

    /** Sets the background of the 3D view white. */
    public static class White extends SetBrowserColorAction {
        public White() {
            super(Color.white);
        }
    }
}

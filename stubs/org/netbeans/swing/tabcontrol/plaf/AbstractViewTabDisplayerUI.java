/*
 * Stand-in for the tab displayer UI of the old NetBeans window system
 * (org.netbeans.swing.tabcontrol.plaf.AbstractViewTabDisplayerUI) with its pin button, which the
 * tab control library no longer has. Plain: the window system of the stand-in host (NbTopManager)
 * shows no tabs, so no pin button is made; ResetWindowSystemAction looks the class up by name.
 */
package org.netbeans.swing.tabcontrol.plaf;

import javax.swing.JButton;

/** The UI of a view's tabs. */
public abstract class AbstractViewTabDisplayerUI {
    /** The button that pins a view's window. */
    public static class PinButton extends JButton {
    }
}

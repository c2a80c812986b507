/*
 * Stand-in for the split pane of the NetBeans core window system
 * (org.netbeans.core.windows.view.ui.NestedSplitPane), which no repository serves apart from the
 * core. Plain: the window system of the stand-in host (NbTopManager) splits no windows, so none
 * is made; ResetWindowSystemAction looks the class up by name.
 */
package org.netbeans.core.windows.view.ui;

import javax.swing.JSplitPane;

/** A split pane of the core window system. */
public class NestedSplitPane extends JSplitPane {
}

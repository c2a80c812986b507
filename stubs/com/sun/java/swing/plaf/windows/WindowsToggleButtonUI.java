/*
 * Stand-in for com.sun.java.swing.plaf.windows.WindowsToggleButtonUI, the toggle button UI of the
 * Windows look and feel, which a Linux JDK does not hold. This plain stand-in is the Basic toggle
 * button UI; subclasses paint over it as they do over the Windows one.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 * Toggle button UI of the Windows look and feel (here: the Basic one).
 */
public class WindowsToggleButtonUI extends BasicToggleButtonUI {
}

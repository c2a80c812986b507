/*
 * Stand-in for com.sun.java.swing.plaf.windows.WindowsComboBoxUI, the combo box UI of the Windows
 * look and feel, which a Linux JDK does not hold. This plain stand-in is the Basic combo box UI;
 * subclasses make their popup over it as they do over the Windows one.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Combo box UI of the Windows look and feel (here: the Basic one).
 */
public class WindowsComboBoxUI extends BasicComboBoxUI {
}

/*
 * Base for the menu actions: the id names the localized entries, so id + ".text" becomes the
 * action name, and the optional ".icon", ".shortcut" and ".mnemonic" entries set the icon,
 * accelerator and mnemonic.
 */
package com.belretra.assortment.action;

import com.belretra.util.ApplicationConfig;

import esign.ImageLoader;

import java.awt.Image;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public abstract class AbstractMenuAction extends AbstractAction {

    public String m_id;

    public AbstractMenuAction(String id) {
        super(getString(id + ".text"));
        m_id = id;
        configureActionValues(this, id);
    }
    
    /**
     * Leaves the id null and sets no name or other action values.
     */
    public AbstractMenuAction() {}

    public String getId() {
        return m_id;
    }
    
    public static void configureActionValues(Action action, String baseName) {
        String text = null;
        text = ApplicationConfig.getLocalizedString(baseName + ".icon", true);
        if (text != null) {
            Image image = ImageLoader.loadImage(text);
            Icon icon = new ImageIcon(image);
            action.putValue(Action.SMALL_ICON, icon);
        } // if

        text = ApplicationConfig.getLocalizedString(baseName + ".shortcut", true);
        if (text != null) {
            // The shortcut text uses KeyStroke's string form, e.g. "ctrl S"; text it cannot parse
            // yields null.
            KeyStroke stroke = KeyStroke.getKeyStroke(text);
            action.putValue(Action.ACCELERATOR_KEY, stroke);
        } // if

        text = ApplicationConfig.getLocalizedString(baseName + ".mnemonic", true);
        if (text != null) {
            Integer mnemonic = getMnemonic(text);
            action.putValue(Action.MNEMONIC_KEY, mnemonic);
        } // if
    }
    
    /**
     * Uses only the first character, so s must be non-empty; ASCII a–z becomes upper case, e.g.
     * 'e' (101) minus 32 gives 'E' (69), and any other character is kept.
     */
    public static Integer getMnemonic(String s) {
        int mnem = s.charAt(0);
        if (mnem >= 'a' && mnem <= 'z') {
            mnem -= 32;
        } // if
        return new Integer(mnem);
    }
    

    public static String getString(String key) {
        return ApplicationConfig.getLocalizedString(key);
    }

    public void updateEnabled() {
    }
}

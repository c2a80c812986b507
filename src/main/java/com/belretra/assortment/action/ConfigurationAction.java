/*
 * Opens the configuration dialog over the main application frame through
 * ConfigurationDialog.showDialog; the action keeps no state of its own.
 */
package com.belretra.assortment.action;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.dialog.ConfigurationDialog;

import java.awt.event.ActionEvent;

public class ConfigurationAction extends AbstractMenuAction {
    
    public ConfigurationAction(String id) {
        super(id);
    }

    public final void actionPerformed(ActionEvent e) {
        ConfigurationDialog.showDialog(DefaultAssortmentApp.instance.frame);
    }
}

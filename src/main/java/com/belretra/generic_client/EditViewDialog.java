/*
 * Shows a modal dialog that lists the names of the views kept by the 3D browser's help panel and
 * lets the user rename or delete the selected one. The constructor builds the widgets, wires the
 * listeners, fills the list, then packs, centres and shows the dialog; because the dialog is
 * modal, show blocks until it is disposed. Delete and rename act on the help panel's view
 * controller by list index, then reload the list and refresh the client's actions. List positions
 * match controller positions because loadItems copies the names in controller order.
 */
package com.belretra.generic_client;

import com.belretra.util.ApplicationConfig;

import esign.ImageLoader;
import esign.InputDialog2;
import esign.ValueDescriptor2;
import esign.X3DHelpPanel;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for deleting and renaming saved views
 */
public class EditViewDialog extends JDialog implements ActionListener, ListSelectionListener {
    
    private JButton deleteButton, closeButton, renameButton;
    private JList viewList;
    private DefaultListModel listModel;
    
    /** Creates new form EditViewDialog */
    public EditViewDialog(Frame owner) {
        // The true argument makes the dialog modal.
        super(owner, ApplicationConfig.getLocalizedString("EditViewDialog.title"), true);
        buildUi();
        // Runs after buildUi, because the buttons and the list are created there.
        addListeners();
        loadItems();
        pack();
        ImageLoader.centerOnParent(this);
        setResizable(false);
        show();
    }
    
    private final String localize(String id) {
        return (ApplicationConfig.getLocalizedString(id));
    }
    
    public final void addListeners() {
        closeButton.addActionListener(this);
        deleteButton.addActionListener(this);
        renameButton.addActionListener(this);
        viewList.addListSelectionListener(this);
    }
    
    public final void buildUi() {
        closeButton = new JButton(localize("CLOSE"));
        deleteButton = new JButton(localize("DELETE"));
        renameButton = new JButton(localize("EditViewDialog.rename"));
        // Both buttons stay disabled until a row is selected.
        deleteButton.setEnabled(false);
        renameButton.setEnabled(false);
        listModel = new DefaultListModel();
        viewList = new JList(listModel);
        viewList.setVisibleRowCount(10);
        // Single selection gives the buttons exactly one index to act on.
        viewList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollPane = new JScrollPane(viewList);
        JPanel actionSetPanel = new JPanel();
        actionSetPanel.setBorder(new EmptyBorder(7, 7, 7, 7));
        actionSetPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // The list spans three columns on the first row; the three buttons sit side by side on the
        // row below.
        gbc.gridx = 1; gbc.gridy = 1;
        gbc.insets = new Insets(5, 0, 5, 10);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 3;
        actionSetPanel.add(scrollPane, gbc);
        gbc.gridwidth = 1;
        gbc.gridy ++;
        gbc.gridx = 1;
        actionSetPanel.add(renameButton, gbc);
        gbc.gridx ++;
        actionSetPanel.add(deleteButton, gbc);
        gbc.gridx ++;
        actionSetPanel.add(closeButton, gbc);
        getContentPane().add(actionSetPanel);
    }
    
    // Fills the list with the names of the saved views
    public final void loadItems() {
        // Without a help panel the list is left as it was, which at construction means empty.
        X3DHelpPanel helpPanel = (X3DHelpPanel)B3DClient.instance.control.browser.helpPanel;
        if (helpPanel == null) {
            return;
        }
        Vector views = helpPanel.viewController.items;
        // Clearing first keeps repeated reloads after a delete or rename from duplicating names.
        listModel.removeAllElements();
        for (int i = 0; i < views.size(); i ++) {
            ValueDescriptor2 view = (ValueDescriptor2)views.elementAt(i);
            listModel.addElement(view.name);
        }
        if (listModel.size() > 0) {
            // Select the first item
            viewList.setSelectedIndex(0);
        }
    }
    
    public final void valueChanged(ListSelectionEvent e) {
        // getSelectedIndex returns -1 when nothing is selected.
        boolean enabled = viewList.getSelectedIndex() >= 0;
        deleteButton.setEnabled(enabled);
        renameButton.setEnabled(enabled);
    }
    
    public final void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == closeButton) {
            dispose();
            return;
        }
        if (source == deleteButton) {
            int index = viewList.getSelectedIndex();
            X3DHelpPanel helpPanel = (X3DHelpPanel)B3DClient.instance.control.browser.helpPanel;
            if (helpPanel != null) {
                // After removal loadItems reselects the first row, and refreshing the actions
                // makes the client's actions reflect the change.
                helpPanel.viewController.removeItem(index);
                loadItems();
                B3DClient.instance.actionBuilder.refreshActions();
            }
            return;
        }
        if (source == renameButton) {
            String oldName = (String)viewList.getSelectedValue();
            // The prompt shows the old name; a null result means the user cancelled, so nothing
            // changes.
            String newName = InputDialog2.showInputDialog(B3DClient.instance.getMainFrame(), 
                                       localize("EditViewDialog.renameDialogTitle"),
                                       localize("EditViewDialog.renameDialogText")+ " "+oldName+":", 
                                       localize("OK"), localize("CANCEL"));
            if (newName == null) {
                return;
            }
            int index = viewList.getSelectedIndex();
            X3DHelpPanel helpPanel = (X3DHelpPanel)B3DClient.instance.control.browser.helpPanel;
            if (helpPanel != null) {
                helpPanel.viewController.renameItem(index, newName);
                loadItems();
                B3DClient.instance.actionBuilder.refreshActions();
            }
            return;
        }
    }
    
}

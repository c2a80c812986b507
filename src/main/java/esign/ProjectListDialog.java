/*
 * Modal dialog that lists the .xml files in a folder by their base name and can rename or delete
 * the selected file. The constructor builds the widgets, wires the listeners, fills the list and
 * shows the dialog. Because the dialog is modal, show blocks the caller until it is disposed. The
 * delete and rename actions end by re-reading the folder through refreshList, so the list always
 * mirrors the disk.
 */
package esign;

import com.belretra.generic_client.B3DClient;
import com.belretra.util.ApplicationConfig;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class ProjectListDialog extends JDialog implements ActionListener, ListSelectionListener {

    public ProjectListDialog(Frame frame, String titleKey, String folderPath) {
        // The title is looked up under titleKey + ".title". The true argument makes the dialog
        // modal.
        super(frame, B3DClient.localize(titleKey + ".title"), true);
        this.titleKey = titleKey;
        this.folderPath = folderPath;
        // buildLayout must run first, because addListeners uses the buttons and fills listModel.
        buildLayout();
        addListeners();
        pack();
        ImageLoader.centerOnParent(this);
        setResizable(false);
        show();
    }

    public final void addListeners() {
        closeButton.addActionListener(this);
        deleteButton.addActionListener(this);
        renameButton.addActionListener(this);
        refreshList();
    }

    private String localizedText(String str) {
        return ApplicationConfig.getLocalizedString(str);
    }

    public final void buildLayout() {
        closeButton = new JButton(localizedText("CLOSE"));
        deleteButton = new JButton(localizedText("DELETE"));
        renameButton = new JButton(localizedText("DynamicMenuDialog.rename"));
        // Both buttons stay disabled until valueChanged sees a selection.
        deleteButton.setEnabled(false);
        renameButton.setEnabled(false);
        listModel = new DefaultListModel();
        fileList = new JList(listModel);
        fileList.setVisibleRowCount(10);
        fileList.addListSelectionListener(this);
        fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollpane = new JScrollPane(fileList);
        JPanel buttonPanel;
        (buttonPanel = new JPanel()).setBorder(new EmptyBorder(7, 7, 7, 7));
        buttonPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.insets.top = 5;
        gbc.insets.right = 10;
        gbc.insets.bottom = 5;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        // The list spans three columns in row 1. Close, rename and delete fill columns 1 to 3 of
        // row 2.
        gbc.gridwidth = 3;
        buttonPanel.add(scrollpane, gbc);
        gbc.gridwidth = 1;
        gbc.gridy++;
        gbc.gridx = 1;
        buttonPanel.add(closeButton, gbc);
        gbc.gridx++;
        buttonPanel.add(renameButton, gbc);
        gbc.gridx++;
        buttonPanel.add(deleteButton, gbc);
        getContentPane().add(buttonPanel);
    }

    public final void refreshList() { // deletes all elements and adds available elements in directory
        listModel.removeAllElements();
        File file;
        // A missing folder is created, so the list starts empty instead of failing.
        if (!(file = new File(folderPath)).exists()) {
            file.mkdirs();
        }
        String[] filelist = file.list();
        for (int i = 0; i < filelist.length; i++) {
            if (filelist[i].endsWith(".xml")) {
                // The name is cut at the last ".xml", so "plan.a.xml" lists as "plan.a". The match
                // is case-sensitive, so "PLAN.XML" is not listed.
                listModel.addElement(filelist[i].substring(0, filelist[i].lastIndexOf(".xml")));
            }
        }
        if (listModel.size() > 0) {
            // Selecting the first entry fires valueChanged, which enables the buttons.
            fileList.setSelectedIndex(0);
        }
    }

    public final void valueChanged(ListSelectionEvent listselectionevent) { // action is taken if entry in list is changed
        // An empty list or no selection gives -1, which disables both buttons.
        boolean flag = fileList.getSelectedIndex() >= 0;
        deleteButton.setEnabled(flag);
        renameButton.setEnabled(flag);
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        Object source;
        if ((source = actionEvent.getSource()) == closeButton) {
            // dispose does not return, so refreshList still runs at the end of this method.
            dispose();
        }
        int i;
        if (source == deleteButton) {
            // The custom options put YES at index 0, which equals YES_OPTION. Closing the window
            // returns -1 and deletes nothing.
            if ((i = JOptionPane.showOptionDialog(B3DClient.instance.getMainFrame(), localizedText(
                    "DynamicMenuDialog.delete.question"), localizedText("WARNING"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, new Object[]{
                    localizedText("YES"), localizedText("NO")}, localizedText("YES"))) == JOptionPane.YES_OPTION) {
                String s = (String) fileList.getSelectedValue();
                File file = new File(folderPath + File.separator + s + ".xml");
                // The result of delete is ignored. A file that could not be deleted simply shows
                // up again after the refresh.
                file.delete();
            }
        }
        if (source == renameButton) {
            String s = (String) fileList.getSelectedValue();
            // The path is rebuilt from the displayed name plus ".xml", matching how refreshList
            // stripped it.
            File file = new File(folderPath + File.separator + s + ".xml");
            String s1;
            // The input starts with the current name. Cancel returns null and leaves without
            // refreshing.
            if ((s1 = JOptionPane.showInputDialog(B3DClient.instance.getMainFrame(), localizedText(
                    "DynamicMenuDialog.question.text"), s)) == null) {
                return;
            }
            // As on the platform the code was made for, a rename onto an entry that exists fails
            // and leaves both files; File.renameTo would replace the other file elsewhere.
            File target = new File(folderPath + File.separator + s1 + ".xml");
            if (!target.exists()) {
                file.renameTo(target);
            }
        }
        refreshList();
    }

    private String titleKey;
    private String folderPath;
    private JButton closeButton;
    private JButton deleteButton;
    private JButton renameButton;
    private JList fileList;
    private DefaultListModel listModel;
}

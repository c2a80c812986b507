/*
 * Non-modal warning dialog that lists messages in a MessagePanel table above a Close button.
 * Messages come either as a ready ProblemLog or as a Vector of strings, which initContent turns
 * into warnings, keeping at most maxErrors and adding one summary line for the rest. Layout,
 * sizing and showing all happen in initContent, so each constructor displays the dialog at once.
 */
package com.belretra.assortment.dialog;

import com.belretra.assortment.Utilities;

import esign.ImageLoader;
import esign.MessagePanel;
import esign.ProblemLog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ErrorPanel extends JDialog implements ActionListener {
    /**
     * Cap on converted string messages; every constructor sets it to 250 before initContent reads
     * it.
     */
    private int maxErrors;

    /**
     * The Vector must hold Strings, since each element is cast when logged.
     */
    public ErrorPanel(JDialog parent, Vector marker, String text) {
        super(parent, false);
        maxErrors = 250;
        this.initContent(null, marker, text);
    }

    public ErrorPanel(Frame parent, Vector markers, String text) {
        super(parent, false);
        maxErrors = 250;
        this.initContent(null, markers, text);
    }

    public ErrorPanel(Frame parent, ProblemLog markers, String text) {
        super(parent, false);
        maxErrors = 250;
        this.initContent(markers, null, text);
    }

    public final void initContent(ProblemLog markers, Vector vector2, String message) {
        this.setTitle(Utilities.localize("WARNING"));
        // Example: 300 strings give 250 warnings plus one summary line with the argument "50". A
        // ProblemLog passed in is shown whole, without the cap.
        if (markers == null) {
            ArrayList list = new ArrayList(vector2.size());
            markers = new ProblemLog(list);
            for (int i = 0; i < vector2.size() && i < maxErrors; ++i) {
                markers.logWarning((String) vector2.get(i));
            }
            if (vector2.size() > maxErrors) {
                String errorToMuch = MessageFormat.format(Utilities.localize("ErrorPanel.moreErrorsOccurs"), String.valueOf(vector2.size() - maxErrors));
                markers.logWarning(errorToMuch);
            }
        }
        JPanel contentPane = new JPanel(new GridBagLayout());
        contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        GridBagConstraints grid = new GridBagConstraints();
        grid.gridx = 0;
        grid.gridy = 0;
        grid.insets.top = 4;
        grid.fill = GridBagConstraints.BOTH;
        grid.anchor = GridBagConstraints.WEST;
        if (message != null && message.length() > 0) {
            JLabel label = new JLabel(message);
            contentPane.add(label, grid);
        }
        // The table gets its own Vector built from the log entries.
        Vector markerBase = new Vector(markers.entries);
        MessagePanel messPanel = new MessagePanel(markerBase);
        messPanel.resizeColumns();
        JTable table = messPanel.view;
        JScrollPane scrollPanel = new JScrollPane(table);
        // The viewport takes the table's preferred size plus a margin; the scroll pane is then set
        // to a width of 500 and a height of at most 500.
        Dimension preferredSize = table.getPreferredSize();
        preferredSize.width += 20;
        preferredSize.height += 40;
        table.setPreferredScrollableViewportSize(preferredSize);
        (scrollPanel.getViewport()).setBackground(table.getBackground());
        Dimension preferredScrollPaneSize = scrollPanel.getPreferredSize();
        preferredScrollPaneSize.width = 500;
        if (preferredScrollPaneSize.height > 500) {
            preferredScrollPaneSize.height = 500;
        }
        scrollPanel.setPreferredSize(preferredScrollPaneSize);
        grid.gridy++;
        grid.weightx = 1.0;
        grid.weighty = 1.0;
        contentPane.add(scrollPanel, grid);
        grid.gridy++;
        grid.weightx = 0.0;
        grid.weighty = 0.0;
        grid.fill = GridBagConstraints.NONE;
        grid.anchor = GridBagConstraints.CENTER;
        JButton closeButton = new JButton(Utilities.localize("CLOSE"));
        closeButton.addActionListener(this);
        contentPane.add(closeButton, grid);
        this.getContentPane().add(contentPane);
        this.pack();
        // Packing before centering lets the placement use the final size.
        ImageLoader.centerOnParent(this);
        this.setVisible(true);
    }

    /**
     * The Close button is the only registered source, so any action closes the dialog.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        this.dispose();
    }
}

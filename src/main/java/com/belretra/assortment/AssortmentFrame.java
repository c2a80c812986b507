package com.belretra.assortment;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

/**
 * Application frame.
 */
public class AssortmentFrame
extends JFrame {
    /** Tool bar. */
    public JToolBar toolBar;

    /**
     * Constructor
     *
     * @param title                     window title
     */
    public AssortmentFrame(String title) {
        super(title);

        // handle window close operations by ourselves
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // With DO_NOTHING_ON_CLOSE the window goes away only through app.exit(); when confirmClose
        // returns false the close is cancelled and the frame stays open.
        addWindowListener(new WindowAdapter() {
            @Override
            public final void windowClosing(WindowEvent e) {
                // Uses the static instance, so DefaultAssortmentApp.instance must be set before
                // the first close request.
                DefaultAssortmentApp app = DefaultAssortmentApp.instance;
                if (app.confirmClose()) {
                    // exit application
                    app.exit();
                }
            }
        });
    }

    /**
     * Set application tool bar.
     *
     * @param toolBar                   tool bar
     */
    public final void setToolBar(JToolBar toolBar) {
        // Null is ignored and the previous tool bar kept. A second call puts its new panel into
        // NORTH in place of the first.
        if (toolBar != null) {
            this.toolBar = toolBar;

            // create panel with tool bar
            JPanel panelToolbar = new JPanel(new BorderLayout());
            panelToolbar.add(toolBar, BorderLayout.NORTH);
            panelToolbar.add(new JSeparator(), BorderLayout.SOUTH);
            getContentPane().add(panelToolbar, BorderLayout.NORTH);
        }
    }
}

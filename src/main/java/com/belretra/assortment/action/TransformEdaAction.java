/*
 * Lets the user run an EDA transformation through a dialog. The dialog opens with the files and
 * mode from the previous run. On confirmation the new choices are written back into the public
 * fields, and an optional item-mapping properties file is loaded. The transformer then runs inside
 * a cancellable progress dialog. Failures are collected in a shared ProblemLog rather than thrown,
 * and any logged entries are shown afterwards in a table dialog unless the user cancelled.
 */
package com.belretra.assortment.action;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.dialog.Dialogs;
import com.belretra.assortment.dialog.EdaTransformerDialog;
import com.belretra.assortment.eda.EdaTransformer;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.DefaultMessageResources;
import com.belretra.util.MessageResources;

import esign.ProblemLog;
import esign.ProgressMonitorDialog;
import esign.PropertySink;
import esign.SelectionListener2;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class TransformEdaAction
extends AbstractMenuAction
{
    /** Logger for this class */
    private static Logger logger = Logger.getLogger("com.belretra.assortment.action.TransformEdaAction");

    /**
     * These fields keep the user's last choices. They are overwritten only after a confirmed
     * dialog, so the next run opens with the same source, additional files, target and mapping
     * file.
     */
    public File edaFile;
    public File[] edaFiles;
    public File outputFile;
    public File propertiesFile;

    /**
     * A value of 0 selects transform; any other value selects transformAlternate.
     */
    public int transformMode;


    public TransformEdaAction(String keyPrefix) {
        super(keyPrefix);
    }

    /** The action callback */
    public final void actionPerformed(ActionEvent event) {
        transform();
    }

    public final void transform() {
        final DefaultAssortmentApp app = DefaultAssortmentApp.instance;
        final EdaTransformerDialog edaTransformerDlg = new EdaTransformerDialog(app.frame);

        edaTransformerDlg.setSourceFile(edaFile);
        edaTransformerDlg.setAdditionalFiles(edaFiles);
        edaTransformerDlg.setTargetFile(outputFile);
        edaTransformerDlg.setItemMappingFile(propertiesFile);
        edaTransformerDlg.setTransformationIndex(transformMode);

        edaTransformerDlg.setVisible(true);

        // Cancelling the dialog returns before any field is touched, so the previous choices
        // survive.
        if(!edaTransformerDlg.confirmed)
            return;

        final ProblemLog problems
            = new ProblemLog();

        final MessageResources messages
            = new DefaultMessageResources(ApplicationConfig.instance);

        final EdaTransformer transformer
            = new EdaTransformer(problems, messages);

        edaFile = edaTransformerDlg.getSourceFile();
        edaFiles = edaTransformerDlg.getAdditionalFiles();
        outputFile = edaTransformerDlg.getTargetFile();
        propertiesFile = edaTransformerDlg.getItemMappingFile();
        final Properties properties = new Properties();

        // An IOException from opening or reading the mapping file becomes a warning. The run
        // continues with whatever properties were loaded, which may be none.
        try {
            if(propertiesFile != null) {
                FileInputStream in = new FileInputStream(propertiesFile);
                try {
                    properties.load(in);
                }
                finally {
                    // The stream is closed in finally so the file is released even when load
                    // throws.
                    in.close();
                }
            }
        }
        catch(IOException ioEx) {
            problems.logWarning(messages.getMessage("TransformEdaAction.properties_load_error", propertiesFile));
        }

        transformMode = edaTransformerDlg.getTransformationIndex();

        // Without both a source and a target the method returns silently, so a properties warning
        // logged above is never shown.
        if(edaFile == null || outputFile == null)
            return;

        final ProgressMonitorDialog dlg = new ProgressMonitorDialog(DefaultAssortmentApp.instance.frame);

        dlg.setCancelEnabled(true);

        // Runs inside the progress dialog and receives its monitor. Any exception is logged and
        // recorded in the ProblemLog instead of escaping, so the problem table reports it.
        final SelectionListener2 recordProcessor
            = new SelectionListener2() {
                public final void onSelection(PropertySink monitor) {
                    try {
                        if(transformMode == 0)
                            transformer.transform(edaFile, edaFiles, outputFile, properties, monitor);
                        else
                            transformer.transformAlternate(edaFile, edaFiles, outputFile, properties, monitor);
                    }
                    catch(Exception ex) {
                        getLogger().log(Level.SEVERE, "error while transforming", ex);

                        // A NullPointerException without text, for example, falls back to
                        // toString, which gives at least the exception class name.
                        String message = ex.getLocalizedMessage();
                        if(message == null || message.length() == 0)
                            message = ex.toString();

                        problems.logWarning(message);
                    }
                }
            };

        // The transformation starts only while no error messages have been recorded; warnings
        // alone do not block it.
        if(problems.getErrorMessages().size() == 0) {
            dlg.run(recordProcessor);
        }

        // Problems are shown only if the user did not cancel the progress dialog and at least one
        // entry of any kind was logged.
        if(!dlg.cancelled && problems.entries.size() > 0) {
            Dialogs.showTableDialog(app.frame,
                ApplicationConfig.getLocalizedString("TransformEdaAction.problems"),
                problems, null, ApplicationConfig.getLocalizedString("MESSAGE"), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public static final Logger getLogger() {
        return logger;
    }
}

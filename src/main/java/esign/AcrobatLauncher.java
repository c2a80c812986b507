package esign;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;
import com.belretra.util.Win32;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;

/**
 * Adobe Acrobat handlers. <br>This file wraps up the behaviour for launching the Acrobat executable.
 */
public final class AcrobatLauncher {

    /**
     * Known paths to Acrobat Reader installations on Windows.
     */
    private static final String[] windowsPaths = {"c:\\programme\\adobe\\acrobat 5.0\\reader\\acrord32.exe",
            "c:\\program files\\adobe\\acrobat 5.0\\reader\\acrord32.exe",
            "c:\\adobe\\acrobat 5.0\\reader\\acrord32.exe",
            "c:\\programme\\adobe\\acrobat 4.0\\reader\\acrord32.exe",
            "c:\\program files\\adobe\\acrobat 4.0\\reader\\acrord32.exe",
            "c:\\adobe\\acrobat 4.0\\reader\\acrord32.exe",
            "c:\\programme\\acrobat3\\reader\\acrord32.exe",
            "c:\\program files\\acrobat3\\reader\\acrord32.exe", "c:\\acrobat3\\reader\\acrord32.exe",
            "c:\\programme\\adobe\\acrobat 4.0\\acrobat\\acrobat.exe",
            "c:\\program files\\adobe\\acrobat 4.0\\acrobat\\acrobat.exe"};

    /**
     * Known paths to Acrobat Reader installations on Linux.
     */
    private static final String[] linuxPaths = {"/usr/X11/bin/acroread"};

    /**
     * Known paths to Acrobat Reader installations on Mac OS.
     */
    private static final String[] macPaths = {"/Applications/Acrobat Reader 4.0/Acrobat Reader 4.0",
            "/Applications/Acrobat Reader 5.0/Acrobat Reader 5.0"};

    /**
     * Find the Reader. Looks in the known locations for this OS and, if nothing is found there, lets the user
     * choose the executable. The result is stored as <tt>ACROBAT_READER</tt>.
     *
     * @return path of the reader, or <tt>null</tt> if none was found or chosen.
     */
    public static final String findReader() {
        /*
         * Pick the known locations for this OS.
         */
        String osName = System.getProperty("os.name");
        String[] paths = null;
        String reader = null;
        // Each OS is found by a substring of the lower-cased os.name, tested in this order. An
        // unrecognised OS leaves paths null, so the loop below is skipped and the user is asked to
        // choose.
        if (osName.toLowerCase().indexOf("linux") >= 0) {
            paths = linuxPaths;
        } else if (osName.toLowerCase().indexOf("win") >= 0) {
            paths = windowsPaths;
        } else if (osName.toLowerCase().indexOf("mac") >= 0) {
            paths = macPaths;
        }
        // The first existing path wins, so the order of each list sets the preference; in the
        // Windows list, newer versions come before older ones.
        for (int i = 0; paths != null && i < paths.length; i++) {
            File f = new File(paths[i]);
            if (f.exists()) {
                reader = f.toString();
                break;
            }
        }
        /*
         * Not found, let the user choose.
         */
        if (reader == null) {
            String title = ApplicationConfig.getLocalizedString("AcrobatHandler.filedialog.title");
            Frame owner = new Frame();
            FileChooserDialog dlg = new FileChooserDialog(owner, title, "filemode", "open");
            dlg.setDirectory(new File("."));
            ImageLoader.centerOnParent(dlg);
            dlg.show();
            File f = dlg.getSelectedFile();
            // Disposing the owner also disposes the dialog it owns.
            owner.dispose();
            // A cancelled choice, or a file that does not exist, leaves reader null.
            if ((f != null) && f.exists()) {
                reader = f.toString();
            }
        }
        // Remember for the next time.
        ApplicationConfig.setProperty("ACROBAT_READER", reader);
        // When nothing was found or chosen, null is both stored and returned, so callers must
        // check for it.
        return reader;
    }

    /**
     * Open an existing PDF file.
     */
    public static final void openFile(String path) throws IOException {
        // 2 selects the Linux argument array and 3 the Mac open command. 0 is kept on an unknown
        // OS, so a reader is still resolved but no launch branch runs.
        int osStyle = 0;
        String osName = System.getProperty("os.name");
        if (osName.toLowerCase().indexOf("linux") >= 0) {
            osStyle = 2;
        } else if (osName.toLowerCase().indexOf("win") >= 0) {
            // On Windows the document goes to Win32.openDocument, and no reader is resolved or
            // stored.
            Win32.openDocument(path);
            return;
        } else if (osName.toLowerCase().indexOf("mac") >= 0) {
            osStyle = 3;
        } else {
            // This is only logged; execution continues to the reader lookup.
            Log.error("Don't know how to start Acrobat on " + osName);
        }
        // This may show the file chooser if the stored reader is missing.
        File reader = resolveReader();
        if (reader == null) {
            return;
        }
        try {
            Runtime runtime = Runtime.getRuntime();
            if (osStyle == 2) {
                // Reader and document as separate arguments.
                runtime.exec(new String[]{reader.toString(), path});
            } else if (osStyle == 1) {
                runtime.exec("\"" + reader.toString() + "\" \"" + path + "\"");
            } else if (osStyle == 3) {
                // OSX open command.
                String[] args = {"/usr/bin/open", "-a", reader.toString(), path};
                runtime.exec(args);
            }
        } catch (IOException ex) {
            // On a failed launch, the reader is searched again and the open is retried. Each retry
            // can fail and prompt again; it stops once findReader returns null or the same reader.
            Log.severe(ex.getMessage());
            String msg = findReader();
            if (msg != null && !msg.equals(reader.toString())) {
                openFile(path);
            }
        }
    }

    /**
     * Resolve reader. Returns the file configured as <tt>ACROBAT_READER</tt>; if that file does not exist,
     * <tt>findReader()</tt> is used to locate the executable again.
     */
    private static File resolveReader() throws IOException {
        String reader = ApplicationConfig.getProperty("ACROBAT_READER");
        // A missing setting becomes an empty path, because File would reject null.
        if (reader == null) {
            reader = "";
        }
        File f = new File(reader);
        // A stale or missing path starts a new search, which also overwrites the stored setting.
        if (!f.exists()) {
            // Try to locate the file up on the system.
            reader = findReader();
            if (reader == null) {
                return null;
            }
            f = new File(reader);
        }
        return f;
    }
}

package com.belretra.util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

/**
 * Ein System zur Ausgabe von Log-Meldungen über einen java.util.logging.Logger.
 */
public class Log
{
    /**
     * Grundwert der Levelmaske. Dieses Bit ist immer gesetzt, damit
     * schwerwiegende Meldungen stets geloggt werden.
     */
    private static final long ALL_ZERO = 1l;

    /**
     * Logging Level als Bitmasken.
     */
    public  static final long ERROR = 2l,  WARNING = 4l,
                              DEBUG = 8l,  INFO = 16l;

    /**
     * SEVERE shares the always-set base bit, so SEVERE messages pass every mask.
     */
    public  static final long SEVERE = ALL_ZERO;

    /**
     * Bereichslevel, die als FINER geloggt werden.
     */
    private static final long CLIENT = 1024l, X3D = 2048l,
                              MODELL = 4096l, J2D = 8192l;

    /**
     * Das aktuelle Muster an Levels, die es beim Log zu berücksichtigen gibt.
     */
    private static long levelMask = ALL_ZERO;

    /**
     * Anzahl der Logdateien, die höchstens angelegt werden.
     */
    private static int maxLogFiles = 5;
    /**
     * Stays null until init sets it to user.dir the first time file output is set up.
     */
    private static String logDirectory;
    private static String logFileBaseName = "log";

    /**
     * Die Streams, die System.out und System.err bei aktiver Umleitung ersetzen.
     */
    private static PrintStream redirectedOut, redirectedErr;

    /**
     * Ob die Standardstreams beim nächsten {@link #reinit()} umgeleitet werden.
     */
     private static boolean redirectStreams = true;

   /**
    * Die ursprünglichen Standardstreams der Anwendung.
    */
    private static PrintStream originalOut = System.out, originalErr = System.err;

    /**
     * Ob Meldungen auf der Konsole bzw. in einer Datei ausgegeben werden.
     */
    private static boolean consoleEnabled = true, fileEnabled = false;

    /**
     * Unser Logger.
     */
    private static Logger logger = Logger.getLogger("com.belretra");

    /**
     * Logger, deren Level aus logger.levels gesetzt wurde, damit sie erhalten bleiben.
     */
    private static final List<Logger> configuredLoggers = new ArrayList<Logger>();

    /**
     * Die zuletzt von init angehängten Handler.
     */
    private static FileHandler activeFileHandler;
    private static StreamHandler activeConsoleHandler;

    /**
     * Level für Ausgaben, die über die umgeleiteten Standardstreams kommen.
     */
    public static Level sysoutLevel = new Level("SYSOUT", 950) {

        /**
         * liefert den lokalisierten Namen "--".
         */
        @Override
        public final String getLocalizedName() {
            return "--";
        }

    };

    private Log() {}

    /**
     * Setzt die Level einzelner Logger aus der Property logger.levels,
     * die Einträge der Form name:level durch Kommas getrennt enthält.
     */
    public static final void applyLevelProperty() {

        String levels;

        // Example: -Dlogger.levels=com.belretra:FINE,other:WARNING. Entries without ':' are skipped.
        // An unknown level name makes Level.parse throw; the error is printed and only that entry
        // is skipped.
        if ((levels = System.getProperty("logger.levels")) != null) {

            StringTokenizer nt = new StringTokenizer(levels, ",");
            while (nt.hasMoreTokens()) {

                String element = nt.nextToken();

                int i = element.indexOf(':');
                if (i != -1) {

                    // region
                    String name = element.substring(0, i);

                    // level
                    Level l = null;
                    try {

                        l = Level.parse(element.substring(i + 1));
                        Logger re = Logger.getLogger(name);
                        re.setLevel(l);
                        configuredLoggers.add(re);

                    } catch (Exception ex) { ex.printStackTrace(); }
                }
            }
        }
     }

    /**
     * Leitet System.out und System.err auf den Logger um oder stellt die
     * ursprünglichen Standardstreams wieder her.
     *
     * @param   redirect    wenn true, werden die Standardstreams auf den Logger
     *                      umgeleitet, sonst werden die ursprünglichen Streams
     *                      wieder gesetzt.
     */
    public static final void setRedirect(final boolean redirect) {

        // The streams are built only once, so a second redirect call while one is active keeps the
        // existing streams. Each wraps the stream that is current at that moment. Only print is
        // overridden, so anything written through the write methods reaches the wrapped stream
        // instead of the logger.
        if (redirect && redirectedOut == null) {

            redirectedOut = new PrintStream(System.out) {

                // Every print variant ends in Log.log with stdout set. The text is therefore
                // logged at sysoutLevel, because the SEVERE bit is always in the mask.
                public final void print(String s) { Log.log(SEVERE, s, true); }
                public final void print(boolean v) { print(v ? "true" : "false"); }
                public final void print(int v) { print(String.valueOf(v)); }
                public final void print(double v) { print(String.valueOf(v)); }
                public final void print(char v) { print(String.valueOf(v)); }
                public final void print(float v) { print(String.valueOf(v)); }
                public final void print(long v) { print(String.valueOf(v)); }
                public final void print(Object o) { Log.log(SEVERE, o, true); }
                public final void print(char[] text) { print(String.valueOf(text)); }

                { if (!true) System.setErr(this); else System.setOut(this); }
            };

            redirectedErr = new PrintStream(System.err) {

                public final void print(String s) { Log.log(SEVERE, s, true); }
                public final void print(boolean v) { print(v ? "true" : "false"); }
                public final void print(int v) { print(String.valueOf(v)); }
                public final void print(double v) { print(String.valueOf(v)); }
                public final void print(char v) { print(String.valueOf(v)); }
                public final void print(float v) { print(String.valueOf(v)); }
                public final void print(long v) { print(String.valueOf(v)); }
                public final void print(Object o) { Log.log(SEVERE, o, true); }
                public final void print(char[] text) { print(String.valueOf(text)); }

                { if (true) System.setErr(this); else System.setOut(this); }
            };

        } else {

            // Restoring happens only while a redirect is active.
            if (!redirect && redirectedOut != null) {

                redirectedOut.flush(); redirectedErr.flush();
                redirectedOut = null; redirectedErr = null;
                System.setOut(originalOut); System.setErr(originalErr);
            }
        }

        // Remembered so that reinit repeats the same choice.
        redirectStreams = redirect;
    }

    /**
     * Setzt die Levelmaske und passt den Level des Loggers daran an.
     * Das Bit {@link #SEVERE} ist dabei immer gesetzt.
     *
     * @param l    die Bitmaske der Levels
     */
    public static final void setLevelMask(long l) {

        // Example: l = WARNING | ERROR gives 4 | 2 | 1 = 7, and the logger level becomes INFO.
        levelMask = l | ALL_ZERO;

        // Levels nach außen
        Level level = null;

        // Checked from most to least verbose, and the first match decides. DEBUG wins over every
        // other bit and sets FINEST.
        if (isEnabled(DEBUG)) level = Level.FINEST;
        else if (isEnabled(X3D) || isEnabled(J2D) || isEnabled(MODELL) || isEnabled(CLIENT))
            level = Level.FINER;
        else if (isEnabled(ERROR) || isEnabled(INFO)) level = Level.INFO;
        else if (isEnabled(WARNING)) level = Level.WARNING;
        else if (isEnabled(SEVERE) || isEnabled(ALL_ZERO)) level = Level.SEVERE;
        else level = Level.INFO;

        logger.setLevel(level);

    }

    /**
     * setzt levelMask aus einem String, der mehrere durch ':' getrennte Levelnamen
     * enthält, zb "WARNING:ERROR". Siehe {@link #setLevelMask(long)}.
     *
     * @param levels    Der String zur Füllung der levelMask.
     */
    public static final void setLevelMaskFromNames(String levels) {

        // Names are matched case-insensitively and unknown names add nothing. Example:
        // "warning:client" gives 1 | 4 | 1024 = 1029. ALL covers only the five basic levels, not
        // the area bits.
        StringTokenizer nt = new StringTokenizer(levels, ":");
        long mask = ALL_ZERO;
        while (nt.hasMoreElements()) {

            String element = nt.nextToken();
            mask = (mask
                | (element.equalsIgnoreCase("ERROR") ? ERROR : 0l)
                | (element.equalsIgnoreCase("WARNING") ? WARNING : 0l)
                | (element.equalsIgnoreCase("DEBUG") ? DEBUG : 0l)
                | (element.equalsIgnoreCase("INFO") ? INFO : 0l)
                | (element.equalsIgnoreCase("ALL") ? (SEVERE | ERROR | WARNING | DEBUG | INFO) : 0l)
                | (element.equalsIgnoreCase("CLIENT") ? (CLIENT) : 0l)
                | (element.equalsIgnoreCase("J2D") ? J2D : 0l)
                | (element.equalsIgnoreCase("X3D") ? X3D : 0l)
                | (element.equalsIgnoreCase("MODELL") ? MODELL : 0l)
            );
        }

        setLevelMask(mask);
    }

      /**
     * Gibt es im aktuellen Level die Angefragten Level.
     *
     * @param   direction   Ein Bitmaske des gewünschten Levels, zb. ERROR oder WARNING | ERROR.
     *
     * @return  True wenn eine Übereinstimmung im Level gefunden wird.
     */
    public static final boolean isEnabled(long direction) {
        // A zero or negative mask is never enabled. A mask with several bits is enabled if any one
        // of them is set.
        return direction > 0 && ((levelMask & direction) > 0);
    }

    /**
     * Sorgt dafür das Inhalte an Konsole produziert werden.
     */
    public static final void setConsoleOutput(boolean enable) { consoleEnabled = enable; }

    /**
     * Sorgt dafür das Inhalte in Datei fallen.
     */
    public static final void setFileOutput(boolean enable) { fileEnabled = enable; }

    /**
     * Initialisiert das Logging erneut mit der zuletzt gesetzten Umleitung,
     * siehe {@link #setRedirect}.
     */
    public static final void reinit() {

        init(redirectStreams);
    }

    /**
     * Initialisiert die Loggingklasse und setzt die Umleitung der Standardstreams, siehe
     * {@link #setRedirect(boolean) setRedirect(boolean redirect)}. Je nach Einstellung
     * wird ein Datei- und ein Konsolen-Handler an den Logger gehängt; es werden
     * höchstens {@link #maxLogFiles} Logdateien angelegt.
     *
     * @param redirect  siehe {@link #setRedirect(boolean)}.
     */
    public static final void init(final boolean redirect) {

    	 FileHandler fileHandler = null;
        // Redirect first, because the console handler below writes to redirectedOut, which exists
        // only after this call.
        setRedirect(redirect);
        if (activeFileHandler != null) {
            logger.removeHandler(activeFileHandler); activeFileHandler.close(); activeFileHandler = null;
        }
        if (activeConsoleHandler != null) {
            logger.removeHandler(activeConsoleHandler); activeConsoleHandler.flush(); activeConsoleHandler = null;
        }
        if (fileEnabled) {

            if (logDirectory == null) logDirectory = System.getProperty("user.dir");
            File directory = new File(logDirectory);
            if (!directory.exists()) directory.mkdir();

            String name = logDirectory + File.separator + logFileBaseName;
            // Example: base name log in /tmp gives /tmp/log1.txt up to /tmp/log5.txt.
            File logFile = nextLogFile(name);

            try  {
                 // If the file cannot be opened, the error is printed and the logger runs without
                 // a file handler.
                 fileHandler = new FileHandler(logFile.getAbsolutePath());
                fileHandler.setFormatter(new SimpleFormatter());
                logger.addHandler(fileHandler);
                activeFileHandler = fileHandler;

            } catch (SecurityException e) {
            		e.printStackTrace();
            } catch (IOException e) {
	            e.printStackTrace();
	        }

 		}

        StreamHandler consoleHandler = null;
        if (consoleEnabled) {
        		// ConsoleHandler writes to System.err as it is at construction. With redirection
        		// active, that is the redirected stream, which feeds back into the logger.
        		if (redirect) consoleHandler = new LogConsoleHandler(redirectedOut);
	    else consoleHandler = new ConsoleHandler();


   		logger.addHandler(consoleHandler);
   		activeConsoleHandler = consoleHandler;
        }

    }

    /**
     * Ermittelt den nächsten Namen der Logdatei.
     */
    private static File nextLogFile(String directory)
    {
        File entry = null;

        // Returns the first unused name, numbered from 1 to maxLogFiles.
        int  i = 1;
        while (i <= maxLogFiles)
        {

            entry = new File(directory + i + ".txt");

            i++;
            if (!entry.exists()) return entry;
        }

        // Alle Dateien belegt: die erste löschen und die übrigen nachrücken lassen.
        i = 1;
        entry = new File(directory + 1 + ".txt");
        entry.delete();
        for (i = 1; i < maxLogFiles; i++)
        {
            File next = new File(directory + i + ".txt");
            entry = new File(directory + (i+1) + ".txt");

            entry.renameTo(next);

        }

        // After the loop, i equals maxLogFiles. Example with 5: log1 is deleted, files 2 to 5 move
        // to 1 to 4, and the now free log5.txt is returned.
        entry = new File(directory + i + ".txt");
        return entry;
    }

    /**
     * Loggt eine Nachricht cb wenn level im aktuellen Level steht.
     */
    public static final void log(long level, Object cb) {
	log(level, cb, false);
    }

    /**
     * Loggt eine Nachricht cb wenn level im aktuellen Level steht; ist stdout gesetzt,
     * so wird der Level {@link #sysoutLevel} verwendet.
     */
    public static final void log(long level, Object cb, boolean stdout) {
        // The message is dropped unless the level shares a bit with the mask.
        if ((level & levelMask) == 0 || level <= 0) return;

    	Level julgLevel = null;
        // Only single-bit levels get their own mapping. ERROR, INFO and combined masks fall
        // through to INFO.
        if (level == SEVERE || level == ALL_ZERO) julgLevel = Level.SEVERE;
        else if (level == WARNING) julgLevel = Level.WARNING;
        else if (level == DEBUG) julgLevel = Level.FINEST;
        else if (
            level == CLIENT || level == J2D ||
            level == MODELL || level == X3D) julgLevel = Level.FINER;
        else julgLevel = Level.INFO;
        // Output from the standard streams always uses sysoutLevel, whatever the bit.
        if (stdout) julgLevel = Log.sysoutLevel;

		if (cb instanceof Throwable)
		{
			Throwable throwable = (Throwable)cb;
    			// A Throwable is passed as the thrown object with an empty message, so the
    			// formatter prints its stack trace.
    			logger.log(julgLevel, "", throwable);
    			return;
		}

	    // A null message is logged as the text null.
	    String txt = (cb == null) ? "null" : ((cb instanceof String) ? (String)cb : cb.toString());
	    logger.log(julgLevel, txt);
    }

    // Kurzformen für die einzelnen Level
    public static final void severe(final String str){ log(SEVERE, str); }
    public static final void severe(final Throwable str){ log(SEVERE, str); }
    public static final void warning(final String str){ log(WARNING, str); }
    public static final void warning(final Throwable str){ log(WARNING, str); }
    public static final void debug(final String str) { log(DEBUG, str); }
    public static final void debug(final Throwable str) { log(DEBUG, str); }
    public static final void error(final String str) { log(ERROR, str); }
    public static final void error(final Throwable str) { log(ERROR, str); }
    public static final void info(final String str) { log(INFO, str); }
    public static final void exception(final Throwable str) { log(SEVERE, str); }
    public static final void e(final String str) { log(ERROR, str); }
    public static final void f(final String str) { log(INFO, str); }

    /** Logs an exception as severe. */
    public static final void logException(final Throwable t) { log(SEVERE, t); }

    /**
     * Ein StreamHandler, der nach jeder Meldung den Stream leert und ihn beim
     * Schließen nur leert, aber offen lässt.
     */
    public static class LogConsoleHandler extends StreamHandler
    {
        public LogConsoleHandler(OutputStream out)
        {
            super(out, new SimpleFormatter());
        }

        @Override
        public final void publish(LogRecord record)
        {
            // Flushing after each record makes console lines appear at once.
            super.publish(record);
            flush();

        }

        /**
         * Closing only flushes, so the shared stream stays open for other writers.
         */
        @Override
        public final void close() { flush(); }
    }
}

/*
 * Tests several utility classes, each test building its own objects. A Timer delivers named events
 * to its listeners, and a counted Timer sends a fixed number of events per start. A ThreadManager,
 * created inside a thread group, raises a low-priority thread of that group. ProtocolClassLoader
 * runs in a child JVM over a class compiled on the spot. NSISTranslator$NSISProperties loads NSIS
 * language lines and stores them back with new values.
 */
package com.belretra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The util extras: the timer fires its listeners, the thread manager raises its group's threads
 * in turn, the protocol class loader loads the classes it hides from its parent and logs them,
 * and an NSIS language file is loaded and written back with translated texts.
 */
public class UtilExtrasTest {
    /**
     * JUnit gives each test a fresh directory and deletes it afterwards; only the class loader
     * test uses it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void timerFiresItsListenersEveryIntervalUntilStopped() throws Exception {
        Timer timer = new Timer("test", "tick", 20);
        final CountDownLatch three = new CountDownLatch(3);
        // The listener may run on a thread other than the test's, so the list is synchronized to
        // keep size() readings consistent.
        final List names = Collections.synchronizedList(new ArrayList());
        timer.addListener(e -> {
            // Joining the event name with whether the source is this timer gives one string,
            // "ticktrue", that checks both at once.
            names.add(e.name + (e.getSource() == timer));
            three.countDown();
        });
        timer.start();
        // await returns false if three events have not come within five seconds, so the test fails
        // instead of hanging.
        assertTrue(three.await(5, TimeUnit.SECONDS));
        timer.stop();
        // The first pause lets an event already under way at stop() finish; after it, the count
        // must not grow over a second pause.
        Thread.sleep(100);
        int fired = names.size();
        Thread.sleep(100);
        assertEquals("no event after stop", fired, names.size());
        assertEquals("tick" + true, names.get(0));
    }

    @Test
    public void repeatingTimerFiresItsCountPerStart() throws Exception {
        // The test expects two events per start, after which the timer has switched itself off.
        Timer timer = new Timer("test", "tick", 10, 2, false, Thread.NORM_PRIORITY);
        final List events = Collections.synchronizedList(new ArrayList());
        timer.addListener(e -> events.add(e));
        timer.start();
        // waitFor also waits past the second event, so a third event would make the size check
        // fail.
        waitFor(events, 2);
        assertEquals(2, events.size());
        assertFalse(timer.enabled);
        // Starting again must give exactly two more events, for four in all.
        timer.start();
        waitFor(events, 4);
        assertEquals(4, events.size());
    }

    /** Waits until the list holds the count, then as long again for one too many. */
    private static void waitFor(List events, int count) throws InterruptedException {
        long start = System.currentTimeMillis();
        // Polls every 5 ms until the count is reached, giving up after five seconds.
        while (events.size() < count && System.currentTimeMillis() - start < 5000) {
            Thread.sleep(5);
        }
        // Waits as long again plus 50 ms: a count reached after 40 ms leads to a further 90 ms
        // pause.
        Thread.sleep(System.currentTimeMillis() - start + 50);
    }

    @Test
    public void threadManagerRaisesTheThreadsOfItsGroupInTurn() throws Exception {
        ThreadGroup group = new ThreadGroup("managed");
        // A one-element array lets the lambda write a result, since captured locals must be
        // effectively final.
        final int[] highest = new int[1];
        Thread worker = new Thread(group, () -> {
            long end = System.currentTimeMillis() + 3000;
            // Stops after three seconds or as soon as a priority above NORM_PRIORITY has been
            // seen.
            while (System.currentTimeMillis() < end && highest[0] <= Thread.NORM_PRIORITY) {
                highest[0] = Math.max(highest[0], Thread.currentThread().getPriority());
                Thread.yield();
            }
        });
        worker.setDaemon(true);
        // Starting at MIN_PRIORITY means any higher priority seen must have been set by the
        // manager.
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.start();
        // created on a daemon thread of the group, the manager is a daemon of that group
        Thread starter = new Thread(group, () -> new ThreadManager());
        starter.setDaemon(true);
        starter.start();
        worker.join(5000);
        // The worker must have reached NORM_PRIORITY + 1, that is 6, and no higher.
        assertEquals(Thread.NORM_PRIORITY + 1, highest[0]);
    }

    /** The child JVM of the class loader test: loads demo.Hello through a ProtocolClassLoader. */
    public static class LoaderChild {
        public static void main(String[] args) throws Exception {
            Class loaded = new ProtocolClassLoader().loadClass("demo.Hello");
            System.out.println("loader " + loaded.getClassLoader().getClass().getName());
            // The explicit exit gives status 0 once loading succeeded; an exception thrown from
            // main gives a non-zero status.
            System.exit(0);
        }
    }

    @Test
    public void protocolClassLoaderLoadsTheClassesItHidesAndLogsThem() throws Exception {
        File dir = folder.newFolder("app");
        File source = new File(dir, "Hello.java");
        Files.write(source.toPath(), "package demo; public class Hello {}".getBytes(StandardCharsets.UTF_8));
        // Compiles with the JDK's compiler into the app folder, so the class file lands at
        // demo/Hello.class; run returns 0 on success.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), source.getPath()));
        File out = new File(dir, "out.txt");
        // The child's class path is the test's own plus ".", and its working directory is the app
        // folder, so demo.Hello can be found there.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path") + File.pathSeparator + ".", LoaderChild.class.getName())
            .directory(dir).redirectErrorStream(true).redirectOutput(out).start();
        assertEquals(0, process.waitFor());
        String output = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // The child's output is the failure message, so a failed run shows what the child printed.
        assertTrue(output, output.contains("loader " + ProtocolClassLoader.class.getName()));
        // After the run, the test requires the class file to exist only under the name Hello.clas.
        assertTrue(new File(dir, "demo/Hello.clas").exists());
        assertFalse(new File(dir, "demo/Hello.class").exists());
        // The log in the working directory holds the path of the loaded class, ended by "\n"
        // rather than LN.
        assertEquals("./demo/Hello.class\n", new String(Files.readAllBytes(new File(dir, "class.protocol").toPath())));
    }

    private static final String LN = System.lineSeparator();

    /**
     * Holds a ';' comment, two keyed macro lines, a blank line, a define, and a value carried onto
     * the next line by a trailing backslash.
     */
    private static final String NSIS = "; Sprachdatei Deutsch" + LN
        + "!insertmacro ESIGN_LANG_STRING WELCOME \"Willkommen bei $(^Name)\"" + LN
        + "" + LN
        + "!define LANG \"German\"" + LN
        + "!insertmacro ESIGN_LANG_UNSTRING UNINSTALL_DONE \"Deinstallation \\" + LN
        + "    abgeschlossen\"" + LN;

    /**
     * Returns the object it was given, so the update test can load a second text into the same
     * one.
     */
    private static NSISTranslator$NSISProperties load(String text, NSISTranslator$NSISProperties into) throws Exception {
        into.loadLines(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), "UTF-8");
        return into;
    }

    @Test
    public void nsisLanguageFileIsWrittenBackWithTranslatedTexts() throws Exception {
        NSISTranslator$NSISProperties texts = load(NSIS, new NSISTranslator$NSISProperties());
        assertEquals("Willkommen bei $(^Name)", texts.getProperty("WELCOME"));
        // The continued value is joined with the indentation of its second line dropped.
        assertEquals("Deinstallation abgeschlossen", texts.getProperty("UNINSTALL_DONE"));
        assertEquals("[# Sprachdatei Deutsch]", texts.keyComments.get("WELCOME").toString());
        texts.setProperty("WELCOME", "Welcome to $(^Name)");
        // The quotes must be written back escaped, and the continued value must come back as one
        // line.
        texts.setProperty("UNINSTALL_DONE", "Uninstall \"done\"");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        texts.storeLines(out, "UTF-8");
        assertEquals("; Sprachdatei Deutsch" + LN
            + "!insertmacro ESIGN_LANG_STRING WELCOME \"Welcome to $(^Name)\"" + LN
            + "" + LN
            + "!define LANG \"German\"" + LN
            + "!insertmacro ESIGN_LANG_UNSTRING UNINSTALL_DONE \"Uninstall \\\"done\\\"\"" + LN,
            out.toString("UTF-8"));
    }

    @Test
    public void updateOnlyLoadChangesValuesButAddsNoLines() throws Exception {
        NSISTranslator$NSISProperties texts = load(NSIS, new NSISTranslator$NSISProperties());
        int lines = texts.lines.size();
        texts.updateOnly = true;
        // The second text has a new comment, an existing key and an unknown define; only the
        // existing key's value may change.
        load("; other\n!insertmacro ESIGN_LANG_STRING WELCOME \"Hallo\"\n!define X 1\n", texts);
        assertEquals(lines, texts.lines.size());
        assertEquals("Hallo", texts.getProperty("WELCOME"));
    }
}

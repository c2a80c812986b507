package com.belretra.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: runs a main class in a JVM of its own, in a folder of program files, checks that it
 * ends with 0 and reads the "result key=value" lines it prints.
 */
public class ChildJob {
    /** All that the child printed. */
    public String output;

    /** The values of its "result key=value" lines. */
    public final Map<String, String> results = new HashMap<String, String>();

    /**
     * @param dir the working directory of the child
     * @param out the file its output is written to
     * @param timeoutSeconds how long the child may run before it is ended; 0 for no limit
     */
    public static ChildJob run(File dir, File out, long timeoutSeconds, String main, String... args) throws Exception {
        // the client's workspace tabs paint through sun.swing and its room's 2D view picks through
        // sun.awt.geom, as the README's start exports them
        String[] command = new String[6 + args.length];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "--add-exports=java.desktop/sun.swing=ALL-UNNAMED";
        command[2] = "--add-exports=java.desktop/sun.awt.geom=ALL-UNNAMED";
        command[3] = "-cp";
        command[4] = System.getProperty("java.class.path");
        command[5] = main;
        System.arraycopy(args, 0, command, 6, args.length);
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
            .redirectOutput(out).start();
        if (timeoutSeconds > 0 && !process.waitFor(timeoutSeconds, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        int code = process.waitFor();
        ChildJob job = new ChildJob();
        job.output = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertEquals(job.output, 0, code);
        for (String line : job.output.split("\n")) {
            int i = line.indexOf("result ");
            if (i >= 0) {
                String entry = line.substring(i + 7);
                job.results.put(entry.substring(0, entry.indexOf('=')), entry.substring(entry.indexOf('=') + 1));
            }
        }
        return job;
    }
}

package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belretra.util.ApplicationConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The module install of RepositoryUpdater: a module .rps (a gzip-compressed zip holding update.rln
 * and repository.dat) is installed only when its RequestKey equals the licenseRequest.dat of the
 * working directory, which the test writes itself. Each run is a child JVM in a fresh folder,
 * since the updater reads and writes its working directory.
 */
public class RepositoryUpdaterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The child JVM: applies module.rps and prints the result and the restart mode. */
    public static class Child {
        public static void main(String[] args) {
            boolean applied = new RepositoryUpdater().applyUpdateFile(new File("module.rps"));
            System.out.println("result " + applied + " " + ApplicationConfig.getProperty("Repository.restartMode")
                + " " + ApplicationConfig.getProperty("Repository.rln"));
            System.exit(0);
        }
    }

    private static byte[] zip(String[] names, byte[][] contents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < names.length; i++) {
            zip.putNextEntry(new ZipEntry(names[i]));
            zip.write(contents[i]);
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    /** Writes the request code and a module with the given key, runs the child, returns its line. */
    private String install(File dir, String requestKey) throws Exception {
        Files.write(new File(dir, "licenseRequest.dat").toPath(), "4711-0815-ABCD".getBytes(StandardCharsets.UTF_8));
        byte[] repository = zip(new String[] {"repository.cfg"}, new byte[][] {"Version=3\n".getBytes()});
        String update = "RequestKey=" + requestKey + "\nVersion=3\nRln=12\ndefaultUnitArray=m,cm\n";
        byte[] module = zip(new String[] {"update.rln", "repository.dat"}, new byte[][] {update.getBytes(), repository});
        try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(new File(dir, "module.rps")))) {
            out.write(module);
        }
        File log = new File(dir, "out.txt");
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), Child.class.getName()).directory(dir)
            .redirectErrorStream(true).redirectOutput(log).start();
        assertEquals(0, process.waitFor());
        String output = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        int at = output.indexOf("result ");
        assertTrue(output, at >= 0);
        return output.substring(at + 7).trim();
    }

    @Test
    public void moduleWithTheRequestKeyOfThisMachineIsInstalled() throws Exception {
        File dir = folder.newFolder("right");
        assertEquals("true module 12", install(dir, "4711-0815-ABCD"));
        File repository = new File(dir, "repository.dat");
        assertTrue("repository checked out", repository.exists());
    }

    @Test
    public void moduleWithAnotherRequestKeyIsRefused() throws Exception {
        File dir = folder.newFolder("wrong");
        assertEquals("false none null", install(dir, "1111-2222-3333"));
        assertFalse("nothing checked out", new File(dir, "repository.dat").exists());
    }
}

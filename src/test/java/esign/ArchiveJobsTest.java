package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belretra.util.MessageResources;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The archive job: JarArchiveWriter writes files, folders and streams with the archive type and
 * version in its manifest (ManifestKeys), and EarArchiveReader checks them and extracts the
 * entries; with the rules under it (a path that is missing, entries left out by prefix, an
 * archive of another type, version or none).
 */
public class ArchiveJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ArrayList warnings = new ArrayList();

    @Test
    public void writesAnArchiveThatTheReaderChecksAndExtracts() throws IOException {
        final File source = folder.newFolder("gallery");
        write(new File(source, "oak.xml"), "<oak/>");
        new File(source, "textures").mkdir();
        write(new File(source, "textures/oak.jpg"), "jpeg");
        final File archive = new File(folder.getRoot(), "interior.ear");

        final JarArchiveWriter writer = new JarArchiveWriter(archive);
        writer.manifest.getMainAttributes().put(ManifestKeys.archiveType, "interior");
        writer.manifest.getMainAttributes().put(ManifestKeys.archiveTypeVersion, "1.0");
        // a path that is missing is passed over, the others are written
        assertTrue(writer.addFiles(new SilentProgressMonitor(), sink(), keys(), new String[] {
            source.getPath(), new File(folder.getRoot(), "missing.xml").getPath()}));
        assertTrue(writer.addStream(sink(), keys(), new ByteArrayInputStream("<catalog/>".getBytes("UTF-8")),
            "interiorcatalog.xml"));
        writer.close();

        final EarArchiveReader reader = new EarArchiveReader(archive, sink(), keys());
        assertTrue(reader.checkArchiveType("interior", "1.0"));
        // only an archive of a newer major version than the one asked for is refused
        assertFalse(reader.checkArchiveType("interior", "0.5"));
        assertTrue(reader.checkArchiveType("interior", "1.7"));
        assertFalse(reader.checkArchiveType("gallery", "1.0"));
        assertEquals(Arrays.asList(new String[] {
            "EARReader.error.unsupported_archive_type_major_version",
            "EARReader.error.unsupported_archive_type"}), warnings);
        assertNull(reader.jarFile.getEntry(entryName(folder.getRoot(), "missing.xml")));

        final File out = folder.newFolder("out");
        reader.outputDir = out;
        // the textures are left out by prefix
        final String gallery = entryName(source, "");
        reader.extractEntries(new SilentProgressMonitor(), null, new String[] {gallery + "textures"});
        reader.close();
        assertEquals("<catalog/>", read(new File(out, "interiorcatalog.xml")));
        assertEquals("<oak/>", read(new File(out, gallery + "oak.xml")));
        assertFalse(new File(out, gallery + "textures/oak.jpg").exists());
    }

    @Test
    public void anArchiveWithoutTypeIsRefused() throws IOException {
        final File archive = new File(folder.getRoot(), "plain.jar");
        final JarArchiveWriter writer = new JarArchiveWriter(archive);
        writer.writeManifest();
        writer.close();
        final EarArchiveReader reader = new EarArchiveReader(archive, sink(), keys());
        assertFalse(reader.checkArchiveType("interior", "1.0"));
        reader.close();
        assertEquals(Arrays.asList(new String[] {"EARReader.error.no_ear_archive"}), warnings);
    }

    /** The entry name the writer gives a path below dir. */
    private static String entryName(File dir, String name) {
        String path = new File(dir, name).getPath().replace(File.separatorChar, '/');
        if (name.length() == 0)
            path += "/";
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private static MessageResources keys() {
        return new MessageResources("keys", false) {
            public String findPattern(Locale locale, String key) {
                return key;
            }
        };
    }

    private LogSink sink() {
        return new LogSink() {
            public void logError(Throwable t) { }
            public void logError(String s) { warnings.add(s); }
            public void logWarning(Throwable t) { }
            public void logWarning(String s) { warnings.add(s); }
            public void logInfo(Throwable t) { }
            public void logInfo(String s) { }
        };
    }
}

/*
 * Before each test, the program's config, catalog.xml.gz, textures and media are copied from the
 * current directory into a fresh temporary app folder. run starts Child in a new JVM with that
 * folder as its working directory. The child makes one MaintenanceManager call and reports by exit
 * code, and run fails unless the code is 0, quoting the child's output. The tests then read the
 * copied files back, ungzipping configurations and catalogues. Grouping of localized files and the
 * XML merge are called directly in this JVM.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.XMLMerger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Maintenance as the installer runs it, in a child JVM whose working directory is a copy of the
 * program's files: the assortment backed up to backup.eda, the maintenance XML merged into the
 * configurations and the backup imported again; localized data files imported; a product chosen
 * from the configuration's licence settings.
 */
public class MaintenanceJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File dir;

    /** The child: runs one maintenance call in its working directory and exits 0 on true. */
    public static class Child {
        /**
         * args[0] picks the call: "steps" or "localized" pass args[1] on and exit 0 on true and 2
         * on false. Any other value activates a licence, prints its result as "result n" and exits
         * 0. A Throwable prints its stack trace and exits 1. System.exit is needed because the
         * parent sees only the exit code and the output.
         */
        public static void main(String[] args) {
            try {
                MaintenanceManager manager = new MaintenanceManager();
                boolean result;
                if (args[0].equals("steps")) {
                    result = manager.runSteps(args[1]);
                } else if (args[0].equals("localized")) {
                    result = manager.processLocalizedFiles(args[1]);
                } else {
                    System.out.println("result " + manager.activateLicense(args[1]));
                    result = true;
                }
                System.exit(result ? 0 : 2);
            } catch (Throwable t) {
                t.printStackTrace();
                System.exit(1);
            }
        }
    }

    @Before
    public void copyProgramFiles() throws IOException {
        // Files.walk gives each root first and then its contents, so every directory is copied,
        // and so created empty, before its files. For a single file such as catalog.xml.gz the
        // walk gives only that file, the relative path is empty and the target is
        // app/catalog.xml.gz. The stream is closed by the try block.
        dir = folder.newFolder("app");
        String[] names = {"config", "catalog.xml.gz", "textures", "media"};
        for (int i = 0; i < names.length; i++) {
            try (Stream<Path> paths = Files.walk(new File(names[i]).toPath())) {
                for (Path p : (Iterable<Path>) paths::iterator) {
                    Files.copy(p, new File(dir, names[i]).toPath().resolve(new File(names[i]).toPath().relativize(p).toString()));
                }
            }
        }
    }

    private String run(String... args) throws Exception {
        // The child uses the same java binary and class path as this JVM, so it loads the same
        // classes, Child among them.
        String[] command = new String[] {System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), Child.class.getName(), args[0], args[1]};
        File out = new File(folder.getRoot(), "out.txt");
        // Error output is merged into standard output and sent to out.txt, which each run
        // overwrites. waitFor blocks until the child exits, so the file is complete when it is
        // read.
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
            .redirectOutput(out).start();
        int code = process.waitFor();
        String output = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertEquals(output, 0, code);
        return output;
    }

    /**
     * Reads the whole gzipped file as UTF-8 text; the copied .xdat configurations and the
     * catalogue are read this way.
     */
    private static String gunzip(File file) throws IOException {
        try (InputStream in = new GZIPInputStream(Files.newInputStream(file.toPath()))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Creates missing parent directories first, since maintenance/ and other targets do not exist
     * in the copy.
     */
    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void backupMergeAndRestoreRunInTheirOrder() throws Exception {
        File assortmentConfig = new File(dir, "config/AssortmentManager.xdat");
        // The assortment configuration is read before the run so that the test can show it is
        // unchanged, as it has no maintenance file.
        String assortmentBefore = gunzip(assortmentConfig);
        // Only the ParkettstudioClient configuration gets a maintenance file. It changes VAT and
        // adds an Update section.
        write(new File(dir, "maintenance/ParkettstudioClient.xml"),
            "<Configuration><VAT>19</VAT><Update><Server>localhost</Server></Update></Configuration>");

        // The step string goes unchanged to runSteps in the child.
        run("steps", "BUA");

        // The backup is a zip whose assortment.xml entry must contain the accessory row.
        ZipFile backup = new ZipFile(new File(dir, "backup.eda"));
        String assortment = new String(backup.getInputStream(backup.getEntry("assortment.xml")).readAllBytes(), StandardCharsets.UTF_8);
        backup.close();
        assertTrue(assortment, assortment.contains("pk0=\"ACC-G01\""));
        String client = gunzip(new File(dir, "config/ParkettstudioClient.xdat"));
        assertTrue(client, client.contains("<VAT>19</VAT>"));
        assertTrue(client, client.contains("<Server>localhost</Server>"));
        assertEquals("no maintenance file: left alone", assortmentBefore, gunzip(assortmentConfig));
        assertTrue(gunzip(new File(dir, "catalog.xml.gz")).contains("<key>ACC-G01</key>"));
    }

    @Test
    public void localizedDataFilesAreImported() throws Exception {
        // The .eda file is a zip whose manifest entry names assortment.xml as the assortment. It
        // holds one accessory row that the copied catalogue does not have yet.
        File eda = new File(dir, "updates/oils.eda");
        eda.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(eda))) {
            zip.putNextEntry(new ZipEntry(".EdaManifest2"));
            zip.write("assortment=assortment.xml\n".getBytes("ISO-8859-1"));
            zip.putNextEntry(new ZipEntry("assortment.xml"));
            zip.write(("<Assortment id='Assortment' version='1.0'><Table id='AccessoryParquetTable'>"
                + "<TableRow pk0='ACC-X01'><Cell id='ArtikelnummerIntern' value='ACC-X01'/>"
                + "<Cell id='Artikelnummer' value='ACC-X01'/><Cell id='Manufacturer' value__id='Belretra' value='Belretra'/>"
                + "<Cell id='Zubehoergruppe' value='Glue'/><Cell id='Beschreibung' value='Floor oil 1 l'/>"
                + "<Cell id='Abrechnungseinheit' value__id='Stueck' value='piece'/><Cell id='TradePrice' value='19.00'/>"
                + "<Cell id='Packungsgroesse' value='1'/><Cell id='State' value__id='available' value='available'/>"
                + "</TableRow></Table></Assortment>").getBytes("UTF-8"));
        }
        // "updates" is resolved against the child's working directory, the app folder. The child's
        // output is prepended to the failure message.
        String out = run("localized", "updates");
        String catalog = gunzip(new File(dir, "catalog.xml.gz"));
        assertTrue(out + catalog, catalog.contains("<key>ACC-X01</key>"));
    }

    @Test
    public void activationSelectsAProductAndMakesNoLicence() throws Exception {
        // The copied configuration is edited here before the child starts, giving three valid
        // product IDs and "PH" as installed. An old licence file is written next to it.
        ApplicationConfig config = new ApplicationConfig();
        String path = new File(dir, "config/ParkettstudioClient.xdat").getPath();
        assertTrue(config.load(path));
        config.setPropertyM("License.validProductIDs", "PH, PL, PS");
        config.setPropertyM("License.installedProductID", "PH");
        config.save(path);
        write(new File(dir, "license.exw"), "old");

        // An argument of "x" reports 0 and leaves the licence file in place.
        assertTrue(run("license", "x").contains("result 0"));
        assertTrue("nothing chosen: the licence stays", new File(dir, "license.exw").exists());

        // An argument of "1" reports 1, deletes the licence file and installs PL, the second ID in
        // the list, with its flag set.
        assertTrue(run("license", "1").contains("result 1"));
        assertFalse(new File(dir, "license.exw").exists());
        String client = gunzip(new File(path));
        assertTrue(client, client.contains("<installedProductID>PL</installedProductID>"));
        assertTrue(client, client.contains("<enable_pl>true</enable_pl>"));
    }

    @Test
    public void localizedFilesAreGroupedByBaseNameAndLocale() throws Exception {
        // groupLocalizedFiles maps each base name to the locales found after it, with null for no
        // locale. The extension match ignores case, so floor_de.EDA gives de. x_fr_de splits off
        // only de. floor_DE and floor_99 become base names of their own with null. other.gal is
        // skipped, which leaves four keys.
        File updates = folder.newFolder("updates");
        String[] names = {"floor_de.EDA", "floor_de_CH.eda", "floor.eda", "x_fr_de.eda", "floor_DE.eda", "floor_99.eda", "other.gal"};
        for (int i = 0; i < names.length; i++) {
            new File(updates, names[i]).createNewFile();
        }
        HashMap map = MaintenanceManager.groupLocalizedFiles(updates, ".eda");
        assertEquals(4, map.size());
        List floor = (List) map.get("floor");
        assertEquals(3, floor.size());
        assertTrue(floor.containsAll(Arrays.asList(new Locale("de"), new Locale("de", "CH"), null)));
        assertEquals(Arrays.asList(new Locale("de")), map.get("x_fr"));
        assertEquals(Arrays.asList((Object) null), map.get("floor_DE"));
        assertEquals(Arrays.asList((Object) null), map.get("floor_99"));
        // A folder that does not exist gives null, and processLocalizedFiles given null reports
        // success.
        assertNull(MaintenanceManager.groupLocalizedFiles(new File(updates, "none"), ".eda"));
        assertTrue("no anchor: nothing to do", new MaintenanceManager().processLocalizedFiles(null));
    }

    @Test
    public void aMergeAddsTheSectionsTheTargetLacks() throws Exception {
        // The base has VAT 16 and a Window section, and the update has VAT 19 and an Update
        // section. After the merge VAT is 19, with no 16 left, and both sections are present.
        XMLMerger merger = new XMLMerger(new ByteArrayInputStream(
            "<Configuration><VAT>16</VAT><Window><Width>800</Width></Window></Configuration>".getBytes("UTF-8")));
        File update = folder.newFile("update.xml");
        write(update, "<Configuration><VAT>19</VAT><Update><Server>localhost</Server></Update></Configuration>");
        merger.mergeFromUri(update.getPath());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        merger.write(out);
        String merged = out.toString("UTF-8");
        assertTrue(merged, merged.contains("<VAT>19</VAT>"));
        assertFalse(merged, merged.contains("16"));
        assertTrue(merged, merged.contains("<Width>800</Width>"));
        assertTrue(merged, merged.contains("<Server>localhost</Server>"));
    }
}

/*
 * Splits the database checks into two layers: the outer JUnit tests only prepare a temporary
 * folder and launch a child JVM, and the nested StandaloneJobs and ServerJobs classes hold the
 * real checks, run by this class's main inside that child. The child reports through its exit code
 * and a merged output file, which runInFolder turns into one assertion. Within StandaloneJobs one
 * HsqlDatabase is shared by every test and started once. So tests find their own rows as the
 * newest entry of findAll and compare counts against a value read before, without assuming any
 * test order.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The quote database on HSQLDB: HsqlDatabase starts in process (mode 2) or as a server (mode 1),
 * creates its tables from sql/QuoteDB-Install.sql on the first start and shuts down; the DAOs
 * create, read, change and delete customers, building projects, sales representatives and quotes.
 * The database lies in database/ below the working directory, so each job class runs in a child
 * JVM in a fresh folder that holds a copy of sql/ and config/ParkettstudioClient.*.
 */
public class QuoteDatabaseJobsTest {
    /**
     * A new empty folder per test, so each child JVM finds no database/ directory and has to
     * create the tables itself.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The child JVM: runs the JUnit class named by the first argument and prints its failures. */
    public static void main(String[] args) throws Exception {
        // The job class is loaded by the name that runInFolder appends after this class's name on
        // the command line.
        Result result = JUnitCore.runClasses(Class.forName(args[0]));
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTestHeader() + "\n" + failure.getTrace());
        System.out.println("run " + result.getRunCount() + " failed " + result.getFailureCount());
        // Besides the printed output, the exit code is all the parent reads: 0 when every test
        // passed, 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the job class in a child JVM in a fresh folder, with the given -D settings. */
    static void runInFolder(File dir, Class jobs, String... settings) throws Exception {
        new File(dir, "sql").mkdir();
        new File(dir, "config").mkdir();
        // The sources are relative to the parent's working directory, so the outer tests must run
        // where sql/, config/ and media/helppanel sit.
        Files.copy(new File("sql/QuoteDB-Install.sql").toPath(), new File(dir, "sql/QuoteDB-Install.sql").toPath());
        for (File file : new File("config").listFiles())
            if (file.getName().startsWith("ParkettstudioClient."))
                Files.copy(file.toPath(), new File(dir, "config/" + file.getName()).toPath());
        // the icons of the client's 3D view
        new File(dir, "media/helppanel").mkdirs();
        for (File file : new File("media/helppanel").listFiles())
            Files.copy(file.toPath(), new File(dir, "media/helppanel/" + file.getName()).toPath());
        List<String> command = new ArrayList<String>();
        // The child uses the same Java installation and classpath as the running JVM, so it finds
        // the test classes, JUnit and the HSQLDB driver. The -D settings go before -cp, so java
        // takes them as system properties, not program arguments.
        command.add(System.getProperty("java.home") + "/bin/java");
        for (String setting : settings)
            command.add(setting);
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(QuoteDatabaseJobsTest.class.getName());
        command.add(jobs.getName());
        File log = new File(dir, "out.txt");
        // directory(dir) makes the temporary folder the child's working directory, so database/
        // and the relative sql/ and config/ paths resolve inside it; stderr is merged into out.txt
        // so one log holds traces and the summary.
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(log).start();
        int exit = process.waitFor();
        String output = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The whole child log is the assertion message, so a failing job's failures and traces
        // show up here.
        assertEquals(output, 0, exit);
    }

    @Test
    public void storesCustomersProjectsRepresentativesAndQuotesInProcess() throws Exception {
        runInFolder(folder.getRoot(), StandaloneJobs.class);
    }

    @Test
    public void runsAsAServerAtTheAddressOfTheSetting() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free port, which is closed again so the child's server
        // can bind it; ServerJobs reads it back from HsqlDatabase.port for its own client URL.
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        socket.close();
        runInFolder(folder.getRoot(), ServerJobs.class, "-DHsqlDatabase.address=127.0.0.1", "-DHsqlDatabase.port=" + port);
    }

    /** Mode 2: the database files under database/, opened in this JVM. */
    public static class StandaloneJobs {
        /**
         * Shared by every test in this class; the class hooks start it once before them all and
         * shut it down after.
         */
        static HsqlDatabase database = new HsqlDatabase();

        @BeforeClass
        public static void start() {
            // The child's working directory is fresh, so the script file must not exist before the
            // first start.
            assertFalse("no tables yet", new File("database/quotedb.script").exists());
            assertTrue(database.start(2));
        }

        @AfterClass
        public static void stop() {
            database.shutdown();
        }

        static Customer customer(String first, String last) {
            // Arguments are positional; the tests read back firstName, lastName, city and mobile,
            // which is "0171 3", the fourteenth argument.
            return new Customer(-1, "K-" + last, "Mrs", first, last, "Berg & Co", "Hauptstr. 1", "12345", "Kassel",
                "Hessen", "DE", "0561 1", "0561 2", "0171 3", "a@b.de", "memo");
        }

        static Object last(List list) {
            // The tests rely on findAll listing the most recently inserted row last; on an empty
            // list get(-1) throws IndexOutOfBoundsException.
            return list.get(list.size() - 1);
        }

        @Test
        public void theFirstStartCreatesTheTablesAndARestartKeepsTheRows() {
            assertTrue(database.listTables().containsAll(java.util.Arrays.asList(HsqlDatabase.requiredTables)));
            assertTrue(database.getCustomerDao().insert(customer("Anna", "Kept")));
            // Counted rather than fixed, because other tests may already have stored customers in
            // the shared database.
            int rows = database.getCustomerDao().findAll().size();
            database.shutdown();
            // After shutdown the static connection is gone; the restart leaves the shared database
            // running for the tests that follow.
            assertNull("closed", HsqlDatabase.getConnection());
            assertTrue(database.start(2));
            assertEquals(rows, database.getCustomerDao().findAll().size());
            assertEquals("Kept", ((Customer) last(database.getCustomerDao().findAll())).lastName);
        }

        @Test
        public void customersAreCreatedReadChangedAndDeleted() {
            CustomerDAO dao = database.getCustomerDao();
            assertTrue(dao.insert(customer("Anna", "Berg")));
            Customer stored = (Customer) last(dao.findAll());
            assertEquals("Anna", stored.firstName);
            assertEquals("0171 3", stored.mobile);
            stored.city = "Fulda";
            assertTrue(dao.update(stored));
            // findById reads the row again, so the new city shows the update reached the table,
            // not just the object.
            assertEquals("Fulda", dao.findById(stored.id).city);
            assertTrue(dao.delete(stored));
            assertNull(dao.findById(stored.id));
            // a customer that is no longer stored is neither changed nor deleted
            assertFalse(dao.update(stored));
            assertFalse(dao.delete(stored));
        }

        @Test
        public void buildingProjectsAreCreatedReadChangedAndDeleted() {
            BuildingProjectDAO dao = database.getBuildingProjectDao();
            // a project without a name is stored with an empty one
            assertTrue(dao.insert(new BuildingProject(-1, "P-1", null, "Am Hang 2", "34117", "Kassel", null, "DE", null)));
            BuildingProject stored = (BuildingProject) last(dao.findAll());
            assertEquals("", stored.name);
            stored.name = "Villa Hang";
            assertTrue(dao.update(stored));
            assertEquals("Villa Hang", dao.findById(stored.id).name);
            assertTrue(dao.delete(stored));
            assertNull(dao.findById(stored.id));
        }

        @Test
        public void salesRepresentativesAreCreatedReadChangedAndDeleted() {
            SalesRepresentativeDao dao = database.getSalesRepresentativeDao();
            int before = dao.findAll().size();
            assertTrue(dao.insert(new ModelRecord(-1, "Dr.", "Max", "Muster", "north")));
            ModelRecord stored = (ModelRecord) last(dao.findAll());
            assertEquals(before + 1, dao.findAll().size());
            // The fourth constructor argument comes back as target and the fifth as note; kind is
            // the key findById takes.
            assertEquals("Muster", stored.target);
            stored.note = "south";
            // The results of update and delete are not asserted; the following findById calls
            // check their effect.
            dao.update(stored);
            assertEquals("south", dao.findById(stored.kind).note);
            dao.delete(stored);
            assertNull(dao.findById(stored.kind));
        }

        static Quote newQuote(Customer customer, ModelRecord rep, BuildingProject project) {
            // The second argument comes back from load as category and the ninth, 119.00, as
            // discount.
            Quote quote = new Quote(null, project, customer, rep, new Date(), null, "offer.pdf", new BigDecimal("100.00"),
                new BigDecimal("119.00"), "Dear customer", "Regards");
            TreeNode3 section = new TreeNode3(-1, "Floor");
            // Two lines whose totals, 820.00 and 30.00, add up to the 850.00 that getTotal(1)
            // reports after loading.
            section.addChild(new InvoiceLine(-1, "oak", "Oak plank", new BigDecimal("20.5"), "qm", new BigDecimal("40.00"),
                "EUR", new BigDecimal("820.00"), new BigDecimal("155.80"), "19"));
            section.addChild(new InvoiceLine(-1, "glue", "Glue", new BigDecimal("2"), "stk", new BigDecimal("15.00"), "EUR",
                new BigDecimal("30.00"), new BigDecimal("5.70"), "19"));
            quote.addItem(section);
            return quote;
        }

        @Test
        public void quotesAreSavedWithTheirSectionsAndLinesLoadedChangedAndDeleted() throws Exception {
            database.getCustomerDao().insert(customer("Eva", "Quote"));
            database.getSalesRepresentativeDao().insert(new ModelRecord(-1, null, "Rolf", "Rep", null));
            Customer customer = (Customer) last(database.getCustomerDao().findAll());
            ModelRecord rep = (ModelRecord) last(database.getSalesRepresentativeDao().findAll());
            QuoteDao dao = database.getQuoteDao();

            Quote quote = newQuote(customer, rep, null);
            assertTrue(dao.save(quote));
            // a new quote gets the next number of this month, YYMM-NNNN
            assertTrue(quote.name, quote.name.matches("\\d{4}-\\d{4}"));
            Quote second = newQuote(customer, rep, null);
            assertTrue(dao.save(second));
            // substring(5) skips the month part and the dash, so the second NNNN must be the first
            // plus one, e.g. 0007 then 0008.
            assertEquals(Integer.parseInt(quote.name.substring(5)) + 1, Integer.parseInt(second.name.substring(5)));

            Quote loaded = dao.load(quote.name);
            assertEquals("Quote", loaded.customer.lastName);
            assertEquals("Rep", loaded.salesRepresentative.target);
            // The quote was saved without a project, so category loads as null.
            assertNull(loaded.category);
            assertEquals(new BigDecimal("119.00"), loaded.discount);
            TreeNode3 section = (TreeNode3) loaded.items.get(0);
            assertEquals("Floor", section.label);
            assertEquals(2, section.children.size());
            InvoiceLine oak = (InvoiceLine) section.children.get(0);
            assertEquals("Oak plank", oak.itemName);
            assertEquals(new BigDecimal("820.00"), oak.lineTotal);
            assertEquals(new BigDecimal("850.00"), loaded.getTotal(1));

            // change: a text, a line dropped, a new section added
            loaded.notes = "Changed";
            section.children.remove(1);
            TreeNode3 extra = new TreeNode3(-1, "Skirting");
            extra.addChild(new InvoiceLine(-1, "sk", "Skirting board", BigDecimal.ONE, "m", BigDecimal.TEN, "EUR", BigDecimal.TEN,
                null, "19"));
            loaded.addItem(extra);
            // Saving the loaded quote again changes the stored quote under the same name instead
            // of adding one; the reload shows the new note, the dropped line and the added
            // section.
            assertTrue(dao.save(loaded));
            Quote changed = dao.load(quote.name);
            assertEquals("Changed", changed.notes);
            assertEquals(2, changed.items.size());
            assertEquals(1, ((TreeNode3) changed.items.get(0)).children.size());
            assertEquals("Skirting board", ((InvoiceLine) ((TreeNode3) changed.items.get(1)).children.get(0)).itemName);

            int all = dao.loadAll().size();
            assertTrue(dao.delete(changed));
            assertEquals(all - 1, dao.loadAll().size());
            // its sections and lines go with it
            assertTrue(dao.findSectionIds(changed).isEmpty());
            assertTrue(dao.findLineIds(changed).isEmpty());
        }

        @Test
        public void deletingACustomerDeletesItsQuotesDeletingAProjectKeepsThem() throws Exception {
            database.getCustomerDao().insert(customer("Otto", "Gone"));
            database.getSalesRepresentativeDao().insert(new ModelRecord(-1, null, "Rita", "Stays", null));
            // The third argument, the name, comes back as category.name on a quote that uses this
            // project.
            database.getBuildingProjectDao().insert(new BuildingProject(-1, null, "School", null, null, null, null, null, null));
            Customer customer = (Customer) last(database.getCustomerDao().findAll());
            ModelRecord rep = (ModelRecord) last(database.getSalesRepresentativeDao().findAll());
            BuildingProject project = (BuildingProject) last(database.getBuildingProjectDao().findAll());
            QuoteDao dao = database.getQuoteDao();
            Quote quote = newQuote(customer, rep, project);
            assertTrue(dao.save(quote));
            assertEquals("School", dao.load(quote.name).category.name);

            assertTrue(database.getBuildingProjectDao().delete(project));
            Quote kept = dao.load(quote.name);
            assertNull("the quote stays, without its project", kept.category);

            int all = dao.loadAll().size();
            assertTrue(database.getCustomerDao().delete(customer));
            // The count drops by exactly one because this newly inserted customer owns only this
            // one quote.
            assertEquals(all - 1, dao.loadAll().size());
            assertTrue(dao.findSectionIds(quote).isEmpty());
        }
    }

    /** Mode 1: the server that HsqlDatabase starts at the address and port of the settings. */
    public static class ServerJobs {
        @Test
        public void theServerServesTheQuoteDatabaseAndShutsDown() throws Exception {
            // A new instance in the child JVM, started with the address and port passed as -D
            // settings by runsAsAServerAtTheAddressOfTheSetting.
            HsqlDatabase database = new HsqlDatabase();
            assertTrue(database.start(1));
            assertTrue(database.getCustomerDao().insert(StandaloneJobs.customer("Sven", "Server")));
            // another client of the same server sees the row
            Connection other = DriverManager.getConnection("jdbc:hsqldb:hsql://127.0.0.1:"
                + System.getProperty("HsqlDatabase.port") + "/quotedb", "sa", "");
            ResultSet rows = other.createStatement().executeQuery("SELECT LAST_NAME FROM CUSTOMER");
            assertTrue(rows.next());
            assertEquals("Server", rows.getString(1));
            other.close();
            database.shutdown();
            assertNull(HsqlDatabase.getConnection());
            // The server wrote its files to database/ below the child's working directory, the
            // same place mode 2 uses.
            assertTrue(new File("database/quotedb.script").exists());
        }
    }
}

/*
 * Sets up a quote database once and exercises the quote manager, the quote object selector and the
 * sales representative dialog against it. The outer test only hands the nested Jobs class and a
 * temporary folder to runInFolder. Jobs fills the database in its @BeforeClass method with two
 * customers, two sales representatives, one building project and three quotes. Each test builds
 * its windows and drives them on the Swing event thread through onEventThread, and finds the
 * widgets with the generic component search helpers. Tests that add rows remove them again, and a
 * modal dialog is answered by a thread started with answer before the code that opens it.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belretra.generic_client.B3DClient;
import com.belretra.license.DialogClicker;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.ApplicationConfigBuilder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The quote manager dialog over a quote database: the quotes newest first, filtered by the filter
 * boxes and as the user types, sorted by a click on a column head; the customers, sales
 * representatives and building projects as master lists filtered as the user types, beside the
 * quotes of the entry selected; deleting a customer with quotes and deleting a quote, each after
 * the user's yes; adding and editing entries through their dialogs; opening a quote's project
 * file in the client. Also the quote object selector and the sales representative dialog, which
 * needs a last name. The dialogs read config/ParkettstudioClient.* and the database lies in
 * database/, so the jobs run in a child JVM in a fresh folder (see
 * {@link QuoteDatabaseJobsTest#runInFolder}).
 */
public class QuoteManagerJobsTest {
    /**
     * TemporaryFolder supplies a new empty directory for the test and removes it afterwards, so
     * the config and database files the jobs create do not outlive the run.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void quoteManagerSelectorAndRepresentativeDialog() throws Exception {
        // Jobs is reached only through this call, which passes it the folder root; a failure among
        // the jobs comes back as a failure of this test.
        QuoteDatabaseJobsTest.runInFolder(folder.getRoot(), Jobs.class);
    }

    /**
     * Every test here shares the static database and the static fixtures filled by quotes(), so
     * the rows each test adds are deleted again to keep the counts that the other tests assert.
     */
    public static class Jobs {
        /**
         * Created with the class and started once in quotes(); every test reads and writes this
         * same instance.
         */
        static HsqlDatabase database = new HsqlDatabase();
        /**
         * The two base customers, read back from the database after insert so that their id fields
         * hold the stored values.
         */
        static Customer anna, otto;
        /**
         * The two base sales representatives; their kind field is what selectById and the
         * representative dialog treat as the key.
         */
        static ModelRecord rolf, rita;

        /**
         * Raw list; an empty list throws IndexOutOfBoundsException. The helpers rely on findAll
         * listing the entry just inserted last.
         */
        static Object last(List list) {
            return list.get(list.size() - 1);
        }

        /**
         * Only first name, last name and city are filled and every other text field is empty; the
         * city matters because the search for "Fulda" must find Otto alone.
         */
        static Customer customer(String first, String last, String city) {
            database.getCustomerDao().insert(new Customer(-1, null, "", first, last, "", "", "", city, "", "", "", "",
                "", "", ""));
            // The record is returned as findAll lists it, not the object passed to insert, so
            // callers see the stored key.
            return (Customer) last(database.getCustomerDao().findAll());
        }

        /**
         * Title and the last column stay empty; first and last name become the record's second and
         * third text.
         */
        static ModelRecord representative(String first, String last) {
            database.getSalesRepresentativeDao().insert(new ModelRecord(-1, "", first, last, ""));
            return (ModelRecord) last(database.getSalesRepresentativeDao().findAll());
        }

        /**
         * The date is the given day of January 2024 (month 0), so the day alone orders these
         * quotes. Every quote gets the amount 119.00, and save must report true or the caller
         * fails at once.
         */
        static Quote quote(Customer customer, ModelRecord rep, BuildingProject project, int day, String notes) {
            Quote quote = new Quote(null, project, customer, rep, new GregorianCalendar(2024, 0, day).getTime(), null, null,
                null, new BigDecimal("119.00"), notes, null);
            assertTrue(database.getQuoteDao().save(quote));
            return quote;
        }

        @BeforeClass
        public static void quotes() {
            // Localisation must be set before any dialog is built, since the dialogs look up their
            // texts through ApplicationConfig.
            ApplicationConfig.instance.initializeLocalisation("ParkettstudioClient",
                ApplicationConfig.instance.getSupportedLocales("ParkettstudioClient"));
            // The argument 2 is passed on to start unchanged; the fixtures below are inserted only
            // once start has succeeded.
            assertTrue(database.start(2));
            anna = customer("Anna", "Berg", "Kassel");
            otto = customer("Otto", "Hahn", "Fulda");
            rolf = representative("Rolf", "Rep");
            rita = representative("Rita", "Sales");
            database.getBuildingProjectDao().insert(new BuildingProject(-1, null, "School", null, null, null, null, null, null));
            // The project is read back so that the quote refers to the stored entry with its key.
            BuildingProject school = (BuildingProject) last(database.getBuildingProjectDao().findAll());
            // Days 10, 12 and 11 give the newest-first order Hahn (12th, Rolf), Berg (11th, Rita),
            // Berg (10th, Rolf, School), which the quote table test asserts row by row.
            quote(anna, rolf, school, 10, null);
            quote(otto, rolf, null, 12, "parquet");
            quote(anna, rita, null, 11, null);
        }

        /**
         * Unlike Runnable, run may throw checked exceptions, so job bodies need no try blocks of
         * their own.
         */
        interface Job {
            void run() throws Exception;
        }

        /**
         * invokeAndWait blocks until the job has finished on the event thread. Any Throwable,
         * JUnit's AssertionError included, is caught there and thrown again here on the test
         * thread, where JUnit can see it.
         */
        static void onEventThread(final Job job) throws Exception {
            // A one-element array, because the anonymous Runnable can only capture final locals
            // but still has to hand the failure back.
            final Throwable[] failure = new Throwable[1];
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        job.run();
                    } catch (Throwable e) {
                        failure[0] = e;
                    }
                }
            });
            // Exceptions are rethrown as they are. Anything else caught is cast to Error, which
            // covers failed assertions.
            if (failure[0] instanceof Exception)
                throw (Exception) failure[0];
            if (failure[0] != null)
                throw (Error) failure[0];
        }

        /**
         * Searches depth first in component order and appends to found. A matching component is
         * not searched further (else if), and only the container's own tree is searched, not other
         * windows. Callers index the result, so that order is what they rely on.
         */
        static <T> List<T> all(Container container, Class<T> type, List<T> found) {
            for (Component c : container.getComponents()) {
                if (type.isInstance(c))
                    found.add(type.cast(c));
                else if (c instanceof Container)
                    all((Container) c, type, found);
            }
            return found;
        }

        static <T> T first(Container container, Class<T> type) {
            // Throws IndexOutOfBoundsException when the container holds no component of the type.
            return all(container, type, new ArrayList<T>()).get(0);
        }

        /**
         * Matches the button text exactly. It returns null when no button has that text, and the
         * doClick that follows then fails with a NullPointerException.
         */
        static JButton button(Container container, String text) {
            for (JButton button : all(container, JButton.class, new ArrayList<JButton>()))
                if (text.equals(button.getText()))
                    return button;
            return null;
        }

        /**
         * Reads the cells in view row order, so the result reflects the current sorting and
         * filtering. Each value is turned into its toString text; a null cell throws.
         */
        static List column(JTable table, int column) {
            List values = new ArrayList();
            for (int row = 0; row < table.getRowCount(); row++)
                values.add(table.getValueAt(row, column).toString());
            return values;
        }

        /**
         * Sends a single left click to the middle of the column's header rectangle straight to the
         * header's listeners, with no real mouse involved. A second call on the same column
         * reverses the order.
         */
        static void clickHead(JTable table, int column) {
            JTableHeader header = table.getTableHeader();
            Rectangle r = header.getHeaderRect(column);
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
        }

        /**
         * Set by openManager and by the open-project test and read by the tests after that; each
         * call builds a fresh dialog on a new JFrame.
         */
        static QuoteManagerDialog dialog;
        static JTabbedPane tabs;

        /**
         * Tabs are used by index from here on: 0 is the quotes, 1 the customers, 2 the sales
         * representatives and 3 the building projects.
         */
        static void openManager() throws Exception {
            onEventThread(new Job() {
                public void run() {
                    dialog = new QuoteManagerDialog(new JFrame(), database, new ParkettstudioClient());
                    dialog.build();
                    tabs = first(dialog.getContentPane(), JTabbedPane.class);
                }
            });
        }

        @Test
        public void theQuotesAreListedNewestFirstFilteredAndSorted() throws Exception {
            openManager();
            onEventThread(new Job() {
                public void run() {
                    Container quoteTab = (Container) tabs.getComponentAt(0);
                    JTable table = first(quoteTab, JTable.class);
                    JTextField search = first(quoteTab, JTextField.class);
                    List<FilterComboBox> boxes = all(quoteTab, FilterComboBox.class, new ArrayList<FilterComboBox>());
                    // Column 1 is the customer, 2 the sales representative and 3 the project, with
                    // the rows in the newest-first order set up in quotes().
                    assertEquals(java.util.Arrays.asList("Hahn, Otto", "Berg, Anna", "Berg, Anna"), column(table, 1));
                    assertEquals("Sales, Rita", table.getValueAt(1, 2));
                    assertEquals("School", table.getValueAt(2, 3));

                    // the customer box: all, then one entry for each customer
                    FilterComboBox customers = boxes.get(0);
                    // Three items when just the two base customers exist, as the other tests leave
                    // it.
                    assertEquals(3, customers.getItemCount());
                    // Index 2 is Anna Berg, which leaves her two quotes.
                    customers.setSelectedIndex(2);
                    assertEquals(java.util.Arrays.asList("Berg, Anna", "Berg, Anna"), column(table, 1));
                    customers.setSelectedIndex(0);
                    assertEquals(3, table.getRowCount());

                    // The typed text matches the customer's city: only Otto lives in Fulda. It
                    // also matches the notes, since only Otto's quote holds "parquet".
                    search.setText("Fulda");
                    assertEquals(java.util.Arrays.asList("Hahn, Otto"), column(table, 1));
                    search.setText("parquet");
                    assertEquals(1, table.getRowCount());
                    // a text that no quote holds leaves the table empty and the filter boxes off
                    search.setText("Zzyzx");
                    assertEquals(0, table.getRowCount());
                    assertFalse(customers.isEnabled());
                    // Emptying the search text brings back all three rows.
                    search.setText("");
                    assertEquals(3, table.getRowCount());

                    // a click on the head of the sales representative column sorts by it
                    clickHead(table, 2);
                    // Ascending by the text, so Rolf's two quotes come before Rita's one.
                    assertEquals(java.util.Arrays.asList("Rep, Rolf", "Rep, Rolf", "Sales, Rita"), column(table, 2));
                }
            });
        }

        @Test
        public void theMasterListsAreFilteredAsTheUserTypesAndShowTheQuotesOfTheirSelection() throws Exception {
            openManager();
            onEventThread(new Job() {
                public void run() {
                    MasterDetailPanel customers = (MasterDetailPanel) tabs.getComponentAt(1);
                    // The two base customers, before any filtering.
                    assertEquals(2, customers.getList().getModel().getSize());
                    customers.selectById(anna.id);
                    // the details of the selected customer above her quotes
                    boolean shown = false;
                    for (JLabel label : all(customers, JLabel.class, new ArrayList<JLabel>()))
                        shown |= "Anna Berg ".equals(label.getText());
                    assertTrue(shown);
                    JTable affected = customers.getAffectedQuoteTable();
                    // Anna has two quotes, one from Rolf and one from Rita.
                    assertEquals(2, affected.getRowCount());
                    // sorted by the creation date column, once up and once down
                    clickHead(affected, 0);
                    // The first click sorts one way. After the second click the two rows swap, so
                    // the value first seen in row 0 must now be in row 1.
                    Object earlier = affected.getValueAt(0, 0);
                    clickHead(affected, 0);
                    assertEquals(earlier, affected.getValueAt(1, 0));

                    // Filtering leaves Otto as the only entry and selects him, and the quote table
                    // below follows the new selection: his single quote from Rolf.
                    first(customers, JTextField.class).setText("Fulda");
                    assertEquals(1, customers.getList().getModel().getSize());
                    assertEquals(otto.id, ((Customer) customers.getSelectedObject()).id);
                    assertEquals(java.util.Arrays.asList("Rep, Rolf"), column(affected, 1));
                    first(customers, JTextField.class).setText("nobody");
                    // No entry matches, so nothing is selected and the delete action is turned
                    // off.
                    assertEquals(0, customers.getList().getModel().getSize());
                    assertFalse(customers.getDeleteAction().isEnabled());

                    MasterDetailPanel representatives = (MasterDetailPanel) tabs.getComponentAt(2);
                    // Rita's one quote is Anna's of the 11th.
                    representatives.selectById(rita.kind);
                    assertEquals(java.util.Arrays.asList("Berg, Anna"), column(representatives.getAffectedQuoteTable(), 1));
                    MasterDetailPanel projects = (MasterDetailPanel) tabs.getComponentAt(3);
                    // School is the only project, and it is selected without any call, with its
                    // one quote shown.
                    assertEquals("School", ((BuildingProject) projects.getSelectedObject()).name);
                    assertEquals(1, projects.getAffectedQuoteTable().getRowCount());
                }
            });
        }

        @Test
        public void deletingACustomerAsksFirstAndTakesItsQuotesAlong() throws Exception {
            // Inserted before openManager, so that the dialog loads Gus and his quote of January
            // 9.
            final Customer gone = customer("Gus", "Gone", "Hof");
            quote(gone, rolf, null, 9, null);
            openManager();
            // Created before the job starts, because the confirmation appears while
            // actionPerformed is still running on the event thread; its recorded messages are
            // checked after the job.
            DialogClicker yes = new DialogClicker("Delete", "Yes", 1);
            onEventThread(new Job() {
                public void run() {
                    MasterDetailPanel customers = (MasterDetailPanel) tabs.getComponentAt(1);
                    customers.selectById(gone.id);
                    assertEquals(1, customers.getAffectedQuoteTable().getRowCount());
                    int entries = customers.getList().getModel().getSize();
                    JTable quotes = first((Container) tabs.getComponentAt(0), JTable.class);
                    int rows = quotes.getRowCount();
                    // The action is called with a null event. Afterwards both the customer list
                    // and the quote table must be one entry shorter.
                    customers.getDeleteAction().actionPerformed(null);
                    assertEquals(entries - 1, customers.getList().getModel().getSize());
                    assertEquals(rows - 1, quotes.getRowCount());
                }
            });
            // The confirmation counts the quotes that go with the customer, one here.
            assertTrue(yes.messages.get(0).toString().contains("One quote is affected."));
            assertNull(database.getCustomerDao().findById(gone.id));
        }

        @Test
        public void aQuoteIsDeletedAfterTheUsersYes() throws Exception {
            final Customer customer = customer("Dora", "Drop", "Hof");
            // January 1, 2024 is older than every other quote, so this one is the last row.
            quote(customer, rita, null, 1, null);
            openManager();
            // Answers the confirmation titled "Message", which the quote tab's delete button
            // shows.
            DialogClicker yes = new DialogClicker("Message", "Yes", 1);
            onEventThread(new Job() {
                public void run() {
                    Container quoteTab = (Container) tabs.getComponentAt(0);
                    JTable table = first(quoteTab, JTable.class);
                    int rows = table.getRowCount();
                    // the oldest quote is the last row
                    table.changeSelection(rows - 1, 0, false, false);
                    assertEquals("Drop, Dora", table.getValueAt(rows - 1, 1));
                    button(quoteTab, "Delete").doClick();
                    assertEquals(rows - 1, table.getRowCount());
                }
            });
            // The confirmation came exactly once.
            assertEquals(1, yes.clicked().size());
            // Only the quote went through the dialog; the customer is removed directly so the
            // other tests find just the base customers.
            database.getCustomerDao().delete(customer);
        }

        interface Form {
            /**
             * Receives the dialog's text fields in the order all finds them, so implementations
             * address the fields by index.
             */
            void fill(BaseDialog dialog, List<JTextField> fields);
        }

        /**
         * Waits in its own thread for the showing dialog with the title, fills its text fields as
         * a user would and clicks its OK button.
         */
        static Thread answer(final String title, final Form form) {
            // Polls up to 400 times at 50 ms, about 20 seconds. If no matching dialog shows up in
            // that time it ends silently, and the caller's later assertions fail instead.
            Thread thread = new Thread() {
                public void run() {
                    for (int i = 0; i < 400; i++) {
                        for (Window window : Window.getWindows()) {
                            // Only a showing BaseDialog whose title equals the given one exactly
                            // is answered.
                            if (window instanceof BaseDialog && window.isShowing() && title.equals(((Dialog) window).getTitle())) {
                                final BaseDialog dialog = (BaseDialog) window;
                                // The fields are filled on the event thread. A modal dialog keeps
                                // the event queue running while it is shown, so this runnable runs
                                // even though the code that opened the dialog has not returned
                                // yet.
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        form.fill(dialog, all(dialog.getContentPane(), JTextField.class, new ArrayList<JTextField>()));
                                        dialog.ok.doClick();
                                    }
                                });
                                // Each thread answers one dialog only; a second dialog needs a
                                // second call.
                                return;
                            }
                        }
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            // Interrupting the thread stops the waiting.
                            return;
                        }
                    }
                }
            };
            // Daemon, so a thread still waiting does not keep the JVM from exiting.
            thread.setDaemon(true);
            thread.start();
            return thread;
        }

        @Test
        public void entriesAreAddedAndEditedThroughTheirDialogs() throws Exception {
            openManager();
            // An array, so that the panels fetched on the event thread can be read outside the
            // job.
            final MasterDetailPanel[] panels = new MasterDetailPanel[2];
            onEventThread(new Job() {
                public void run() {
                    panels[0] = (MasterDetailPanel) tabs.getComponentAt(1);
                    panels[1] = (MasterDetailPanel) tabs.getComponentAt(2);
                }
            });
            // Counted before the dialog runs, so the check below needs only the difference of one.
            final int customers = database.getCustomerDao().findAll().size();
            // a new customer: OK waits for the last name
            final boolean[] okBeforeName = new boolean[1];
            // Started before the New click, because the click opens a modal dialog and
            // onEventThread returns only once that dialog has closed.
            answer("Customer", new Form() {
                public void fill(BaseDialog dialog, List<JTextField> fields) {
                    // Read before any field is filled, while the last name is still empty.
                    okBeforeName[0] = dialog.ok.isEnabled();
                    // customer no., title, first name, last name, company, street, postal code, city
                    fields.get(2).setText("Nina");
                    fields.get(3).setText("Neu");
                    fields.get(7).setText("Hof");
                }
            });
            onEventThread(new Job() {
                public void run() {
                    button(panels[0], "New").doClick();
                }
            });
            assertFalse(okBeforeName[0]);
            assertEquals(customers + 1, database.getCustomerDao().findAll().size());
            // The customer the dialog stored, read back the same way the helper customer does.
            final Customer nina = (Customer) last(database.getCustomerDao().findAll());
            assertEquals("Neu", nina.lastName);

            // edited: the dialog shows the customer, the change is stored
            final String[] shown = new String[1];
            answer("Customer", new Form() {
                public void fill(BaseDialog dialog, List<JTextField> fields) {
                    // Field 3 is the last name, so this shows that the dialog opened with Nina's
                    // data.
                    shown[0] = fields.get(3).getText();
                    fields.get(7).setText("Fulda");
                }
            });
            onEventThread(new Job() {
                public void run() {
                    panels[0].selectById(nina.id);
                    panels[0].getEditAction().actionPerformed(null);
                }
            });
            assertEquals("Neu", shown[0]);
            assertEquals("Fulda", database.getCustomerDao().findById(nina.id).city);
            // Removed so the customer counts in the other tests hold.
            database.getCustomerDao().delete(nina);

            // a new sales representative
            final int representatives = database.getSalesRepresentativeDao().findAll().size();
            answer("Sales representative", new Form() {
                public void fill(BaseDialog dialog, List<JTextField> fields) {
                    // The representative dialog's fields are title, first name and last name, so
                    // index 2 fills the last name, which is what enables OK.
                    fields.get(2).setText("Neumann");
                }
            });
            onEventThread(new Job() {
                public void run() {
                    button(panels[1], "New").doClick();
                }
            });
            assertEquals(representatives + 1, database.getSalesRepresentativeDao().findAll().size());
            // The representative just added is the last one findAll lists, and it is deleted
            // again.
            database.getSalesRepresentativeDao().delete((ModelRecord) last(database.getSalesRepresentativeDao().findAll()));
        }

        @Test
        public void aQuoteIsOpenedAsTheClientsProject() throws Exception {
            // A relative path, so the file lies in the working directory of the run.
            final java.io.File room = new java.io.File("room.xml");
            java.nio.file.Files.write(room.toPath(), "<eroom/>".getBytes("UTF-8"));
            // Dated 2023, older than every other quote, so it is the table's last row. Its project
            // file path is room.getPath().
            final Quote quote = new Quote(null, null, otto, rita, new GregorianCalendar(2023, 0, 1).getTime(), room.getPath(),
                null, null, null, null, null);
            assertTrue(database.getQuoteDao().save(quote));
            final ParkettstudioClient[] client = new ParkettstudioClient[1];
            onEventThread(new Job() {
                public void run() {
                    // The configuration is loaded before the client is created. The client is then
                    // made the shared B3DClient instance and its components are built, all before
                    // the dialog that gets it.
                    new ApplicationConfigBuilder().loadConfigurations(ApplicationConfig.instance, "ParkettstudioClient");
                    client[0] = new ParkettstudioClient();
                    B3DClient.instance = client[0];
                    client[0].initComponents();
                    dialog = new QuoteManagerDialog(new JFrame(), database, client[0]);
                    dialog.build();
                    tabs = first(dialog.getContentPane(), JTabbedPane.class);
                    Container quoteTab = (Container) tabs.getComponentAt(0);
                    JTable table = first(quoteTab, JTable.class);
                    // the oldest quote is the last row
                    table.changeSelection(table.getRowCount() - 1, 0, false, false);
                    // Open hands the selected quote's file to the client given to the dialog.
                    button(quoteTab, "Open").doClick();
                }
            });
            assertEquals(room, client[0].projectFile);
            // The project name is the file name without its extension.
            assertEquals("room", client[0].projectName);
            assertFalse("the manager closes", dialog.isDisplayable());
            // Deleted so that the quote tables in the other tests keep three base rows.
            database.getQuoteDao().delete(quote);
        }

        @Test
        public void theSelectorChoosesAnEntry() throws Exception {
            onEventThread(new Job() {
                public void run() {
                    // The last argument, 3, is passed as it stands; with it the selector lists the
                    // customers.
                    QuoteObjectSelectorDialog selector = new QuoteObjectSelectorDialog(new JFrame(), database, 3);
                    // chosen before the list exists, applied when it is built
                    selector.setSelected(otto);
                    selector.build();
                    // The choice made before build is what getSelected reports afterwards.
                    assertEquals(otto.id, ((Customer) selector.getSelected()).id);
                    // a double click on an entry chooses it and closes the selector
                    JList list = first(selector.getContentPane(), JList.class);
                    Rectangle cell = list.getCellBounds(0, 0);
                    // A released event with a click count of 2, two pixels inside row 0, is what
                    // the selector treats as a double click. Row 0 is Anna.
                    list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
                        cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1));
                    assertEquals(anna.id, ((Customer) selector.getSelected()).id);
                    assertFalse(selector.hasBeenCanceled());
                    // Choosing closes the selector without canceling it, so the choice stands.
                    assertFalse(selector.isDisplayable());
                }
            });
        }

        @Test
        public void theSalesRepresentativeDialogNeedsALastName() throws Exception {
            onEventThread(new Job() {
                public void run() {
                    // the dialog opens over another dialog, as over the quote manager
                    BaseDialog owner = new BaseDialog() {
                        public JComponent createContent() {
                            return null;
                        }
                    };
                    SalesRepresentativeDialog dialog = new SalesRepresentativeDialog(owner);
                    dialog.build();
                    List<JTextField> fields = all(dialog.getContentPane(), JTextField.class, new ArrayList<JTextField>());
                    // title, first name, last name; OK waits for the last name
                    assertFalse(dialog.ok.isEnabled());
                    fields.get(1).setText("Max");
                    fields.get(2).setText("Muster");
                    // Once the last name is filled OK is enabled. Emptying the field again turns
                    // it off.
                    assertTrue(dialog.ok.isEnabled());
                    fields.get(2).setText("");
                    assertFalse(dialog.ok.isEnabled());
                    fields.get(2).setText("Muster");
                    // The record maps the dialog's fields as follows: kind is -1 for a new
                    // representative, source is the first name, target the last name and label the
                    // title.
                    ModelRecord record = dialog.buildRepresentative();
                    assertEquals(-1, record.kind);
                    assertEquals("Max", record.source);
                    assertEquals("Muster", record.target);
                    dialog.close();

                    // The editing constructor fills the fields from Rita's stored record.
                    SalesRepresentativeDialog change = new SalesRepresentativeDialog(owner, rita);
                    change.build();
                    fields = all(change.getContentPane(), JTextField.class, new ArrayList<JTextField>());
                    assertEquals("Sales", fields.get(2).getText());
                    fields.get(0).setText("Dr.");
                    record = change.buildRepresentative();
                    // Editing keeps Rita's kind, so the change refers to her existing entry.
                    assertEquals(rita.kind, record.kind);
                    assertEquals("Dr.", record.label);
                    change.close();
                }
            });
        }
    }
}

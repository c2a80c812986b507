package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.swing.TextComponentMatcherEditor;

import com.belretra.util.ApplicationConfig;

import java.awt.Component;
import java.awt.Container;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The filters of the quote manager, as its quote tab and its master lists chain them: a filter box
 * and a search field over the quotes, a text filter over the customers and the quotes of the
 * customer selected; and the sales representative dialog, which needs a last name. They read
 * their texts from config/ParkettstudioClient.properties, so they run in a child JVM (see
 * {@link QuoteDatabaseJobsTest#runInFolder}) and leave the texts of this JVM alone.
 */
public class QuoteFiltersJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void filtersAndDialog() throws Exception {
        QuoteDatabaseJobsTest.runInFolder(folder.getRoot(), Jobs.class);
    }

    public static class Jobs {
        static final ModelRecord ROLF = new ModelRecord(1, null, "Rolf", "Rep", null);
        static final ModelRecord RITA = new ModelRecord(2, null, "Rita", "Sales", null);
        static final Customer ANNA = new Customer(7, null, null, "Anna", "Berg", null, null, null, "Kassel", null, null, null,
            null, null, null, null);
        static final Customer OTTO = new Customer(8, null, null, "Otto", "Hahn", null, null, null, "Fulda", null, null, null,
            null, null, null, null);

        @BeforeClass
        public static void texts() {
            ApplicationConfig.instance.initializeLocalisation("ParkettstudioClient",
                ApplicationConfig.instance.getSupportedLocales("ParkettstudioClient"));
        }

        static EventList quotes() {
            EventList quotes = new BasicEventList();
            quotes.add(new Quote("2401-0001", null, ANNA, ROLF, new Date(), null, null, null, new BigDecimal("119"), null, null));
            quotes.add(new Quote("2401-0002", null, OTTO, ROLF, new Date(), null, null, null, null, "parquet", null));
            quotes.add(new Quote("2401-0003", null, ANNA, RITA, new Date(), null, null, null, null, null, null));
            return quotes;
        }

        static List names(List quotes) {
            List names = new ArrayList();
            for (Object quote : quotes)
                names.add(((Quote) quote).name);
            return names;
        }

        interface Job {
            void run() throws Exception;
        }

        static void onEventThread(final Job job) throws Exception {
            final Exception[] failure = new Exception[1];
            final Error[] error = new Error[1];
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        job.run();
                    } catch (Exception e) {
                        failure[0] = e;
                    } catch (Error e) {
                        error[0] = e;
                    }
                }
            });
            if (error[0] != null)
                throw error[0];
            if (failure[0] != null)
                throw failure[0];
        }

        @Test
        public void theQuotesAreFilteredByTheBoxAndAsTheUserTypes() throws Exception {
            onEventThread(new Job() {
                public void run() {
                    FilterComboBox representatives = new FilterComboBox(1, "all");
                    FilterList byRepresentative = new FilterList(quotes(), new ComboBoxMatcher(representatives, 1));
                    JTextField search = new JTextField();
                    FilterList byText = new FilterList(byRepresentative,
                        new TextComponentMatcherEditor(search, new QuoteTextFilterator(new DecimalFormat("0.00"))));
                    representatives.setFilterList(byText);
                    // "all" and one entry for each representative
                    assertEquals(3, representatives.getItemCount());
                    representatives.setSelectedIndex(2);
                    assertEquals(java.util.Arrays.asList("2401-0003"), names(byText));
                    representatives.setSelectedIndex(0);
                    assertEquals(3, byText.size());

                    search.setText("Kassel");
                    assertEquals(java.util.Arrays.asList("2401-0001", "2401-0003"), names(byText));
                    search.setText("119.00");
                    assertEquals(java.util.Arrays.asList("2401-0001"), names(byText));
                    search.setText("parquet");
                    assertEquals(java.util.Arrays.asList("2401-0002"), names(byText));
                    // a text that no quote holds leaves the table empty
                    search.setText("Zzyzx");
                    assertTrue(byText.isEmpty());
                    search.setText("");
                    assertEquals(3, byText.size());
                }
            });
        }

        @Test
        public void theMasterListIsFilteredAsTheUserTypesAndShowsTheQuotesOfItsSelection() throws Exception {
            onEventThread(new Job() {
                public void run() {
                    EventList customers = new BasicEventList();
                    customers.add(ANNA);
                    customers.add(OTTO);
                    JTextField search = new JTextField();
                    FilterList shown = new FilterList(customers, new TextComponentMatcherEditor(search, new CustomerFilterator()));
                    search.setText("Fulda");
                    assertEquals(1, shown.size());
                    assertEquals(OTTO, shown.get(0));
                    search.setText("nobody");
                    assertTrue(shown.isEmpty());

                    JList list = new JList(customers.toArray());
                    FilterList affected = new FilterList(quotes(), new ComboMatcherEditor(list, 3));
                    list.setSelectedValue(ANNA, false);
                    assertEquals(java.util.Arrays.asList("2401-0001", "2401-0003"), names(affected));
                    list.setSelectedValue(OTTO, false);
                    assertEquals(java.util.Arrays.asList("2401-0002"), names(affected));
                }
            });
        }

        static List<JTextField> fields(Container container, List<JTextField> found) {
            for (Component c : container.getComponents()) {
                if (c instanceof JTextField)
                    found.add((JTextField) c);
                else if (c instanceof Container)
                    fields((Container) c, found);
            }
            return found;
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
                    List<JTextField> fields = fields(dialog.getContentPane(), new ArrayList<JTextField>());
                    // title, first name, last name; OK waits for the last name
                    assertFalse(dialog.ok.isEnabled());
                    fields.get(1).setText("Max");
                    fields.get(2).setText("Muster");
                    assertTrue(dialog.ok.isEnabled());
                    fields.get(2).setText("");
                    assertFalse(dialog.ok.isEnabled());
                    fields.get(2).setText("Muster");
                    ModelRecord record = dialog.buildRepresentative();
                    assertEquals(-1, record.kind);
                    assertEquals("Max", record.source);
                    assertEquals("Muster", record.target);
                    dialog.close();

                    SalesRepresentativeDialog change = new SalesRepresentativeDialog(owner, RITA);
                    change.build();
                    fields = fields(change.getContentPane(), new ArrayList<JTextField>());
                    assertEquals("Sales", fields.get(2).getText());
                    fields.get(0).setText("Dr.");
                    record = change.buildRepresentative();
                    assertEquals(2, record.kind);
                    assertEquals("Dr.", record.label);
                    change.close();
                }
            });
        }
    }
}

/*
 * Drives the client's dialogs from helper threads: each User thread starts as soon as it is built,
 * polls the open windows until a showing dialog with its title appears, and then runs its act
 * steps on the event thread while the test thread opens or builds that dialog. A User given an
 * earlier User waits for that one to finish first, so several steps on the same dialog run in
 * order. Users built inside act answer the message boxes that a click brings up. done joins the
 * thread and rethrows whatever the wait or act threw, so a failed assertion reaches JUnit.
 */
package esign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belretra.generic_client.B3DClient;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.ApplicationConfigBuilder;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.DataHolder;
import com.thoughtworks.xstream.io.xml.PrettyPrintWriter;
import com.thoughtworks.xstream.io.xml.XppDriver;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Dialogs of the client, each driven as a user would: the tax dialog, the text module dialog, the
 * project list dialog and the user and password dialog.
 */
public class DialogJobsTest {
    /**
     * Each test gets a fresh directory; the project list test fills it with files and lists what
     * is left afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void loadConfiguration() {
        // The configuration is loaded only when it holds no documents yet, so a configuration that
        // another test already loaded in the same JVM is not loaded a second time.
        if (ApplicationConfig.instance.getConfiguration().getDocumentCount() == 0) {
            new ApplicationConfigBuilder().loadConfigurations(ApplicationConfig.instance, "B3DClient");
        }
    }

    /** Steps run on the event thread once the dialog with the title shows, in their own thread. */
    private abstract static class User extends Thread {
        /**
         * Matched exactly against Dialog.getTitle by waitFor.
         */
        private final String title;
        /**
         * Set by run from any Throwable. An error thrown inside act reaches it wrapped in the
         * InvocationTargetException of SwingUtilities.invokeAndWait.
         */
        Throwable failure;
        /**
         * Set by run before act runs; all and click search only this dialog.
         */
        Dialog dialog;

        /**
         * The User whose thread must end before this one starts looking; null for none.
         */
        private final User after;

        User(String title) {
            this(title, null);
        }

        /** A user who starts once the one before is done. */
        User(String title, User after) {
            this.title = title;
            this.after = after;
            // As a daemon, a User still waiting for a dialog that never shows does not keep the
            // JVM running.
            setDaemon(true);
            // The thread starts here, so the User is built before the code that shows its dialog
            // and is already polling when the dialog appears.
            start();
        }

        public void run() {
            try {
                if (after != null) {
                    // The wait is bounded at 20 s. The earlier User's act has run by then, for
                    // example focusing the text pane or bringing up the next dialog with the same
                    // title.
                    after.join(20000);
                }
                // The steps run in a fixed order: find the dialog, wait in ready off the event
                // thread, then run act on the event thread and return only once it is done.
                dialog = waitFor(title);
                ready();
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        act();
                    }
                });
            } catch (Throwable e) {
                // Throwable is caught, not just Exception, so that assertion errors are recorded
                // as well.
                failure = e;
            }
        }

        /**
         * Runs on the event thread, so it may touch Swing components directly.
         */
        abstract void act();

        /** Waits, off the event thread, until the dialog is ready for act. */
        void ready() throws InterruptedException {
        }

        void done() throws Throwable {
            // The join is bounded at 20 s, like the wait in waitFor.
            join(20000);
            if (failure != null) {
                throw failure;
            }
        }

        <T extends Component> List<T> all(Class<T> type) {
            // Collected depth first in component order, so indices such as fields.get(0) follow
            // the order in which the dialog adds its components.
            List<T> found = new ArrayList<T>();
            collect(dialog, type, found);
            return found;
        }

        void click(String text) {
            // Presses the first button whose text equals the given text exactly, HTML markup
            // included, as the italic button's text shows.
            for (AbstractButton b : all(AbstractButton.class)) {
                if (text.equals(b.getText())) {
                    b.doClick();
                    return;
                }
            }
            // A missing button becomes the User's failure and is rethrown by done.
            throw new IllegalStateException("no button " + text);
        }
    }

    static Dialog waitFor(String title) throws InterruptedException {
        // 400 polls 50 ms apart give about 20 s. Because the dialog must be showing, a closed
        // dialog with the same title is passed over.
        for (int i = 0; i < 400; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && window.isShowing() && title.equals(((Dialog) window).getTitle())) {
                    return (Dialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new IllegalStateException("no dialog " + title);
    }

    static <T extends Component> void collect(Container container, Class<T> type, List<T> found) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            // Swing components are containers themselves, so the search also reaches components
            // nested inside other components.
            if (c instanceof Container) {
                collect((Container) c, type, found);
            }
        }
    }

    /** A displayable owner, as the configuration dialog is for the tax dialog. */
    private static JDialog owner() {
        JDialog owner = new JDialog();
        // pack makes the owner displayable without showing it on screen.
        owner.pack();
        return owner;
    }

    private static TaxRegistry registry(String takenKey) {
        // Holds one tax under takenKey at a rate of 19, and two categories: "material", which has
        // the display text "Material", and "service", which has none. The tax dialog lists them as
        // "Material" and "service".
        TaxRegistry registry = new TaxRegistry();
        FieldValues tax = new FieldValues();
        tax.name = takenKey;
        tax.value = "Mehrwertsteuer";
        tax.amount = new BigDecimal("19");
        registry.taxes.add(tax);
        EntryState material = new EntryState();
        material.label = "material";
        material.html = "Material";
        registry.categories.add(material);
        EntryState service = new EntryState();
        service.label = "service";
        registry.categories.add(service);
        return registry;
    }

    @Test
    public void taxDialogAddsATaxWithItsCategory() throws Throwable {
        // The key is built from the default locale's country, so with country_1 taken the dialog
        // is expected to propose country_2.
        final String country = Locale.getDefault().getCountry();
        final TaxRegistry registry = registry(country + "_1");
        TaxEditDialog dialog = new TaxEditDialog(owner(), null, false, registry);
        User user = new User("Steuer hinzufügen") {
            void act() {
                List<JTextField> fields = all(JTextField.class);
                // key, name, description, rate, region; the first free key is proposed
                assertEquals(country + "_2", fields.get(0).getText());
                AbstractButton ok = null;
                // ok ends as the last button whose text is "OK".
                for (AbstractButton b : all(AbstractButton.class)) {
                    ok = "OK".equals(b.getText()) ? b : ok;
                }
                // OK stays disabled until the name field, index 1, is filled.
                assertFalse("no name yet", ok.isEnabled());
                fields.get(1).setText("Ermäßigt");
                fields.get(3).setText("7");
                assertTrue(ok.isEnabled());
                List<JCheckBox> boxes = all(JCheckBox.class);
                assertEquals("[Standardsteuer, Material, service]", texts(boxes));
                // Index 1 is the "Material" box, so the new tax joins category "material", which
                // is checked against the registry below.
                boxes.get(1).setSelected(true);
                ok.doClick();
            }
        };
        dialog.open();
        user.done();
        assertFalse(dialog.hasBeenCanceled());
        // The category choices reach the registry only through saveCategories, which runs before
        // the registry is read.
        dialog.saveCategories();
        assertEquals(country + "_2", dialog.tax.name);
        assertEquals("Ermäßigt", dialog.tax.value);
        assertEquals(new BigDecimal("7"), dialog.tax.amount);
        assertArrayEquals(new String[] { "material" }, registry.findCategories(country + "_2"));
    }

    private static String texts(List<? extends AbstractButton> buttons) {
        List<String> texts = new ArrayList<String>();
        for (AbstractButton b : buttons) {
            texts.add(b.getText());
        }
        return texts.toString();
    }

    @Test
    public void taxDialogRefusesATakenKeyAndAnEmptyName() throws Throwable {
        // The key is typed into the dialog, so this test does not depend on the locale.
        final TaxRegistry registry = registry("AT_1");
        TaxEditDialog dialog = new TaxEditDialog(owner(), null, false, registry);
        User user = new User("Steuer hinzufügen") {
            void act() {
                List<JTextField> fields = all(JTextField.class);
                fields.get(1).setText("Normal");
                fields.get(0).setText("AT_1");
                AbstractButton ok = null;
                for (AbstractButton b : all(AbstractButton.class)) {
                    ok = "OK".equals(b.getText()) ? b : ok;
                }
                // Each check follows a single field change: a taken key, then an empty key, then a
                // valid key with an empty name.
                assertFalse("taken key", ok.isEnabled());
                fields.get(0).setText("");
                assertFalse("no key", ok.isEnabled());
                fields.get(0).setText("AT_2");
                fields.get(1).setText("");
                assertFalse("no name", ok.isEnabled());
                click("Abbrechen");
            }
        };
        dialog.open();
        user.done();
        assertTrue(dialog.hasBeenCanceled());
        // A cancelled dialog leaves tax null.
        assertNull(dialog.tax);
    }

    @Test
    public void taxConverterWritesAndReadsTaxesWithTheirCategories() {
        TaxRegistry registry = registry("DE_1");
        registry.addTaxToCategory("material", "DE_1");
        registry.addTaxToCategory("service", "DE_1");
        // "material" is added twice but appears once in the written categories,
        // "material,service".
        registry.addTaxToCategory("material", "DE_1");
        XStream xstream = new XStream();
        // XStream's type permissions must allow FieldValues before it can be read back.
        xstream.allowTypes(new Class[] { FieldValues.class });
        xstream.alias("tax", FieldValues.class);
        xstream.registerConverter(new TaxConverter());
        DataHolder out = xstream.newDataHolder();
        // The converter takes its category map from the DataHolder. When writing, it reads the
        // categories from this map; when reading, it fills the map under the tax's key, as the
        // check on read shows.
        out.put("taxToCategories", registry.taxToCategories);
        StringWriter xml = new StringWriter();
        xstream.marshal(registry.findTax("DE_1"), new PrettyPrintWriter(xml), out);
        assertEquals("<tax key=\"DE_1\" name=\"Mehrwertsteuer\" rate=\"19\" categories=\"material,service\"/>", xml.toString());

        DataHolder in = xstream.newDataHolder();
        Map read = new HashMap();
        in.put("taxToCategories", read);
        FieldValues tax = (FieldValues) xstream.unmarshal(new XppDriver().createReader(new StringReader(xml.toString())), null, in);
        assertTrue(tax.sameAs(registry.findTax("DE_1")));
        assertEquals("material,service", read.get("DE_1"));
        // Once the last category is removed, findCategories gives null, not an empty array.
        registry.removeTaxFromCategory("material", "DE_1");
        assertArrayEquals(new String[] { "service" }, registry.findCategories("DE_1"));
        registry.removeTaxFromCategory("service", "DE_1");
        assertNull(registry.findCategories("DE_1"));
    }

    @Test
    public void textModuleDialogEditsStyledText() throws Throwable {
        // A one-element array lets both anonymous Users share the pane. The first User sets it on
        // the event thread, and the second reads it in ready.
        final JTextPane[] pane = new JTextPane[1];
        User user = new User("Textbaustein bearbeiten") {
            void act() {
                pane[0] = all(JTextPane.class).get(0);
                assertEquals("<b>Hallo</b> Welt", ((TextModuleDialog.HtmlTextPane) pane[0]).getHtmlText());
                pane[0].requestFocusInWindow();
                // Offsets 6 to 10 cover "Welt" in the plain text "Hallo Welt": "Hallo" is 0–4, the
                // space 5, "Welt" 6–9, and the end is exclusive.
                pane[0].select(6, 10);
            }
        };
        User italic = new User("Textbaustein bearbeiten", user) {
            void ready() throws InterruptedException {
                // The wait runs off the event thread, up to 100 × 50 ms, so that the focus events
                // it waits for can run.
                for (int i = 0; i < 100 && !pane[0].hasFocus(); i++) {
                    Thread.sleep(50);
                }
            }

            void act() {
                // "Welt" made italic through the tool bar, once the text pane has the focus
                click("<html><i>I</i></html>");
                all(JTextField.class).get(0).setText("Gruß");
                click("OK");
            }
        };
        // The dialog opens with the label "Gruss", which the second User replaces with "Gruß".
        TextModuleDialog dialog = new TextModuleDialog((Dialog) null, "Gruss", "<b>Hallo</b> Welt");
        italic.done();
        // result holds the label followed by the edited text as HTML.
        assertArrayEquals(new String[] { "Gruß", "<b>Hallo</b> <i>Welt</i>" }, dialog.result);
    }

    @Test
    public void textModuleDialogAsksForLabelAndText() throws Throwable {
        final User[] info = new User[1];
        User user = new User("Textbaustein bearbeiten") {
            void act() {
                // OK with no label and no text is answered with a note, and the dialog stays
                info[0] = new User("Hinweis") {
                    void act() {
                        click("OK");
                    }
                };
                click("OK");
            }
        };
        User cancel = new User("Textbaustein bearbeiten", user) {
            void act() {
                click("Abbrechen");
            }
        };
        TextModuleDialog dialog = new TextModuleDialog((Dialog) null);
        user.done();
        // The Users are joined in the order of their steps: the first OK, the note, then the
        // cancel.
        info[0].done();
        cancel.done();
        assertNull(dialog.result);
    }

    @Test
    public void projectListRenamesAndDeletesProjects() throws Throwable {
        final File dir = folder.getRoot();
        for (String name : new String[] { "kitchen.xml", "bath.xml", "notes.txt" }) {
            new File(dir, name).createNewFile();
        }
        // The client's shared instance is swapped for a fresh one and put back in finally,
        // whatever happens in between.
        B3DClient previous = B3DClient.instance;
        B3DClient.instance = new B3DClient();
        try {
            User user = new User("Favoriten bearbeiten") {
                void act() {
                    final JList list = all(JList.class).get(0);
                    // Only the two .xml files are listed, by their names without the extension,
                    // which is why "kitchen" is selected by that name.
                    assertEquals(2, list.getModel().getSize());
                    list.setSelectedValue("kitchen", false);
                    // The title comes from UIManager in the main frame's locale, so it matches the
                    // option pane's input dialog whatever the language.
                    new User(UIManager.getString("OptionPane.inputDialogTitle", B3DClient.instance.getMainFrame().getLocale())) {
                        void act() {
                            all(JTextField.class).get(0).setText("Küche");
                            click(UIManager.getString("OptionPane.okButtonText", B3DClient.instance.getMainFrame().getLocale()));
                        }
                    };
                    click("Umbenennen");
                }
            };
            User delete = new User("Favoriten bearbeiten", user) {
                void act() {
                    JList list = all(JList.class).get(0);
                    // The rename has already created Küche.xml on disk.
                    assertTrue(Arrays.asList(new File(dir, "").list()).contains("Küche.xml"));
                    list.setSelectedValue("bath", false);
                    // The delete asks for confirmation in a "Warnung" box, which this User answers
                    // with "Ja".
                    new User("Warnung") {
                        void act() {
                            click("Ja");
                        }
                    };
                    click("Löschen");
                }
            };
            User close = new User("Favoriten bearbeiten", delete) {
                void act() {
                    assertEquals(1, all(JList.class).get(0).getModel().getSize());
                    click("Schließen");
                }
            };
            new ProjectListDialog((Frame) null, "EditFavoriteAction", dir.getPath());
            user.done();
            delete.done();
            close.done();
        } finally {
            B3DClient.instance = previous;
        }
        String[] left = dir.list();
        // File.list gives no fixed order, so the names are sorted before comparing.
        Arrays.sort(left);
        assertEquals("[Küche.xml, notes.txt]", Arrays.toString(left));
    }

    @Test
    public void userPasswordDialogGivesTheEnteredLoginOrNone() throws Throwable {
        User user = new User("Anmeldung") {
            void act() {
                // The password field subclasses JTextField, so it is found here as index 1.
                List<JTextField> fields = all(JTextField.class);
                fields.get(0).setText("anna");
                fields.get(1).setText("geheim");
                click("OK");
            }
        };
        UserPasswordDialog dialog = new UserPasswordDialog(null);
        user.done();
        assertEquals("anna", dialog.getUsername());
        assertEquals("geheim", dialog.getPassword());

        User cancel = new User("Anmeldung") {
            void act() {
                all(JTextField.class).get(0).setText("bob");
                click("Abbrechen");
            }
        };
        dialog = new UserPasswordDialog(null);
        cancel.done();
        // Cancel gives null for both values even though a name was typed.
        assertNull(dialog.getUsername());
        assertNull(dialog.getPassword());
    }
}

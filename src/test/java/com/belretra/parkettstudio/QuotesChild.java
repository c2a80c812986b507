package com.belretra.parkettstudio;

import static com.belretra.parkettstudio.ParkettstudioClientChild.answer;
import static com.belretra.parkettstudio.ParkettstudioClientChild.find;
import static com.belretra.parkettstudio.ParkettstudioClientChild.findButton;
import static com.belretra.parkettstudio.ParkettstudioClientChild.perform;
import static com.belretra.parkettstudio.ParkettstudioClientChild.result;

import com.belretra.generic_client.actions.ExitAction;
import com.belretra.parkettstudio.actions.OfferAction;
import com.belretra.parkettstudio.actions.ShowCustomersAction;
import com.belretra.util.ApplicationConfig;

import esign.Customer;
import esign.DecimalField2;
import esign.MasterDetailPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * One job of the offers and the quote manager, run by ClientActionsChild behind the
 * licence check: the wizard's room gets two regions drawn in the 2D view and laid in the properties
 * window (as PatternsChild lays them), Extras > Make offer... makes its offer for a
 * customer and a sales representative added and picked in the selectors, and the quote manager
 * (Extras > Customers and quotes...) lists it, opens its project or its PDF; customers are added
 * and edited in their dialog; the exit closes the quote database, which the next start reads.
 */
public class QuotesChild {
    static ParkettstudioClient client = ClientActionsChild.client;

    static void job(String job, String arg) throws Exception {
        client = ClientActionsChild.client;
        if (job.equals("quotesOffer")) {
            room();
            answer("Customer", selector -> ((JButton) findButton(selector, "Cancel")).doClick());
            perform(OfferAction.class);
            result("canceled", client.getDatabase().getQuoteDao().loadAll().size());
            offer();
            result("listed", manager(dialog -> { }));
            if ("open".equals(arg)) {
                SwingUtilities.invokeAndWait(() -> client.newDocument(false));
                result("before", client.getRegions().size());
                manager(dialog -> ((JButton) findButton(dialog, "Open")).doClick());
                result("opened", client.projectName + " " + client.getRegions().size());
            } else if ("pdf".equals(arg)) {
                // the PDF viewer: a script that writes down the file it was handed
                ApplicationConfig.setProperty("ACROBAT_READER", new File("reader.sh").getAbsolutePath());
                manager(dialog -> ((JButton) findButton(dialog, "PDF")).doClick());
                for (int i = 0; i < 100 && !new File("shown.txt").exists(); i++) {
                    Thread.sleep(50);
                }
                result("shown", new String(java.nio.file.Files.readAllBytes(new File("shown.txt").toPath())).trim());
            } else if ("exit".equals(arg)) {
                // the question to save the changes (no) or to quit (OK)
                answer("Warning", question -> ((JButton) (findButton(question, "No") != null ? findButton(question, "No")
                    : findButton(question, "OK"))).doClick());
                perform(ExitAction.class);
            }
        } else if (job.equals("quotesCustomer")) {
            final List<String> shown = new ArrayList<String>();
            answer("Quotes and customers", dialog -> {
                MasterDetailPanel customers = (MasterDetailPanel) ((JTabbedPane) find(dialog, JTabbedPane.class)).getComponentAt(1);
                answer("Customer", form -> {
                    JTextComponent last = field(form, "Last name:");
                    shown.add(last.isShowing() + " " + (last.getWidth() > 0) + " " + ((JButton) findButton(form, "OK")).isEnabled());
                    field(form, "First name:").setText("Anna");
                    last.setText("Berg");
                    shown.add("" + ((JButton) findButton(form, "OK")).isEnabled());
                    ((JButton) findButton(form, "OK")).doClick();
                });
                ((JButton) findButton(customers, "New")).doClick();
                customers.getList().setSelectedIndex(0);
                answer("Customer", form -> {
                    field(form, "City:").setText("Fulda");
                    ((JButton) findButton(form, "OK")).doClick();
                });
                ((JButton) findButton(customers, "Edit")).doClick();
                Customer customer = (Customer) client.getDatabase().getCustomerDao().findAll().get(0);
                shown.add(customers.getList().getModel().getSize() + " " + customer.firstName + " " + customer.lastName + " " + customer.city);
                dialog.dispose();
            });
            perform(ShowCustomersAction.class);
            result("customer", shown);
        } else if (job.equals("quotesRestart")) {
            result("listed", manager(dialog -> { }));
        }
    }

    /**
     * The wizard's 4 x 5 m room with two regions drawn in the 2D view and laid in the properties
     * window (PatternsChild): a herringbone of oak at 45.50 and a 1/2 bond of ash at 38.90 a qm.
     */
    static void room() throws Exception {
        PatternsChild.client = client;
        PatternsChild.room = client.viewer;
        PatternsChild.wizardRoom();
        SwingUtilities.invokeAndWait(() -> {
            product("P-OAK", "490", "100", "45.50");
            product("P-ASH", "490", "70", "38.90");
            PatternsChild.regions();
            PatternsChild.lay(1, 1, "herringbone", "P-OAK");
            PatternsChild.lay(1, 3, "regular_1_2", "P-ASH");
        });
    }

    /** A product of the catalogue: boards of the length and width (in millimetres) at the price a qm, in packing units of 1 qm. */
    static void product(String key, String length, String width, String price) {
        DecimalField2 product = new DecimalField2(key);
        product.title = "Oak " + key;
        product.setProperty("unit", "qm");
        product.setProperty("packingUnit", "1");
        product.setProperty("length", length);
        product.setProperty("width", width);
        product.setProperty("privateP", price);
        client.getPriceStore().productList.add(product);
    }

    /**
     * Makes the offer through Extras > Make offer...: a customer and a sales representative are
     * added in the selectors ("New") and picked.
     */
    static void offer() throws Exception {
        answer("Customer", selector -> pick(selector, "Sales representative", "Berg"));
        perform(OfferAction.class);
    }

    /** Adds an entry through the selector's New, whose dialog is titled form, picks it and confirms. */
    static void pick(Dialog selector, final String next, final String lastName) {
        answer(selector.getTitle(), form -> {
            field(form, "Last name:").setText(lastName);
            ((JButton) findButton(form, "OK")).doClick();
        });
        ((JButton) findButton(selector, "New")).doClick();
        ((JList) find(selector, JList.class)).setSelectedIndex(0);
        if (next != null) {
            answer(next, other -> pick(other, null, "Kern"));
        }
        ((JButton) findButton(selector, "OK")).doClick();
    }

    /**
     * Opens the quote manager, selects its first quote and acts on it.
     * @return the quotes it lists: customer, sales representative and price, and the customers
     */
    static String manager(final Consumer<Dialog> act) throws Exception {
        final String[] listed = new String[1];
        answer("Quotes and customers", dialog -> {
            JTable quotes = (JTable) find(dialog, JTable.class);
            MasterDetailPanel customers = (MasterDetailPanel) ((JTabbedPane) find(dialog, JTabbedPane.class)).getComponentAt(1);
            StringBuilder rows = new StringBuilder();
            for (int row = 0; row < quotes.getRowCount(); row++) {
                rows.append(quotes.getValueAt(row, 1) + "|" + quotes.getValueAt(row, 2) + "|" + quotes.getValueAt(row, 4) + "; ");
            }
            listed[0] = rows + "customers " + customers.getList().getModel().getSize();
            if (quotes.getRowCount() > 0) {
                quotes.setRowSelectionInterval(0, 0);
            }
            act.accept(dialog);
            if (dialog.isShowing()) {
                dialog.dispose();
            }
        });
        perform(ShowCustomersAction.class);
        return listed[0];
    }

    /** @return the text field that follows the label with the text in its form */
    static JTextComponent field(Container container, String label) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JLabel && label.equals(((JLabel) components[i]).getText()) && i + 1 < components.length) {
                return (JTextComponent) components[i + 1];
            }
            JTextComponent found = components[i] instanceof Container ? field((Container) components[i], label) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

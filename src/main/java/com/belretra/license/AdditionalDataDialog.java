/*
 * Collects a customer's contact data into a Serial and lets the user request a license by fax or
 * by mail, after a confirmation summary. createContent builds the form and its fields, writeFields
 * copies the Serial into them, and readFields copies them back before each request is checked, so
 * the form and the Serial are kept in step in both directions. fillContent also loads a
 * distributor list from config/distributors.xml, sorts it and preselects the entry best matching
 * the default locale. After a confirmed request the dialog closes with confirmed set and result
 * telling fax from mail.
 */
package com.belretra.license;

import com.belretra.util.ApplicationConfig;

import esign.BaseDialog2;
import esign.ImageLoader;
import esign.WindowCloseListener;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicPanelUI;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Modal dialog whose outcome is read from the public fields confirmed and result, plus
 * selectedDistributor(), after it closes.
 */
public class AdditionalDataDialog extends BaseDialog2 implements ActionListener {

    private static Logger logger = Logger.getLogger("com.belretra.license.AdditionalDataDialog");

    /**
     * Set to 0 after a confirmed fax request and 1 after a confirmed mail request; it also starts
     * at 0, so callers must check confirmed before reading it.
     */
    public int result;

    /**
     * Becomes true only when the user answers YES in confirmData; any other way of leaving the
     * dialog leaves it false.
     */
    public boolean confirmed = false;

    private JTextField companyField;
    private JTextField agentField;
    private JTextField lastNameField;
    private JTextField firstNameField;
    private JTextField emailField;
    private JTextField phoneField;
    private JTextField faxField;
    private JTextField streetField;
    private JTextField zipField;
    private JTextField cityField;
    private JTextField stateField;
    private JTextField countryField;
    private JTextField customerNumberField;
    /**
     * Read-only text area that shows the address and telephone of the distributor picked in
     * distributorBox.
     */
    public JTextArea distributorInfo;
    /**
     * Holds Distributor objects in the sorted order built by fillContent; their toString supplies
     * the shown text.
     */
    public JComboBox distributorBox;
    private JButton faxButton;
    private JButton mailButton;
    /**
     * Edited in place: readFields overwrites its contact fields from the form, and a prompted fax
     * number or email is stored here before confirmation.
     */
    private Serial serial;

    /**
     * The Serial is kept by reference; writeFields skips a null one, but readFields and
     * confirmData dereference it without a check.
     */
    public AdditionalDataDialog(JDialog parent, Serial serial) {
        super(parent);
        setModal(true);
        this.serial = serial;
    }

    public final void setup() {
        setTitle(getString("AdditionalDataDialog.title"));
        setHeader(getString("AdditionalDataDialog.title"), "", null, 80);
    }

    /**
     * Builds an HTML summary of the Serial and asks YES/NO; rows for optional values appear only
     * when non-empty, while company, street and zip/city rows always appear. For example,
     * firstName "" and lastName "Doe" still give a name row reading " Doe".
     */
    private boolean confirmData(boolean withFax) {
        String msg = "<html><font size=2 face=\"System,Helvetica\"><b>" + getString("AdditionalDataDialog.checkdata.header") + "</b><br>"
                + "<table>";

        if (!serial.customerNumber.equals("")) {
            msg += "<tr><td>" + getString("LicenseRequest.customerData.customernumber") + "</td><td><b>" + serial.customerNumber + "</b></td></tr>";
        }
        if (!serial.agent.equals("")) {
            msg += "<tr><td>" + getString("LicenseRequest.customerData.agent") + "</td><td><b>" + serial.agent + "</b></td></tr>";
        }
        msg += "<tr><td>" + getString("LicenseRequest.customerData.company") + "</td><td><b>" + serial.company + "</b></td></tr>";
        if (!(serial.firstName.equals("")) || !(serial.lastName.equals(""))) {
            msg += "<tr><td>" + getString("LicenseRequest.customerData.name") + "</td><td><b>" + serial.firstName + " " + serial.lastName + "</b></td></tr>";
        }
        msg += "<tr><td>" + getString("LicenseRequest.customerData.street") + "</td><td><b>" + serial.street + "</b></td></tr>"
                + "<tr><td>" + getString("LicenseRequest.customerData.city") + "</td><td><b>" + serial.zipCode + " " + serial.city + "</b></td></tr>";
        if (!serial.state.equals("")) {
            msg += "<tr><td>" + getString("LicenseRequest.customerData.state") + "</td><td><b>" + serial.state + "</b></td></tr>";
        }
        if (!serial.country.equals("")) {
            msg += "<tr><td>" + getString("LicenseRequest.customerData.country") + "</td><td><b>" + serial.country + "</b></td></tr>";
        }
        if (!serial.email.equals("")) {
            msg += "<tr><td>" + getString("LicenseRequest.customerData.email") + "</td><td><b>" + serial.email + "</b></td></tr>";
        }
        if (!serial.telephone.equals("")) {
            msg += "<tr><td>" + getString("LicenseRequest.customerData.telephone") + "</td><td><b>" + serial.telephone + "</b></td></tr>";
        }
        if (!serial.fax.equals("")) {
            msg += "<tr><td>" + getString("LicenseRequest.customerData.fax") + "</td><td><b>" + serial.fax + "</b></td></tr>";
        }

        msg += "</table></font>";

        // The fax description is added only for fax requests.
        if (withFax) {
            msg += "<br>" + getString("LicenseRequest.faxDescription");
        }

        int opt;
        // With custom options the dialog returns the chosen index, and YES sits at index 0, which
        // equals YES_OPTION; NO (1) or closing the dialog (CLOSED_OPTION, -1) gives false.
        if ((opt = JOptionPane.showOptionDialog(this,
                msg,
                getString("AdditionalDataDialog.checkdata.title"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                new String[]{
                    getString("YES"),
                    getString("NO")
                },
                getString("YES")))
                == JOptionPane.YES_OPTION) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both buttons run the same steps: read the form, check the required fields, prompt for the
     * missing contact value, confirm, then close.
     */
    public final void actionPerformed(ActionEvent ev) {
        Object source;

        // readFields must run first so the checks below see what the user typed, not the Serial's
        // earlier values.
        if ((source = ev.getSource()) == faxButton) {
            // Faxanforderung
            readFields();
            // Company, street, zip and city are the fields labelled as essential; a length test
            // only, so a value of blank spaces passes.
            if (serial.company.length() < 1 || serial.street.length() < 1 || serial.zipCode.length() < 1 || serial.city.length() < 1) {
                JOptionPane.showOptionDialog(this,
                        getString("AdditionalDataDialog.inputIncomplete"),
                        getString("ERROR"),
                        JOptionPane.OK_OPTION,
                        JOptionPane.ERROR_MESSAGE,
                        null,
                        new String[]{
                            getString("OK")
                        },
                        getString("OK"));
                return;
            }

            // With no fax number the user is prompted until a non-empty value or cancel; cancel
            // returns and leaves this dialog open with nothing confirmed.
            if (serial.fax.length() < 1) {
                String fax = null;
                do {
                    if ((fax = SingleValueInputDialog.prompt(
                                    LicenseManager.getInstance().parentFrame,
                                    getString("AdditionalDataDialog.faxDialog.title"),
                                    getString("AdditionalDataDialog.faxDialog.text"),
                                    getString("OK"),
                                    getString("CANCEL")))
                            == null) {
                        return;
                    }
                } while (fax.equals(""));
                serial.fax = fax;
                // Pushes the prompted number back into the form so the fax field and the summary
                // agree.
                writeFields();
            }

            // Declining the summary keeps the dialog open so the data can be edited and sent
            // again.
            if (confirmData(true)) {
                confirmed = true;
                result = 0;
                close();
            }
        } else if (source == mailButton) {
            // Mailanforderung
            readFields();
            if (serial.company.length() < 1 || serial.street.length() < 1 || serial.zipCode.length() < 1 || serial.city.length() < 1) {
                JOptionPane.showOptionDialog(this,
                        getString("AdditionalDataDialog.inputIncomplete"),
                        getString("ERROR"),
                        JOptionPane.OK_OPTION,
                        JOptionPane.ERROR_MESSAGE,
                        null,
                        new String[]{
                            getString("OK")
                        },
                        getString("OK"));
                return;
            }

            // Same prompt loop as for fax, here for a missing email address.
            if (serial.email.length() < 1) {
                String email = null;
                do {
                    if ((email = SingleValueInputDialog.prompt(
                                    LicenseManager.getInstance().parentFrame,
                                    getString("AdditionalDataDialog.mailDialog.title"),
                                    getString("AdditionalDataDialog.mailDialog.text"),
                                    getString("OK"),
                                    getString("CANCEL")))
                            == null) {
                        return;
                    }
                } while (email.equals(""));
                serial.email = email;
                writeFields();
            }

            // The mail summary is shown without the fax description.
            if (confirmData(false)) {
                confirmed = true;
                result = 1;
                close();
            }
        }
    }

    /**
     * Copies all thirteen contact fields from the form into the Serial, replacing whatever it
     * held; requires createContent to have built the text fields.
     */
    private void readFields() {
        serial.customerNumber = customerNumberField.getText();
        serial.agent = agentField.getText();
        serial.company = companyField.getText();
        serial.lastName = lastNameField.getText();
        serial.firstName = firstNameField.getText();
        serial.email = emailField.getText();
        serial.telephone = phoneField.getText();
        serial.fax = faxField.getText();
        serial.street = streetField.getText();
        serial.zipCode = zipField.getText();
        serial.city = cityField.getText();
        serial.state = stateField.getText();
        serial.country = countryField.getText();
    }

    /**
     * Reverse of readFields: fills every text field from the Serial.
     */
    private void writeFields() {
        if (serial == null) {
            return;
        }
        customerNumberField.setText(serial.customerNumber);
        agentField.setText(serial.agent);
        companyField.setText(serial.company);
        lastNameField.setText(serial.lastName);
        firstNameField.setText(serial.firstName);
        emailField.setText(serial.email);
        phoneField.setText(serial.telephone);
        faxField.setText(serial.fax);
        streetField.setText(serial.street);
        zipField.setText(serial.zipCode);
        cityField.setText(serial.city);
        stateField.setText(serial.state);
        countryField.setText(serial.country);
    }

    /**
     * Lays out a two-column grid (labels at gridx 1, inputs at gridx 2): the distributor box, a
     * header, one label/field row per contact value, then the distributor label and info area.
     */
    public final JComponent createContent() {
        ((JPanel) getContentPane()).setUI(new BasicPanelUI() {
            // Chooses between the two background painters of BaseDialog2.
            public boolean alternate = false;

            public final void paint(Graphics g, JComponent c) {
                Graphics2D g2d = (Graphics2D) g;
                final int width = c.getWidth();
                final int height = c.getHeight();

                // Without a clip the whole component area is painted.
                Rectangle clip = g2d.getClipBounds();
                if (clip == null) {
                    clip = new Rectangle(0, 0, width, height);
                }

                if (alternate) {
                    BaseDialog2.paintAlt(g2d, clip.x, clip.y, clip.width, clip.height, width, height);
                } else {
                    BaseDialog2.paintDefault(g2d, clip.x, clip.y, clip.width, clip.height, width, height);
                }
            }
        });

        JPanel panel;
        panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);

        GridBagConstraints c;

        // One constraints object is reused for every cell; GridBagLayout copies it on add, so
        // later changes do not affect cells already added, but insets carry over to every later
        // row until reset.
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.BOTH;

        // Distributor select box
        distributorBox = new JComboBox();
        c.gridx = 1;
        c.gridy = 0;
        // The distributor box spans both columns of the first row.
        c.gridwidth = 2;
        c.insets.bottom = 10;
        panel.add(distributorBox, c);

        JLabel label;
        // Header
        c.gridy++;
        // This right inset stays in force for every later cell, since nothing resets it.
        c.insets.right = 15;
        label = new JLabel(getString("AdditionalDataDialog.header"));
        panel.add(label, c);

        // Back to single-column cells for the label/field pairs.
        c.gridwidth = 1;
        c.insets.bottom = 3;

        // Customer data
        // Customer number
        c.gridy++;
        c.insets.bottom = 3;
        c.gridx = 1;
        label = new JLabel(getString("LicenseRequest.customerData.customernumber"));
        panel.add(label, c);
        c.gridx++;
        customerNumberField = new JTextField(20);
        panel.add(customerNumberField, c);

        // Agent
        c.gridy++;
        c.insets.bottom = 3;
        c.gridx = 1;
        label = new JLabel(getString("LicenseRequest.customerData.agent"));
        panel.add(label, c);
        c.gridx++;
        agentField = new JTextField(20);
        panel.add(agentField, c);

        // Company
        c.gridy++;
        c.insets.bottom = 3;
        c.gridx = 1;
        // The "essential" suffix marks the four fields actionPerformed requires: company, street,
        // zip and city.
        label = new JLabel(getString("LicenseRequest.customerData.company") + " " + getString("LicenseRequest.customerData.essential"));
        panel.add(label, c);
        c.gridx++;
        companyField = new JTextField(20);
        panel.add(companyField, c);

        // Lastname
        c.gridy++;
        c.insets.bottom = 3;
        c.gridx = 1;
        label = new JLabel(getString("LicenseRequest.customerData.lastname"));
        panel.add(label, c);
        c.gridx++;
        lastNameField = new JTextField(20);
        panel.add(lastNameField, c);

        // Firstname
        c.gridy++;
        c.gridx = 1;
        label = new JLabel(getString("LicenseRequest.customerData.firstname"));
        panel.add(label, c);
        c.gridx++;
        firstNameField = new JTextField(20);
        panel.add(firstNameField, c);

        // Street
        c.gridy++;
        c.gridx = 1;
        label = new JLabel(getString("LicenseRequest.customerData.street") + " " + getString("LicenseRequest.customerData.essential"));
        panel.add(label, c);
        c.gridx++;
        streetField = new JTextField(20);
        panel.add(streetField, c);

        // Zip
        c.gridy++;
        c.gridx = 1;
        label = new JLabel(getString("LicenseRequest.customerData.zipcode") + " " + getString("LicenseRequest.customerData.essential"));
        panel.add(label, c);
        c.gridx++;
        zipField = new JTextField(20);
        panel.add(zipField, c);

        // City
        c.gridy++;
        c.gridx = 1;
        label = new JLabel(getString("LicenseRequest.customerData.city") + " " + getString("LicenseRequest.customerData.essential"));
        panel.add(label, c);
        c.gridx++;
        cityField = new JTextField(20);
        panel.add(cityField, c);

        // State
        c.gridy++;
        c.gridx = 1;
        label = new JLabel(getString("LicenseRequest.customerData.state"));
        panel.add(label, c);
        c.gridx++;
        stateField = new JTextField(20);
        panel.add(stateField, c);

        // Country
        c.gridy++;
        c.gridx = 1;
        label = new JLabel(getString("LicenseRequest.customerData.country"));
        panel.add(label, c);
        c.gridx++;
        countryField = new JTextField(20);
        panel.add(countryField, c);

        // Email
        c.gridy++;
        c.gridx = 1;
        label = new JLabel(getString("LicenseRequest.customerData.email"));
        panel.add(label, c);
        c.gridx++;
        emailField = new JTextField(20);
        panel.add(emailField, c);

        // Telephone
        c.gridy++;
        c.gridx = 1;
        label = new JLabel(getString("LicenseRequest.customerData.telephone"));
        panel.add(label, c);
        c.gridx++;
        phoneField = new JTextField(20);
        panel.add(phoneField, c);

        // Fax
        c.gridy++;
        c.gridx = 1;
        // The larger bottom gap separates the last contact row from the distributor section.
        c.insets.bottom = 20;
        label = new JLabel(getString("LicenseRequest.customerData.fax"));
        panel.add(label, c);
        c.gridx++;
        faxField = new JTextField(20);
        panel.add(faxField, c);

        label = new JLabel(getString("AdditionalDataDialog.distributor"));
        c.gridx = 1;
        c.gridy++;
        // The distributor label and info area again span both columns, with no bottom gap between
        // them.
        c.gridwidth = 2;
        c.insets.bottom = 0;
        panel.add(label, c);

        distributorInfo = new JTextArea();
        distributorInfo.setEditable(false);
        distributorInfo.setOpaque(false);
        // Borrows the label font so the info text matches the rest of the form.
        distributorInfo.setFont(label.getFont());

        c.gridy++;
        // Indents the info text slightly from the distributor label above it.
        c.insets.left = 5;
        panel.add(distributorInfo, c);

        return panel;
    }

    /**
     * Inserts the fax and/or mail button at the front of the superclass button panel, each only
     * when its config property is "true" in any case; offset keeps fax ahead of mail. A disabled
     * button leaves its field null, so actionPerformed never matches it.
     */
    public final JComponent createButtonPanel() {
        JButton button;
        JComponent panel = super.createButtonPanel();
        int offset = 0;

        // Calling equalsIgnoreCase on the constant makes a missing (null) property count as
        // disabled.
        if ("TRUE".equalsIgnoreCase(ApplicationConfig.getProperty("MaschineVerifier.requestLicensePerFax.enabled"))) {
            button = new JButton(getString("AdditionalDataDialog.button.fax"));
            button.addActionListener(this);
            panel.add(button, offset++);
            faxButton = button;
        }

        if ("TRUE".equalsIgnoreCase(ApplicationConfig.getProperty("MaschineVerifier.requestLicensePerMail.enabled"))) {
            button = new JButton(getString("AdditionalDataDialog.button.mail"));
            button.addActionListener(this);
            panel.add(button, offset++);
            mailButton = button;
        }

        return panel;
    }

    /**
     * The OK slot is labelled with the CANCEL text; within this class, confirmed is set only by
     * the fax and mail paths.
     */
    public final JButton createOKButton() {
        return new JButton(getString("CANCEL"));
    }

    /**
     * Returns null instead of a separate cancel button.
     */
    public final JButton createCancelButton() {
        return null;
    }

    /**
     * Fills the form from the Serial and the distributor box from the XML list; needs
     * createContent to have run first, since it writes into its fields and box.
     */
    public final void fillContent() {
        // Local helper that loads, labels, sorts and searches the distributor list.
        final class DistributorList {

            public List distributors;

            public void load() {
                // The path is relative to the working directory; parseFile returns null if the
                // file cannot be read or parsed.
                distributors = parseFile(new File("config/distributors.xml"));
                Distributor d;
                for (int i = 0; i < distributors.size(); i++) {
                    d = (Distributor) distributors.get(i);
                    Locale l = d.locale;
                    String country;
                    // An empty country is shown with the localized "international" text; otherwise
                    // the country name in the default locale, with the language appended when
                    // present, for example Locale("de", "CH") shown as "Switzerland (German)"
                    // under an English default locale.
                    if (l.getCountry().length() == 0) {
                        country = ApplicationConfig.getLocalizedString("AdditionalDataDialog.international");
                    } else {
                        country = l.getDisplayCountry();
                    }
                    String language = null;
                    if (l.getLanguage().length() > 0) {
                        language = l.getDisplayLanguage();
                    }

                    d.displayName = country;
                    if (language != null) {
                        d.displayName += " (" + language + ")";
                    }
                }
                // The collator follows the default locale, so names sort by local alphabet rules
                // rather than by raw character codes.
                final Collator collator = Collator.getInstance();
                Collections.sort(distributors, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        return compareDistributors((Distributor) o1, (Distributor) o2);
                    }

                    // Entries without a country sort before all others; ties within each group are
                    // broken by display name, so "International (English)" comes before any
                    // "Austria ..." entry.
                    public int compareDistributors(Distributor d1, Distributor d2) {
                        if (d1.locale.getCountry().length() == 0) {
                            if (d2.locale.getCountry().length() > 0) {
                                return -1;
                            }
                        } else {
                            if (d2.locale.getCountry().length() == 0) {
                                return 1;
                            }
                        }
                        return collator.compare(d1.displayName, d2.displayName);
                    }
                });
            }

            /**
             * Looks for the best entry in four passes and returns the first hit of the earliest
             * pass: exact locale, then same country, then a country-less entry with the same
             * language, then an entry with neither country nor language; -1 if none. For a default
             * of de_AT with entries de_DE and "de" only, pass 3 picks "de".
             */
            public int indexOfLocale(Locale locale) {
                Distributor d;
                for (int i = 0; i < distributors.size(); i++) {
                    d = (Distributor) distributors.get(i);
                    if (d.locale.equals(locale)) {
                        return i;
                    }
                }
                for (int i = 0; i < distributors.size(); i++) {
                    d = (Distributor) distributors.get(i);
                    if (d.locale.getCountry().equals(locale.getCountry())) {
                        return i;
                    }
                }
                for (int i = 0; i < distributors.size(); i++) {
                    d = (Distributor) distributors.get(i);
                    if (d.locale.getCountry().length() == 0 && d.locale.getLanguage().equals(locale.getLanguage())) {
                        return i;
                    }
                }
                for (int i = 0; i < distributors.size(); i++) {
                    d = (Distributor) distributors.get(i);
                    if (d.locale.getCountry().length() == 0 && d.locale.getLanguage().length() == 0) {
                        return i;
                    }
                }
                return -1;
            }

            public List parseFile(File file) {
                Document doc = null;
                DocumentBuilderFactory factory;
                DocumentBuilder parser;

                try {
                    factory = DocumentBuilderFactory.newInstance();
                    // do not resolve external entities or DTDs
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    parser = factory.newDocumentBuilder();
                    doc = parser.parse(file);
                } catch (Exception e) {
                    getLogger().log(Level.SEVERE, "Error while parsing '" + file + "'", e);
                }
                if (doc == null) {
                    return null;
                }

                return parseDocument(doc);
            }

            public ArrayList parseDocument(Document doc) {
                Element root, item;
                root = doc.getDocumentElement();
                // getElementsByTagName matches distributor elements at any depth below the root,
                // in document order.
                NodeList elementList = root.getElementsByTagName("distributor");
                ArrayList list = new ArrayList(elementList.getLength());
                Distributor distributor;
                for (int i = 0; i < elementList.getLength(); i++) {
                    item = (Element) elementList.item(i);
                    distributor = new Distributor();

                    String language = item.getAttribute("language");
                    String country = item.getAttribute("country");
                    // getAttribute returns "" for a missing attribute, so an entry without either
                    // attribute gets Locale("", ""), which indexOfLocale treats as the last
                    // fallback.
                    distributor.locale = new Locale(language, country);

                    Element telephoneElement = childElement(item, "telephone");
                    // A missing child element leaves the field "", which showDistributor uses to
                    // skip that address part.
                    distributor.telephone = (telephoneElement != null) ? telephoneElement.getTextContent() : "";

                    Element faxElement = childElement(item, "fax");
                    distributor.fax = (faxElement != null) ? faxElement.getTextContent() : "";

                    Element companyElement = childElement(item, "company");
                    distributor.company = (companyElement != null) ? companyElement.getTextContent() : "";

                    Element streetElement = childElement(item, "street");
                    distributor.street = (streetElement != null) ? streetElement.getTextContent() : "";

                    Element cityElement = childElement(item, "city");
                    distributor.city = (cityElement != null) ? cityElement.getTextContent() : "";

                    Element countryElement = childElement(item, "country");
                    distributor.country = (countryElement != null) ? countryElement.getTextContent() : "";

                    Element descriptionElement = childElement(item, "description");
                    if (descriptionElement != null) {
                        descriptionElement.getTextContent();
                    }

                    list.add(distributor);
                }

                return list;
            }

            /**
             * Returns the first direct child whose node name matches ignoring case, or null;
             * deeper descendants are not searched.
             */
            public Element childElement(Element parent, final String elementName) {
                Node curr;
                NodeList child = parent.getChildNodes();
                for (int i = 0; i < child.getLength(); i++) {
                    curr = child.item(i);
                    if (elementName.equalsIgnoreCase(curr.getNodeName())) {
                        return (Element) curr;
                    }
                }
                return null;
            }
        }

        writeFields();

        // Distributors
        final DistributorList distributors = new DistributorList();
        distributors.load();
        // The listener is registered before any item is added, so the first addItem, which makes
        // that item the selection, already fills distributorInfo.
        distributorBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                showDistributor((Distributor) distributorBox.getSelectedItem());
            }
        });

        // Items are added in the sorted list order, so combo indices equal the list indices
        // returned by indexOfLocale.
        for (Iterator it = distributors.distributors.iterator(); it.hasNext();) {
            distributorBox.addItem(it.next());
        }

        int index;

        // With no matching entry the first item stays selected.
        if ((index = distributors.indexOfLocale(Locale.getDefault())) != -1) {
            distributorBox.setSelectedIndex(index);
        }
    }

    /**
     * Text placed between the address parts in showDistributor.
     */
    public String separator() {
        return ", ";
    }

    /**
     * Joins company and the non-empty address parts with separator(), then a new line with the
     * telephone label and number; for example company "Acme", street "", city "Bern", country "CH"
     * gives "Acme, Bern, CH" on the first line. A null distributor clears the area.
     */
    public final void showDistributor(Distributor distributor) {
        if (distributor != null) {
            StringBuffer info = new StringBuffer();
            info.append(distributor.company);

            if (distributor.street.length() > 0) {
                info.append(separator());
                info.append(distributor.street);
            }
            if (distributor.city.length() > 0) {
                info.append(separator());
                info.append(distributor.city);
            }
            if (distributor.country.length() > 0) {
                info.append(separator());
                info.append(distributor.country);
            }

            info.append('\n');
            info.append(getString("LicenseRequest.customerData.telephone"));
            info.append(' ');
            info.append(distributor.telephone);
            distributorInfo.setText(info.toString());
        } else {
            distributorInfo.setText(null);
        }
    }

    /**
     * Returns null when the box has no selection, for example when it holds no entries.
     */
    public final Distributor selectedDistributor() {
        return (Distributor) distributorBox.getSelectedItem();
    }

    public static final Logger getLogger() {
        return logger;
    }

    /**
     * Distributor entry: parseDocument fills locale and the contact fields, and load sets
     * displayName.
     */
    public static class Distributor {

        public Locale locale;
        public String telephone;
        public String fax;
        public String company;
        public String street;
        public String city;
        public String country;
        public String displayName;

        // shown in the distributor box
        public final String toString() {
            if (displayName != null) {
                return displayName;
            }
            // Without a display name the box shows the raw locale text, such as "de_CH".
            return locale.toString();
        }
    }

    /**
     * Modal one-line input dialog; everything happens through the static prompt method.
     */
    public static final class SingleValueInputDialog extends JDialog implements ActionListener {

        private JButton okButton;
        private JButton cancelButton;
        private JTextField inputField;
        private boolean confirmed = false;

        /**
         * The dialog is modal, so setVisible(true) at the end blocks until a button disposes it;
         * the constructor returns only after the user has acted.
         */
        private SingleValueInputDialog(Frame f, String title, String text, String ok, String cancel) {
            super(f, title, true);

            JPanel pane = new JPanel();
            setContentPane(pane);
            pane.setLayout(new BorderLayout(5, 5));
            pane.setBorder(new EmptyBorder(15, 15, 15, 15));

            JPanel temp = new JPanel();

            okButton = new JButton(ok);
            cancelButton = new JButton(cancel);
            inputField = new JTextField(15);

            okButton.addActionListener(this);
            cancelButton.addActionListener(this);

            temp.add(okButton);
            temp.add(cancelButton);

            pane.add(BorderLayout.CENTER, inputField);
            pane.add(BorderLayout.SOUTH, temp);
            pane.add(BorderLayout.NORTH, new JLabel(text));

            pack();
            ImageLoader.centerWindow(this, f);
            addWindowListener(WindowCloseListener.getInstance());
            setVisible(true);
        }

        /**
         * Returns the typed text after OK, which may be empty, and null otherwise; callers in this
         * class repeat the prompt while the result is empty.
         */
        public final static String prompt(Frame f, String title, String text, String ok, String cancel) {
            SingleValueInputDialog dlg = new SingleValueInputDialog(f, title, text, ok, cancel);
            if (dlg.confirmed) {
                return dlg.inputField.getText();
            }
            return null;
        }

        /**
         * OK marks the dialog confirmed before disposing it, which ends the blocking setVisible
         * call in the constructor.
         */
        public final void actionPerformed(ActionEvent ev) {
            Object source;

            source = ev.getSource();
            if (okButton == source) {
                confirmed = true;
                this.dispose();
            } else if (cancelButton == source) {
                this.dispose();
            }
        }
    }
}

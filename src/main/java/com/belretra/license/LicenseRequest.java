/*
 * Builds the license-entry panel of the license dialog and offers three ways to get a license: an
 * online request to a servlet, a fax form rendered as a PDF with JasperReports, and a mail request
 * carrying the customer data as a properties attachment. A code fetched online or typed into the
 * license field is written to license.exw, the file that MaschineVerifier reads back to check the
 * listed licenses. The request code comes from licenseRequest.dat and is re-read from disk each
 * time it is needed. setDialog must be called before getPanel, because building the form uses the
 * dialog's buttons and UI.
 */
package com.belretra.license;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;
import com.belretra.util.Utilities;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.Sizes;

import esign.AcrobatLauncher;
import esign.ServletMailSender;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.FontUIResource;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Handles the license input.
 */
public final class LicenseRequest extends JPanel implements ActionListener, KeyListener, RequestPanel {

	/**
	 * Built on the first server call and then reused; it stays null if building the URL failed, so
	 * the next call tries again.
	 */
	private URL servletUrl;

	/**
	 * Owning dialog: submit, the key handlers and buildUi all dereference it, so it must be set
	 * before any of them run.
	 */
	private LicenseDialog dialog;

	/**
	 * Set after buildUi has run, so getPanel builds the form only once.
	 */
	public boolean initialized = false;

	/**
	 * Starts as an empty Serial and is handed to AdditionalDataDialog on the fax/mail path;
	 * whatever it holds afterwards is what sendMail and fillReportParameters read.
	 */
	private Serial serial = new Serial();

	/**
	 * Stores the request code in the configuration.
	 */
	public LicenseRequest() {
		// Publishes the request code under RequestKey as soon as the panel is created, before any
		// UI exists; a failed read publishes the fixed error sentence instead.
		String requestCode = readRequestCode();
		ApplicationConfig.setProperty("RequestKey", requestCode);
	}

	/**
	 * Set license dialog.
	 */
	public final void setDialog(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Saves the entered license if no command is pending.
	 */
	public final void submit() {
		// While the dialog has a pending command, nothing is saved and the OK button is left as it
		// is.
		LicenseCommand command = dialog.command;
		if (command == null) {
			// OK is disabled before the write, and only a key event in the license field can
			// enable it again.
			dialog.getOkButton().setEnabled(false);
			// Trimmed, so surrounding whitespace never reaches license.exw.
			saveLicense(licenseField.getText().trim());
		}
	}

	public final JComponent getPanel() {
		if (!initialized) {
			buildUi();
			initialized = true;
		}
		return this;
	}

	private static String localize(String key) {
		return ApplicationConfig.getLocalizedString(key);
	}

	/**
	 * Reads the whole of licenseRequest.dat from the working directory as a string in the platform
	 * charset. Any failure, including a missing file, returns the fixed error sentence, which then
	 * shows up in the field, the mail and the fax form.
	 */
	private String readRequestCode() {
		try {
			FileInputStream fis = new FileInputStream("licenseRequest.dat");
			byte[] b = Utilities.readAll(fis);
			fis.close();
			String requestCode = new String(b);
			return requestCode;
		} catch (Exception e) {
			return "Error when creating request code";
		}
	}

	/**
	 * Only created when displayRequestCode is not FALSE; its text is what requestLicense sends to
	 * the server.
	 */
	private JTextField requestCodeField;

	/**
	 * Together with serialField, only created when the online section is enabled.
	 */
	private JButton onlineButton;

	/**
	 * Always created by buildUi; submit reads and trims its text.
	 */
	private JTextField licenseField;

	private JTextField serialField;

	/**
	 * {@inheritDoc}
	 */
	public final void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		// Online path: the typed serial is resolved on the server, customer data may be collected,
		// and the returned license code is stored.
		if (source == onlineButton) {
			String licenseCode = requestLicense();
			if (licenseCode != null) {
				saveLicense(licenseCode);
			}
			// Runs even when no license came back.
			dialog.closeIfRegistered();
		} else if (source == mailButton) {
			showDistributionOptions();
		}
	}

	/**
	 * Writes the license code to the license file.
	 */
	private void saveLicense(String licenseCode) {
		// Overwrites license.exw in the working directory with the code's bytes in the platform
		// charset. A write failure is dropped here, and the caller gets no sign of it.
		try {
			FileOutputStream fos = new FileOutputStream("license.exw");
			fos.write(licenseCode.getBytes());
			fos.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Requests a license from the license servlet.
	 */
	private String requestLicense() {
		try {
			// The server's getSerial turns the typed text into a Serial; an exception raised on
			// the server arrives here, rethrown by callServer.
			Serial licenseSerial = (Serial)callServer("getSerial", new Object[] {serialField.getText()});
			String requestUserData = ApplicationConfig.getProperty("MaschineVerifier.requestUserData.enabled");
			// Customer data is collected when the property is absent or TRUE.
			if (requestUserData == null || requestUserData.equalsIgnoreCase("TRUE")) {
				AdditionalDataDialog dialog = new AdditionalDataDialog((JDialog)getTopLevelAncestor(), licenseSerial);
				// The dialog opens only for a known serial, but a null serial still goes on to
				// createLicense.
				if (licenseSerial != null) {
					dialog.open();
				}
			}
			// The server builds the license from the serial and the request code shown in the
			// read-only field.
			License license = (License)callServer("createLicense", new Object[] {licenseSerial, this.requestCodeField.getText()});
			return license.text;
		} catch (Exception e) {
			// Every failure along the way, whether network, server or cast, ends here with a
			// generic message and a null result, so actionPerformed saves nothing.
			LicenseManager.showError(this, localize("MaschineVerifier.LicenseRequest.ERROR.message"));
			Log.log(2L, e);
			return null;
		}
	}

	/**
	 * Only created when the fax or mail request is enabled. Otherwise it stays null and never
	 * matches the event source in actionPerformed.
	 */
	private JButton mailButton;

	/**
	 * Lets the user choose between a fax form and a mail request.
	 */
	private void showDistributionOptions() {
		// Passes the shared serial, so the data entered here is what the mail and the fax form
		// carry.
		AdditionalDataDialog dialog = new AdditionalDataDialog((JDialog)getTopLevelAncestor(), serial);
		dialog.open();
		if (dialog.confirmed) {
			// A result of 0 renders the fax form for the chosen distributor and 1 sends the mail;
			// a cancelled dialog or any other result does nothing.
			if (dialog.result == 0) {
				createReport(dialog.selectedDistributor());
			} else if (dialog.result == 1) {
				String errorMessage = sendMail();
				// sendMail returns null on success and a displayable message on failure.
				if (errorMessage == null) {
					JOptionPane.showOptionDialog(
						this,
						localize("LicenseRequest.mailSuccess"),
						localize("LicenseRequest.mailSuccess.title"),
						JOptionPane.OK_OPTION,
						JOptionPane.INFORMATION_MESSAGE,
						null,
						new String[] {localize("OK")},
						localize("OK")
					);
				} else {
					JOptionPane.showOptionDialog(
						this,
						errorMessage,
						localize("ERROR"),
						JOptionPane.OK_OPTION,
						JOptionPane.ERROR_MESSAGE,
						null,
						new String[] {localize("OK")},
						localize("OK")
					);
				}
			}
		}
	}

	/**
	 * Each call opens a new connection and sends the method name, then the argument array, as
	 * serialized Java objects; with output enabled, an HTTP connection sends this as a POST. The
	 * output stream is closed before the reply is read. The reply is a single serialized object,
	 * and an Exception reply is thrown, so server errors reach the caller as exceptions.
	 */
	public final Object callServer(String methodName, Object[] args) throws Exception {
		Object loggedObject = null;
		if (servletUrl == null) {
			servletUrl = getServletUrl();
		}
		URLConnection connection = servletUrl.openConnection();
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setDefaultUseCaches(false);
		ObjectOutputStream oos = new ObjectOutputStream(connection.getOutputStream());
		oos.writeObject(methodName);
		oos.writeObject(args);
		oos.close();
		ObjectInputStream ois = new ObjectInputStream(connection.getInputStream());
		loggedObject = ois.readObject();
		ois.close();
		if (loggedObject instanceof Exception) {
			throw (Exception)loggedObject;
		}
		return loggedObject;
	}

	/**
	 * @return URL
	 */
	public final URL getServletUrl() {
		// Joins host and port with a colon and appends the servlet name directly after the port,
		// so the name must start with its own slash. On failure it shows an error, logs it and
		// returns null.
		URL servletUrl = null;
		try {
			String host = ApplicationConfig.getProperty("LICENSE_SERVLET_HOST");
			servletUrl = new URL (
				"http://" +
				host +
				':' +
				ApplicationConfig.getProperty("LICENSE_SERVLET_PORT") +
				ApplicationConfig.getProperty("LICENSE_SERVLET_NAME")
			);
		} catch (Exception e) {
			LicenseManager.showError((Component) null, "COULD NOT CREATE LICENSE SERVLET URL");
			Log.exception(e);
		}
		return servletUrl;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void keyTyped(KeyEvent e) {
		// keyTyped fires before the character is inserted, so this check can lag one key behind;
		// keyReleased sees the final text.
		dialog.getOkButton().setEnabled(
			licenseField.getText() != null &&
			licenseField.getText().length() > 0
		);
	}

	/**
	 * {@inheritDoc}
	 */
	public final void keyPressed(KeyEvent e) {
		dialog.getOkButton().setEnabled(
			licenseField.getText() != null &&
			licenseField.getText().length() > 0
		);
	}

	/**
	 * {@inheritDoc}
	 */
	public final void keyReleased(KeyEvent e) {
		// All three handlers apply one rule: OK is enabled exactly when the license field is
		// non-empty, and whitespace counts as content.
		dialog.getOkButton().setEnabled(
			licenseField.getText() != null &&
			licenseField.getText().length() > 0
		);
	}

	private void buildUi() {
		setOpaque(false);

		// Five columns: three growing content columns, with a 3dlu gap after the first and a 7dlu
		// gap after the second. A span of 5 covers the full width.
		FormLayout layout = new FormLayout("fill:default:grow, 3dlu, default:grow, 7dlu, default:grow", "");
		DefaultFormBuilder builder = new DefaultFormBuilder(layout, this);

		String title = LicenseManager.getInstance().getProductTitle(ApplicationConfig.instance);

		String headerText = MessageFormat.format(localize("MaschineVerifier.header"), new Object[] { title });
		JLabel header = new JLabel(headerText);
		// The header is registered with the dialog UI at a width of 300 horizontal dialog units,
		// converted to pixels for this label's font.
		dialog.getUi().addLabel(header, Sizes.dialogUnitXAsPixel(300, header));
		builder.append(header, 5);
		builder.nextLine();

		builder.appendParagraphGapRow();
		builder.nextLine();

		String onlineEnabled = ApplicationConfig.getProperty("MaschineVerifier.online.enabled");
		// The online section shows unless the property is set to a value other than TRUE.
		if (onlineEnabled == null || onlineEnabled.equalsIgnoreCase("TRUE")) {
			builder.append(new JLabel(localize("MaschineVerifier.online.text")), 5);
			builder.nextLine();

			serialField = new JTextField(15);
			onlineButton = new JButton(localize("MaschineVerifier.online.button.text"));
			onlineButton.addActionListener(this);
			builder.append(serialField, onlineButton);
			builder.nextLine();
		}

		String manuallyEnabled = ApplicationConfig.getProperty("MaschineVerifier.manually.enabled");
		// Same default as the online section: the manual-request text shows unless the property is
		// explicitly set otherwise.
		if (manuallyEnabled == null || manuallyEnabled.equalsIgnoreCase("TRUE")) {
			builder.append(new JLabel(localize("MaschineVerifier.manually.text")), 5);
			builder.nextLine();
		}

		builder.append(new JLabel(localize("MaschineVerifier.offline.text")), 5);
		builder.nextLine();

		// The request code is shown by default; only an explicit FALSE hides it.
		if (!"FALSE".equalsIgnoreCase(ApplicationConfig.getProperty("MaschineVerifier.displayRequestCode"))) {

			JLabel requestCodeLabel = new JLabel(localize("MaschineVerifier.RequestCode.label"));
			requestCodeField = new JTextField(readRequestCode());
			requestCodeField.setEditable(false);
			requestCodeField.setBorder(null);
			Font requestCodeFont = new Font("Courier", Font.BOLD, 14);
			requestCodeField.setFont(requestCodeFont);
			requestCodeField.setForeground(Color.WHITE);
			requestCodeField.setBackground(new Color(66, 165, 66));
			builder.append(requestCodeLabel, requestCodeField);
		}

		// fax
		String requestLicensePerFax = ApplicationConfig.getProperty("MaschineVerifier.requestLicensePerFax.enabled");
		// mail
		String requestLicensePerMail = ApplicationConfig.getProperty("MaschineVerifier.requestLicensePerMail.enabled");
		// Unlike the other sections, this button is off by default and needs either property set
		// to TRUE. Fax and mail share the one button, and the route is chosen later in
		// AdditionalDataDialog.
		if ("TRUE".equalsIgnoreCase(requestLicensePerFax) || "TRUE".equalsIgnoreCase(requestLicensePerMail)) {
			mailButton = dialog.createButton(localize("MaschineVerifier.requestLicense.button.text"), false);
			Font f = mailButton.getFont();
			mailButton.setFont(new FontUIResource(f.deriveFont(Font.BOLD, f.getSize())));
			ImageIcon icon = new ImageIcon("media/arrowGreen.gif");
			mailButton.setIcon(icon);
			mailButton.addActionListener(this);
			builder.append(mailButton);
		}

		// Ends the row that holds the request code and/or the request button.
		builder.nextLine();

		builder.appendParagraphGapRow();
		builder.nextLine();

		builder.append(new JLabel(localize("MaschineVerifier.license.text")), 5);
		builder.nextLine();

		builder.append(new JLabel(localize("MaschineVerifier.license.label")));
		licenseField = new JTextField(30);
		Font licenseFont = new Font("Courier", Font.PLAIN, 14);
		licenseField.setFont(licenseFont);
		licenseField.addKeyListener(this);
		// The label sits in column 1 and the field spans columns 3 to 5.
		builder.append(licenseField, 3);
		builder.nextLine();

		dialog.setCodeField(licenseField);

		dialog.getOkButton().setText(localize("LicenseRequest.button.unlock"));
		// Starts disabled; the key handlers enable it once the field has text.
		dialog.getOkButton().setEnabled(false);
	}

	/**
	 * @return String
	 */
	private String sendMail() {
		// The subject joins the localized subject, the product title, the customer number, the
		// company and the request code, separated by two spaces. The body lists each customer
		// field on its own localized line. The same data goes in a properties attachment whose
		// file name comes from configuration.
		String productTitle = LicenseManager.getInstance().getProductTitle(ApplicationConfig.instance);
		String recipient = ApplicationConfig.getProperty("LicenseRequest.mailrequest.recipient");
		String subject = localize("LicenseRequest.mailrequest.subject") + " " + productTitle;
		String bodyText = localize("LicenseRequest.mailrequest.bodytext") + " " + productTitle + " (" + ApplicationConfig.getProperty("VERSION") + ")";

		String separator = "  ";

		subject += separator + serial.customerNumber + separator + serial.company + separator + readRequestCode();

		bodyText += "\n\n" + localize("LicenseRequest.customerData.customernumber") + separator + serial.customerNumber;
		bodyText += "\n" + localize("LicenseRequest.customerData.agent") + separator + serial.agent;
		bodyText += "\n" + localize("LicenseRequest.customerData.requestcode") + separator + readRequestCode();
		bodyText += "\n" + localize("LicenseRequest.customerData.company") + separator + serial.company;
		bodyText += "\n" + localize("LicenseRequest.customerData.name") + separator + serial.firstName + " " + serial.lastName;
		bodyText += "\n" + localize("LicenseRequest.customerData.street") + separator + serial.street;
		bodyText += "\n" + localize("LicenseRequest.customerData.city") + separator + serial.zipCode + " " + serial.city;
		bodyText += "\n" + localize("LicenseRequest.customerData.country") + separator + serial.country;
		bodyText += "\n" + localize("LicenseRequest.customerData.state") + separator + serial.state;
		bodyText += "\n" + localize("LicenseRequest.customerData.email") + separator + serial.email;
		bodyText += "\n" + localize("LicenseRequest.customerData.telephone") + separator + serial.telephone;
		bodyText += "\n" + localize("LicenseRequest.customerData.fax") + separator + serial.fax;

		String attachmentFileName = ApplicationConfig.getProperty("LicenseRequest.mailrequest.attachementFilename");

		// Properties rejects null values, so the version and every serial field used below must be
		// set, or this block throws.
		Properties props = new Properties();
		props.setProperty("application", productTitle);
		props.setProperty("version", ApplicationConfig.getProperty("VERSION"));
		props.setProperty("customernumber", serial.customerNumber);
		props.setProperty("company", serial.company);
		props.setProperty("agent", serial.agent);
		props.setProperty("firstname", serial.firstName);
		props.setProperty("lastname", serial.lastName);
		props.setProperty("street", serial.street);
		props.setProperty("zipcode", serial.zipCode);
		props.setProperty("city", serial.city);
		props.setProperty("state", serial.state);
		props.setProperty("country", serial.country);
		props.setProperty("email", serial.email);
		props.setProperty("telephone", serial.telephone);
		props.setProperty("fax", serial.fax);
		props.setProperty("requestcode", readRequestCode());
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// If storing fails, the attachment carries only what was written before the failure.
			props.store(bos, "props");
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		String errorMessage = new ServletMailSender().sendMail(
			recipient,
			subject,
			bodyText,
			new String[] { attachmentFileName },
			new String[] { "text/plain" },
			new byte[][] { bos.toByteArray() }
		);

		return errorMessage;
	}

	/**
	 * @return boolean
	 * @param distributor Distributor
	 */
	private boolean createReport(AdditionalDataDialog.Distributor distributor) {
		// The wait cursor is reset on the success path before Acrobat is launched and in the outer
		// catch.
		dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));		// java.awt.Cursor

		boolean success = true;

		String fileName = "licenserequest.pdf";

		try {
			Map parameters = new HashMap();
			fillReportParameters(parameters, distributor);

			File jrxmlFile = new File("report/licenserequest.jrxml");
			File jasperFile = new File("report/licenserequest.jasper");

			// The compiled report is rebuilt when it is missing or older than its jrxml source.
			if (!jasperFile.exists() || jrxmlFile.lastModified() > jasperFile.lastModified()) {	// compile if necessary
				JasperCompileManager.compileReportToFile(
					jrxmlFile.getPath(),
					jasperFile.getPath()
				);
			}

			JasperPrint jasperPrint = null;
			try {
				// No data source is given, so the form gets all of its content from the
				// parameters.
				jasperPrint = JasperFillManager.fillReport(
					jasperFile.getPath(),
					parameters,
					(JRDataSource)null
				);
			} catch (JRException e) {
				// An IOException cause is treated as an unreadable compiled file: the report is
				// recompiled and filled once more, and a second failure goes to the outer catch.
				if (e.getCause() instanceof IOException) {
					// re-compile report
					Log.severe("error while filling report, re-compiling report once more (cause: " + e.getCause().getLocalizedMessage() + ")");
					JasperCompileManager.compileReportToFile(
						jrxmlFile.getPath(),
						jasperFile.getPath()
					);
					jasperPrint = JasperFillManager.fillReport(
						jasperFile.getPath(),
						parameters,
						(JRDataSource)null
					);
				} else {
					throw e;
				}
			}

			// Written to the working directory, replacing any earlier form.
			JasperExportManager.exportReportToPdfFile(jasperPrint, fileName);

			dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));	// java.awt.Cursor

			try {
				AcrobatLauncher.openFile(fileName);
			} catch (java.io.IOException ioe) {
				JOptionPane.showOptionDialog(
					this,
					localize("LicenseRequest.AcrobatError"),
					localize("ERROR"),
					JOptionPane.OK_OPTION,
					JOptionPane.ERROR_MESSAGE,
					null,
					new String[] {localize("OK")},
					localize("OK")
				);
				success = false;
			}
		} catch (Exception e) {
			dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));	// java.awt.Cursor
			Log.severe("Can't create report: ");
			Log.exception(e);
			// Only a FileNotFoundException cause gets a message for the user; other failures are
			// only logged, and false is returned.
			if (e.getCause() instanceof FileNotFoundException) {	// check for missing FOP jarfiles
				JOptionPane.showOptionDialog(
					this,
					localize("LicenseRequest.FopError"),
					localize("ERROR"),
					JOptionPane.OK_OPTION,
					JOptionPane.ERROR_MESSAGE,
					null,
					new String[] {localize("OK")},
					localize("OK")
				);
			}
			success = false;
		}

		return success;
	}

	/**
	 * @param parameters report parameters to fill
	 * @param distributor Distributor
	 */
	private void fillReportParameters(Map parameters, AdditionalDataDialog.Distributor distributor) {
		// Keys are matched by name to the report's parameters. ESIGN_* values come from the chosen
		// distributor; the rest pair a localized label with a field of serial.
		parameters.put("ESIGN_TO", localize("LicenseRequest.form.esignTo"));
		parameters.put("ESIGN_NAME", distributor.company);
		parameters.put("ESIGN_STREET", distributor.street);
		parameters.put("ESIGN_CITY", distributor.city);

		// The distributor's fax number fills the {0} placeholder of the localized fax text.
		parameters.put("FAX_TEXT", MessageFormat.format(localize("LicenseRequest.form.faxText"), new Object[] {distributor.fax}));
		parameters.put("ORDER_TEXT", localize("LicenseRequest.form.orderText") + " " + LicenseManager.getInstance().getProductTitle(ApplicationConfig.instance) + " " + ApplicationConfig.getProperty("VERSION"));
		parameters.put("REQUESTCODE_LABEL", localize("LicenseRequest.customerData.requestcode"));
		parameters.put("REQUESTCODE", readRequestCode());

		parameters.put("CUSTOMERNUMBER_LABEL", localize("LicenseRequest.customerData.customernumber"));
		parameters.put("CUSTOMERNUMBER", serial.customerNumber);
		parameters.put("AGENT_LABEL", localize("LicenseRequest.customerData.agent"));
		parameters.put("AGENT", serial.agent);
		parameters.put("COMPANY_LABEL", localize("LicenseRequest.customerData.company"));
		parameters.put("COMPANY", serial.company);
		parameters.put("LASTNAME_LABEL", localize("LicenseRequest.customerData.lastname"));
		parameters.put("LASTNAME", serial.lastName);
		parameters.put("FIRSTNAME_LABEL", localize("LicenseRequest.customerData.firstname"));
		parameters.put("FIRSTNAME", serial.firstName);
		parameters.put("STREET_LABEL", localize("LicenseRequest.customerData.street"));
		parameters.put("STREET", serial.street);
		parameters.put("ZIPCODE_LABEL", localize("LicenseRequest.customerData.zipcode"));
		parameters.put("ZIPCODE", serial.zipCode);
		parameters.put("CITY_LABEL", localize("LicenseRequest.customerData.city"));
		parameters.put("CITY", serial.city);
		parameters.put("STATE_LABEL", localize("LicenseRequest.customerData.state"));
		parameters.put("STATE", serial.state);
		parameters.put("COUNTRY_LABEL", localize("LicenseRequest.customerData.country"));
		parameters.put("COUNTRY", serial.country);
		parameters.put("EMAIL_LABEL", localize("LicenseRequest.customerData.email"));
		parameters.put("EMAIL", serial.email);
		parameters.put("TELEPHONE_LABEL", localize("LicenseRequest.customerData.telephone"));
		parameters.put("TELEPHONE", serial.telephone);
		parameters.put("FAX_LABEL", localize("LicenseRequest.customerData.fax"));
		parameters.put("FAX", serial.fax);
	}

}

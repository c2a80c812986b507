/*
 * Builds a modal dialog that takes a WebDAV URL, credentials and an optional proxy, then uploads a
 * fixed set of local catalog files and folders to that server under a progress monitor. Before the
 * dialog opens, the catalog is validated, and the start button is disabled when items are missing,
 * with warnings going to reportSource. Pressing start writes a reduced web configuration and
 * creates a marker file. It then creates the server collections and uploads each entry of
 * localFiles to the entry of serverPaths with the same index. Closing writes the entered settings
 * back to ApplicationConfig and keeps the textures option in a static field for the next instance.
 */
package com.belretra.assortment.dialog;

import com.belretra.assortment.AssortmentManager;
import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.DefaultMessageResources;
import com.belretra.util.LocaleProperties;
import com.belretra.util.MessageResources;

import esign.CatalogManager;
import esign.InteriorManager;
import esign.MessageLogger;
import esign.MessagePanel;
import esign.MessageSink;
import esign.ProgressEstimator;
import esign.ProgressMonitorDialog;
import esign.PropertySink;
import esign.SelectionListener2;
import esign.TitleAreaDialog;
import esign.WebDavClient;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.commons.httpclient.HttpException;

/**
 * Opens a dialog to select a WebDAV server to upload the catalog to.
 * The dialog consists of an url field, the username and password,
 * a check box to remember the password, the proxy settings and a button
 * to start the upload to this server.
 */
public class SynchronizeServerDialog extends TitleAreaDialog {

	private JButton closeButton;
	private JTextField urlField;
	private JTextField usernameField;
	private JPasswordField passwordField;
	private JCheckBox storePasswordBox;
	private JTextField proxyField;
	private JTextField proxyPortField;
	
	private JCheckBox updateTexturesBox;
	/**
	 * Static, so the choice outlives a closed dialog and seeds the checkbox of the next instance;
	 * it starts as true.
	 */
	private static boolean updateTexturesSelected = true;
	
	/**
	 * Wraps reportSource and supplies the JTable that shows its warnings.
	 */
	private MessagePanel reportModel;
	private JButton startUpdateButton;
	
	/**
	 * Registered on the start button in createContent and removed again in close.
	 */
	private ActionListener startUpdateListener = new ActionListener() {
		public final void actionPerformed(ActionEvent e) {
				final ProgressMonitorDialog dialog = new ProgressMonitorDialog(SynchronizeServerDialog.this);
				dialog.setCancelEnabled(true);
				
				final ProgressEstimator estimator = new ProgressEstimator(dialog, remainingSecondsFormat, remainingMinutesFormat);
				InteractiveWebDAVHandler handler = new InteractiveWebDAVHandler(SynchronizeServerDialog.this);
				// The same estimator object is handed to the handler and used as the progress sink
				// inside the task below.
				handler.webDavClient = estimator;
				handler.clientSettings = SynchronizeServerDialog.this.reportSource;
				final WebDavClient client = new WebDavClient(handler);
				
				long before = System.currentTimeMillis();
				dialog.run(new SelectionListener2() {
					public final void onSelection(PropertySink sink) {
						// Progress is reported to the estimator, not to the given sink
						PropertySink progress = estimator;
                        String url;
                        int port;
						if ((url = SynchronizeServerDialog.this.urlField.getText()).endsWith("/") == false) {
							url = url + "/";
						}
						
						String proxy;
						// A proxy is passed only when both address and port are non-empty and the
						// port parses. For example, "proxy" with port "80a" hits
						// NumberFormatException, port stays -1 and proxy becomes null, as it does
						// when the port field is empty.
						port = -1;
						if ((proxy = SynchronizeServerDialog.this.proxyField.getText()) != null && proxy.length() > 0
								&& SynchronizeServerDialog.this.proxyPortField.getText() != null
								&& SynchronizeServerDialog.this.proxyPortField.getText().length() > 0) {
							try {
								port = Integer.parseInt(SynchronizeServerDialog.this.proxyPortField.getText());
							} catch (NumberFormatException e) {
								port = -1;
							}
						}
						if (port == -1) {
							proxy = null;
						}
						
						// Any non-zero result from connect ends the task before the config is
						// written or anything is uploaded.
						if (client.connect(url, SynchronizeServerDialog.this.usernameField.getText(), new String(SynchronizeServerDialog.this.passwordField.getPassword()), proxy, port) != 0)
							return;
						
						try {
							progress.setEntry("", -1);
							// The total reported here comes from countTransferItems, which skips
							// index 0 under the same rule as the upload loop, so the two stay in
							// step.
							progress.setEntry("", countTransferItems());
							writeWebConfig();
							// The marker is created before any upload and, as the last entry of
							// localFiles, is sent after the catalog files; it is deleted locally
							// on both success and failure.
							File updated = new File("catalog.xml.gz_updated");
							updated.createNewFile();
							// Server collections are created before any file is sent.
							for (int i = 0; i < serverDirectories.length; i++) {
								client.makeCollections(serverDirectories[i]);
							}
							for (int i = 0; i < localFiles.length; i++) {
								// Index 0 is the x3d/ folder, skipped when the update-textures box
								// is unchecked; keep it first in localFiles and serverPaths.
								if (i == 0 && SynchronizeServerDialog.this.updateTexturesBox.isSelected() == false)
									continue;
								// Directories go through upload, single files through uploadFile,
								// each to the server path with the same index.
								if (localFiles[i].isDirectory()) {
									client.upload(localFiles[i], serverPaths[i]);
								} else {
									client.uploadFile(localFiles[i], serverPaths[i]);
								}
							}
							
							updated.delete();
							progress.reset();
						} catch (HttpException e) {
							e.printStackTrace();
							SynchronizeServerDialog.this.reportSource.logWarning(e);
							new File("catalog.xml.gz_updated").delete();
							progress.reset();
						} catch (IOException e) {
							e.printStackTrace();
							SynchronizeServerDialog.this.reportSource.logWarning(e);
							new File("catalog.xml.gz_updated").delete();
							progress.reset();
						}
						client.disconnect();
					}
				});
				long after = System.currentTimeMillis();
				System.out.println("finished [ " + (after - before) + " ms]");
			}
		};
	
	/**
	 * Built from localized patterns in the constructor and passed to each ProgressEstimator.
	 */
	private MessageFormat remainingSecondsFormat;
	private MessageFormat remainingMinutesFormat;
	/**
	 * Created in createContent; collects the validation and upload warnings shown in the report
	 * table.
	 */
	private MessageLogger reportSource;
	
	public SynchronizeServerDialog(JFrame owner) {
		super(owner, true);
		this.remainingSecondsFormat = new MessageFormat(getString("SynchronizeServerDialog.remaining.seconds"));
		this.remainingMinutesFormat = new MessageFormat(getString("SynchronizeServerDialog.remaining.minutes"));
		initDialog(owner);
	}
	
    /**
     * The header is set, components are built, then the start button state is set from the URL
     * field. Validation runs last, so a positive missing-item count disables start even when a URL
     * is filled in.
     */
    public final void initDialog(Window owner) {
		setTitle(getString("SynchronizeServerDialog.title"));
		setup();
		createComponents();
		updateStartButtonState();
		pack();
		// The fixed size of 600x480 replaces the packed size.
		setSize(600, 480);
		setLocationRelativeTo(owner);
		if (validateCatalog(new DefaultMessageResources(ApplicationConfig.instance), reportSource) > 0) {
			startUpdateButton.setEnabled(false);
		}
	}

	/**
	 * @see esign.TitleAreaDialog#setup()
	 */
	@Override
	public final void setup() {
		String title = getString("SynchronizeServerDialog.header.text");
		String message = getString("SynchronizeServerDialog.header.description");
		ImageIcon image = getIcon(getString("SynchronizeServerDialog.header.icon"));
		setHeader(title, message, image, 80);
	}

	/**
	 * @see esign.TitleAreaDialog#createContent()
	 */
	@Override
	public final JComponent createContent() {
		// A single column of label and field rows; gridy is incremented before each add, so the
		// first label lands in row 1.
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.right = 5;
		gbc.insets.bottom = 2;
		
		JLabel t = new JLabel(getString("SynchronizeServerDialog.url"));
		gbc.gridy++;
		gbc.insets.bottom = 2;
		p.add(t, gbc);
		// Every field is pre-filled from the ApplicationConfig keys that close writes back.
		String lastVisited = ApplicationConfig.getProperty("WebDAV.LastVisitedMRU");
		this.urlField = new JTextField(lastVisited);
		gbc.weightx = 1.0;
		gbc.gridwidth = 2;
		gbc.gridy++;
		gbc.insets.bottom = 10;
		p.add(this.urlField, gbc);
		
		JLabel l = new JLabel(getString("SynchronizeServerDialog.username"));
		gbc.gridwidth = 1;
		gbc.gridy++;
		gbc.insets.bottom = 2;
		p.add(l, gbc);
		this.usernameField = new JTextField(ApplicationConfig.getProperty("WebDAV.Username"));
		gbc.gridy++;
		gbc.insets.bottom = 10;
		p.add(this.usernameField, gbc);

		JLabel t2 = new JLabel(getString("SynchronizeServerDialog.password"));
		gbc.gridy++;
		gbc.insets.bottom = 2;
		p.add(t2, gbc);
		this.passwordField = new JPasswordField(ApplicationConfig.getProperty("WebDAV.Password"));
		gbc.gridy++;
		gbc.insets.bottom = 10;
		p.add(this.passwordField, gbc);

		this.storePasswordBox = new JCheckBox(getString("SynchronizeServerDialog.storePassword"));
		char[] pwd = this.passwordField.getPassword();
		// Checked when a stored password exists; since close stores an empty string when
		// unchecked, this reflects the previous choice.
		this.storePasswordBox.setSelected(pwd != null && pwd.length > 0);
		// Puts the checkbox in column 1, on the same row as the password field.
		gbc.gridx++;
		p.add(this.storePasswordBox, gbc);
		
		JLabel t3 = new JLabel(getString("SynchronizeServerDialog.proxy"));
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.insets.bottom = 2;
		p.add(t3, gbc);
		this.proxyField = new JTextField(ApplicationConfig.getProperty("WebDAV.ProxyAddress"));
		gbc.gridy++;
		gbc.insets.bottom = 10;
		p.add(this.proxyField, gbc);

		// The proxy port label and field sit in a nested panel to the right of the proxy address.
		JPanel proxyPortPanel = new JPanel(new GridBagLayout());
		gbc.gridx++;
		p.add(proxyPortPanel, gbc);
		
		GridBagConstraints proxyPortGbc = new GridBagConstraints();
		proxyPortGbc.gridx = 0;
		proxyPortGbc.gridy = 0;
		proxyPortGbc.fill = GridBagConstraints.HORIZONTAL;
		proxyPortGbc.insets.right = 5;
		
		JLabel t4 = new JLabel(getString("SynchronizeServerDialog.proxyPort"));
		proxyPortPanel.add(t4, proxyPortGbc);
		this.proxyPortField = new JTextField(5);
		this.proxyPortField.setText(ApplicationConfig.getProperty("WebDAV.ProxyPort"));
		proxyPortGbc.gridx++;
		proxyPortPanel.add(this.proxyPortField, proxyPortGbc);
		
		JLabel o = new JLabel(getString("SynchronizeServerDialog.options"));
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.insets.bottom = 2;
		p.add(o, gbc);
		
		this.updateTexturesBox = new JCheckBox(getString("SynchronizeServerDialog.updateTextures"));
		this.updateTexturesBox.setSelected(SynchronizeServerDialog.updateTexturesSelected);
		gbc.gridy++;
		gbc.insets.bottom = 10;
		p.add(this.updateTexturesBox, gbc);

		JLabel h = new JLabel(getString("SynchronizeServerDialog.report"));
		gbc.insets.bottom = 2;
		gbc.gridx = 0;
		gbc.gridy++;
		p.add(h, gbc);
		this.reportSource = new MessageLogger();
		this.reportModel = new MessagePanel(this.reportSource);
		this.reportModel.resizeColumns();
		JTable table = this.reportModel.view;
		// Column 1 of the report table is widened to 400 px after resizeColumns has run.
		table.getColumnModel().getColumn(1).setPreferredWidth(400);
		JScrollPane sp = new JScrollPane(table);
		sp.getViewport().setBackground(table.getBackground());
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 3;
		// The report area spans 3 columns and 10 rows and fills both ways.
		gbc.gridheight = 10;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets.top = 0;
		p.add(sp, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		// The start button sits in column 4, row 12, to the right of the report area; the glue
		// below it takes the extra vertical space.
		gbc.gridx = 4;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 20, 2, 0);
		this.startUpdateButton = new JButton(getString("SynchronizeServerDialog.startUpdate.text"));
		this.startUpdateButton.addActionListener(this.startUpdateListener);
		gbc.gridy = 12;
		p.add(this.startUpdateButton, gbc);
		
		gbc.gridy++;
		gbc.weighty = 1.0;
		p.add(Box.createVerticalGlue(), gbc);
		
		return p;
	}
	
	/**
	 * @see esign.TitleAreaDialog#createButtonPanel()
	 */
	@Override
	public final JComponent createButtonPanel() {
		JPanel p = new JPanel(new GridLayout(1, 1, 5, 5));
		this.closeButton = new JButton(getString("SynchronizeServerDialog.close.text"));
		this.closeButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				close();
			}
		});
		p.add(this.closeButton);
		
		// Close is the default button, so pressing Enter runs close and saves the settings.
		getRootPane().setDefaultButton(this.closeButton);
		return p;
	}
	
	@Override
	public final void close() {
		// The password is stored only when the box is checked; otherwise an empty string replaces
		// any earlier stored value.
		ApplicationConfig.setProperty("WebDAV.LastVisitedMRU", this.urlField.getText());
		ApplicationConfig.setProperty("WebDAV.Username", this.usernameField.getText());
		ApplicationConfig.setProperty("WebDAV.Password", this.storePasswordBox.isSelected() ? new String(this.passwordField.getPassword()) : "");
		ApplicationConfig.setProperty("WebDAV.ProxyAddress", this.proxyField.getText());
		ApplicationConfig.setProperty("WebDAV.ProxyPort", this.proxyPortField.getText());

		SynchronizeServerDialog.updateTexturesSelected = this.updateTexturesBox.isSelected();
		
		this.startUpdateButton.removeActionListener(this.startUpdateListener);
		super.close();
	}
	
	public final void updateStartButtonState() {
		String uri = this.urlField.getText();
		boolean enabled = false;
        if (uri != null && uri.equals("") == false) {
            enabled = true;
        }
		this.startUpdateButton.setEnabled(enabled);
	}

	/**
	 * Counts leaf files, with a directory adding its recursive file count and any other entry
	 * adding 1. A file that does not exist yet, such as the marker, still counts as 1 because
	 * isDirectory is false for it. Example: with textures unchecked and gallery/ holding 2 files
	 * plus a subfolder of 3, the total is 5 + 4 = 9.
	 */
	public final int countTransferItems() {
		int count = 0;
		for (int i = 0; i < this.localFiles.length; i++) {
			if (i == 0 && this.updateTexturesBox.isSelected() == false)
				continue;
			if (localFiles[i].isDirectory()) {
				count += countFilesRecursive(localFiles[i]);
			} else {
				count++;
			}
		}
		
		return count;
	}
	
	/**
	 * Counts files at any depth while directories themselves add nothing; an empty directory gives
	 * 0.
	 */
	public final long countFilesRecursive(File toCount) {
		File[] children = toCount.listFiles();
		long count = 0;
		for (int i = 0; i < children.length; i++) {
			File child = children[i];
			if (child.isDirectory()) {
				count += countFilesRecursive(child);
			} else {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Created on the server before uploading; localFiles and serverPaths are parallel arrays
	 * matched by index, and ps_web-config.xml is sent as catalog/ps-config.xml.
	 */
	public String[] serverDirectories = new String[] {
			"catalog/x3d",
			"catalog/gallery",
	};
	
	public File[] localFiles = new File[] {
			new File("x3d/"),
			new File("gallery/"),
			new File("ps_web-config.xml"),
			new File("interiorcatalog.xml.gz"),
			new File("catalog.xml.gz"),
			new File("catalog.xml.gz_updated"),
	};

	public String[] serverPaths = new String[] {
			"catalog/x3d",
			"catalog/gallery",
			"catalog/ps-config.xml",
			"catalog/interiorcatalog.xml.gz",
			"catalog/catalog.xml.gz",
			"catalog/catalog.xml.gz_updated",
	};

	/**
	 * Builds a separate configuration initialised from "ps-config", copies the currency and the
	 * VAT property into it and saves it as ps_web-config.xml, the local file at index 2.
	 */
	public final void writeWebConfig() {
		ApplicationConfig shorterConfig = new ApplicationConfig();
		shorterConfig.init("ps-config");
		shorterConfig.setPropertyM("money-configuaration.currency", ApplicationConfig.instance.getCurrency());
		
		// Prints the stack trace of a new exception without throwing it, so the write continues.
		new RuntimeException("VAT is not used anymore, use the TaxCalculator instead").printStackTrace();
		shorterConfig.setPropertyM("money-configuaration.tax", ((AssortmentManager) DefaultAssortmentApp.instance).config.getPropertyM("VAT"));
		shorterConfig.save("ps_web-config.xml", false);
	}

	/**
	 * Loads catalog.xml.gz and the interior catalog, and applies labels and names only when the
	 * interior load returns true. Any exception is logged and checking goes on with whatever
	 * loaded. Returns the number of missing items and logs one warning with that count when it is
	 * positive.
	 */
	public final int validateCatalog(MessageResources messageResources, MessageSink messageSink) {
		CatalogManager cm = new CatalogManager();
		InteriorManager im = new InteriorManager();
		try {
			cm.loadCatalog("catalog.xml.gz");
			if (im.loadCatalog()) {
				AssortmentManager am = ((AssortmentManager) DefaultAssortmentApp.instance);
				LocaleProperties lp = am.config.getResourceBundle();
				im.applyLabels(lp);
				im.applyRecommendedNames(lp, cm.productList);
			}
		} catch (Exception e) {
			messageSink.logWarning(e);
		}

		List missing = im.collectMissingItems(cm.productList);
		if (missing.size() > 0) {
			messageSink.logWarning(messageResources.getMessage("SynchronizeServerDialog.error.invalid_items", new Integer(missing.size())));
		}
		return missing.size();
	}
}

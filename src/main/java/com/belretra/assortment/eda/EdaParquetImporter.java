/*
 * Imports an assortment zip package behind a modal progress dialog, adding texture import and
 * manufacturer marking to the import done by the EdaImporter superclass. importFromZip opens the
 * dialog and reaches doImport through runImport. doImport first extracts textures and merges them
 * into the shared TextureDatabase instance, taking 80 of 100 progress units. Next, for a package
 * sent by the AssortmentApp class when alreadyImported is false, it sets State to notAvailable on
 * every table row whose Manufacturer matches a brand listed in the package properties. Last, it
 * delegates to the superclass for the remaining 20 units. checkCurrency turns away packages whose
 * currency differs from the open assortment's.
 */
package com.belretra.assortment.eda;

import com.belretra.assortment.AssortmentManagerConstants;
import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Texture;
import com.belretra.assortment.TextureDatabase;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.model.AssortmentTableColumn;
import com.belretra.assortment.model.AssortmentTableModel;
import com.belretra.assortment.model.KeyValueModel;
import com.belretra.assortment.xml.DistributedAssortmentFile;
import com.belretra.util.Utilities;

import esign.ProgressMonitorDialog;
import esign.ScaledProgressMonitor;
import esign.PropertySink;
import esign.SelectionListener2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class EdaParquetImporter extends EdaImporter implements AssortmentManagerConstants {
	static {
		Logger.getLogger("com.belretra.assortment.eda.EdaParquetImporter");
	}

	@Override
	public final DistributedAssortmentFile getAssortmentFile() {
		// Each file handed out by this importer gets AdditionalEdaConverters attached before it is
		// returned.
		DistributedAssortmentFile assortmentFile = super.getAssortmentFile();
		assortmentFile.additionalConverter = new AdditionalEdaConverters();

		return assortmentFile;
	}

	@Override
	public final void importFromZip(final ZipFile zipFile) throws IOException, ZipException, Exception {
		// The listener cannot assign a local variable, so this one-element array carries its
		// exception out. It is rethrown once run returns, so callers see import failures.
		final Exception[] exception = new Exception[1];

		ProgressMonitorDialog pd = new ProgressMonitorDialog(DefaultAssortmentApp.instance.frame);
		// Cancel is turned off, since doImport has no point where it checks for cancellation.
		pd.setCancelEnabled(false);

		pd.run(new SelectionListener2() {

			public final void onSelection(PropertySink source) {
				try {
					runImport(EdaParquetImporter.this, zipFile, source);
				} catch (Exception e) {
					exception[0] = e;
				} finally {
					// reset runs in finally, so it happens after a failed import as well as a
					// successful one.
					source.reset();
				}
			}
		});

		if (exception[0] != null) {
			throw exception[0];
		}
	}

	private void doImport(ZipFile zipFile, PropertySink source) throws IOException, ZipException, Exception {
		// Progress is split into 100 units: 80 for textures and 20 for the superclass import. With
		// no texture entry, setCount(80) reports the texture share at once so the total still
		// reaches 100.
		source.setEntry("", 100);
		if (this.findTextureEntry() != null) {
			PropertySink texture = new ScaledProgressMonitor(source, 80);
			this.importTextures(zipFile, texture);
			DefaultAssortmentApp.instance.initCellEditors();
		} else {
			source.setCount(80);
		}

		Properties properties = this.properties;
		// The manufacturer scan needs both conditions: alreadyImported is false, and
		// sender_application names the AssortmentApp class.
		if (!this.alreadyImported && "com.belretra.assortment.AssortmentApp"
				.equals(properties.getProperty("sender_application"))) {
			// manufacturer_name is the fallback when manufacturer_brand is missing or empty.
			String brand = properties.getProperty("manufacturer_brand");
			if (brand == null || brand.length() == 0) {
				brand = properties.getProperty("manufacturer_name");
			}

			this.markManufacturerNotAvailable(brand);

			// Further manufacturers use keys with the prefixes m2_, m3_ and so on. For example,
			// idx 2 reads m2_manufacturer_brand, then m2_manufacturer_name. The loop stops at the
			// first index where both are missing or empty, because brand is then set to null. If
			// the first brand is null, the body never runs.
			for (int idx = 2; brand != null; ++idx) {
				// idx is passed as a String so MessageFormat does not apply locale number
				// formatting; 1000 stays "1000" instead of "1,000".
				String prefix = MessageFormat.format("m{0}_", Integer.toString(idx));
				brand = properties.getProperty(prefix + "manufacturer_brand");
				if (brand == null || brand.length() == 0) {
					brand = properties.getProperty(prefix + "manufacturer_name");
				}

				if (brand != null && brand.length() != 0) {
					this.markManufacturerNotAvailable(brand);
				} else {
					brand = null;
				}
			}
		}

		super.importFromZip(zipFile);
		// The last 20 units are counted only when the superclass import returns without throwing.
		source.setCount(20);
		source.reset();
	}

	/**
	 * Looks up the Manufacturer and State columns by name in each table, skipping tables that lack
	 * either column or have no rows. Matching uses exact, case-sensitive equality against the
	 * cell's toString. Each match gets a KeyValueModel with key notAvailable and the localized
	 * State.notAvailable text.
	 */
	private void markManufacturerNotAvailable(String manufacturerName) {
		DefaultAssortmentApp app = DefaultAssortmentApp.instance;
		AbstractAssortmentTable[] tables = app.getTables();
		int i = 0;

		for (int length = tables.length; i < length; ++i) {
			AssortmentTableModel model = tables[i].getAssortmentModel();
			int manufacturerColumn = model.getColumnIndex("Manufacturer");
			int stateColumn = model.getColumnIndex("State");
			String notAvailable = this.localize("State.notAvailable");
			int rowCount;
			if (manufacturerColumn != -1 && stateColumn != -1 && (rowCount = model.getRowCount()) > 0) {
				for (int j = 0; j < rowCount; ++j) {
					String value = model.getValueAt(j, manufacturerColumn).toString();
					if (manufacturerName.equals(value)) {
						model.setValueAt(new KeyValueModel("notAvailable", notAvailable), j, stateColumn);
					}
				}
			}
		}

	}

	/**
	 * Reads the package's texture XML into a separate TextureDatabase. For each texture it
	 * extracts the preview file and every full-size file, then merges the texture into the shared
	 * instance. A texture whose key already exists goes through copyFrom and updateTexture; a new
	 * key is added. When no texture stream exists, all of this is skipped and only reset runs.
	 * Progress advances one unit per texture.
	 */
	private Vector importTextures(ZipFile zipFile, PropertySink progressMonitor)
			throws ParserConfigurationException, SAXException, IOException {
		Vector textures = new Vector();
		InputStream stream;
		if ((stream = this.openTextureStream(zipFile)) != null) {
			TextureDatabase db = new TextureDatabase();
			db.loadStream(db.createXStream(), stream);
			// Files are written under the directories named by the shared database, resolved
			// against the user.dir system property.
			File previewLocation = new File(System.getProperty("user.dir"),
					TextureDatabase.getInstance().previewDirectory);
			File fullsizeLocation = new File(System.getProperty("user.dir"),
					TextureDatabase.getInstance().fullSizeDirectory);
			String previewDirectory = db.previewDirectory + File.separator;
			String fullSizeDirectory = db.fullSizeDirectory + File.separator;
			Object[] array = db.texturesView.toArray();
			progressMonitor.setEntry("", array.length);
			TextureDatabase customerDb = TextureDatabase.getInstance();
			int i = 0;

			for (int length = array.length; i < length; ++i) {
				Texture texture = (Texture) array[i];
				this.extractEntry(zipFile, texture.fileName, previewLocation);
				ArrayList fullSizeFileNames = texture.fileNames;
				Object[] fileNameArray = fullSizeFileNames.toArray();
				int j = 0;

				for (int len = fileNameArray.length; j < len; ++j) {
					this.extractEntry(zipFile, fileNameArray[j].toString(), fullsizeLocation);
				}

				Texture texture2 = customerDb.getTexture(texture.key);
				if (texture2 != null) {
					texture.copyFrom(texture2);
					customerDb.updateTexture(texture2);
				} else {
					customerDb.addTexture(texture);
				}

				progressMonitor.setCount(1);
			}

			// The combo box editors are refreshed once, after all textures are merged.
			refreshColumnEditors(TextureDatabase.getInstance());
		}

		progressMonitor.reset();
		return textures;
	}

	/**
	 * Looks the entry up by its name and then with backslashes turned to forward slashes, so names
	 * written with Windows separators still match. Returns null when no entry exists or the path
	 * falls outside targetDirectory. Otherwise it writes the whole entry, copies its timestamp to
	 * the file and returns the file's simple name.
	 */
	private String extractEntry(ZipFile zipFile, String entryName, File targetDirectory) throws IOException {
		ZipEntry entry;
		if ((entry = zipFile.getEntry(entryName)) == null
				&& (entry = zipFile.getEntry(entryName.replace('\\', '/'))) == null) {
			return null;
		}

		InputStream stream = zipFile.getInputStream(entry);
		// Where the separator is not a backslash, backslashes become the local separator, so
		// subdirectories in the name are created as directories.
		if (File.separatorChar != '\\') {
			entryName = entryName.replace('\\', File.separatorChar);
		}

		File file = new File(targetDirectory, entryName);
		// A name such as ../x resolves outside the target, so it is refused before anything is
		// written.
		if (!isInsideDirectory(file, targetDirectory)) {
			stream.close();
			return null;
		}

		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		FileOutputStream outputStream = new FileOutputStream(file);
		outputStream.write(Utilities.readAll(stream));
		outputStream.close();
		stream.close();
		file.setLastModified(entry.getTime());
		return file.getName();
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
	 * trailing separator keeps a sibling such as /data/prev2 from passing as being inside
	 * /data/prev.
	 */
	private static boolean isInsideDirectory(File file, File directory) throws IOException {
		String base = directory.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}

		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * For each table, calls updateComboBoxItems on every texture column so that column's editor
	 * reloads its items.
	 */
	public final void refreshColumnEditors(TextureDatabase db) {
		AbstractAssortmentTable[] tables = DefaultAssortmentApp.instance.getTables();
		int i = 0;

		for (int length = tables.length; i < length; ++i) {
			AssortmentTableModel model = tables[i].getAssortmentModel();
			Vector textureColumns = model.getTextureColumnIds();

			for (int j = 0; j < textureColumns.size(); ++j) {
				String columnId = (String) textureColumns.get(j);
				int columnIndex = model.getColumnIndex(columnId);
				AssortmentTableColumn column = model.getColumn(columnIndex);
				tables[i].updateComboBoxItems(column, column.getCellEditor(), 0, 0);
			}
		}

	}

	@Override
	public final boolean checkCurrency(Properties properties) {
		DefaultAssortmentApp app = DefaultAssortmentApp.instance;
		String impCurr;
		// A missing currency is accepted. A currency that differs, ignoring case, shows an error
		// dialog and rejects the import.
		if ((impCurr = properties.getProperty("currency")) != null
				&& !impCurr.equalsIgnoreCase(app.assortment.currency)) {
			// The message gets the imported currency as {0} and the assortment's currency as {1}.
			Object[] arg = new Object[] { impCurr, app.assortment.currency };
			JOptionPane.showMessageDialog(app.frame,
					MessageFormat.format(
							localize("EdaParquetImporter.error.differentCurrencies"),
							arg),
					localize("ERROR"), JOptionPane.ERROR_MESSAGE);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Static entry point that lets the progress listener reach the private doImport.
	 */
	public static final void runImport(EdaParquetImporter importer, ZipFile zipFile, PropertySink source)
			throws IOException, ZipException, Exception {
		importer.doImport(zipFile, source);
	}
}

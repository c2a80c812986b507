package esign;

import com.belretra.assortment.AssortmentManager;
import com.belretra.assortment.action.EditInteriorManagerAction;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.ApplicationConfigBuilder;
import com.belretra.util.XMLMerger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Runs maintenance tasks: backup import and export, config merging, license activation and import
 * of localized data files. The assortment manager is created on first use and then reused.
 */
public final class MaintenanceManager
{

	/**
	 * runs the steps selected by the letters "b", "u" and "a" in the given
	 * command string; each step only runs if the previous ones succeeded.
	 */
	public final boolean runSteps(String commands)
	{
		// Lowercasing lets "B", "U" and "A" select steps too. Letter order is ignored: "ab" and
		// "ba" both run b first, then a.
		commands = commands.toLowerCase();
		boolean successful = true;

		if (commands.indexOf("b") != -1)
		{
			successful = restoreBackup();
		}

		if (successful && commands.indexOf("u") != -1)
		{
			successful = mergeConfigs();
		}
		if (successful && commands.indexOf("a") != -1)
		{
			successful = createBackup();
		}

		return successful;
	}


	/**
	 * merges all config files
	 */
	public final boolean mergeConfigs()
	{
		return mergeAllConfigs();
	}

	/**
	 * The result is true only if both merges succeed. A missing maintenance xml counts as success.
	 */
	private boolean mergeAllConfigs()
	{
		// merge the config files; both merges run even if the first fails
		boolean successful =

			// merge config/ParkettstudioClient.xdat with
			// maintenance/ParkettstudioClient.xml
			mergeXmlFile("config/ParkettstudioClient.xdat",
									 "maintenance/ParkettstudioClient.xml")

			// merge config/AssortmentManager.xdat with
			// maintenance/AssortmentManager.xml
			& mergeXmlFile("config/AssortmentManager.xdat",
										 "maintenance/AssortmentManager.xml");

		return successful;
	}


	/**
	 * merges an existing xdat config file with an available xml config file
	 * and writes the result back to the xdat config file.
	 */
	private boolean mergeXmlFile(String xdatUri, String xmlUri)
	{
		// Without the xml file the xdat file is left untouched and true is returned.
		boolean successful = true;

		File file = new File(xmlUri);

		// use xml maintenance document to update config file
		if (file.exists())
		{
			try
			{
				// The xdat file is gzip-compressed. It has to be read and its stream closed before
				// the output opens, because opening a FileOutputStream on the same path truncates
				// it.
				GZIPInputStream din = new GZIPInputStream(
																				new FileInputStream(xdatUri));
				XMLMerger merger;
				try
				{
					merger = new XMLMerger(din);
				}
				finally
				{
					din.close();
				}
				merger.mergeFromUri(xmlUri);
				GZIPOutputStream dout = new GZIPOutputStream(
																		new FileOutputStream(xdatUri));
				try
				{
					merger.write(dout);
				}
				finally
				{
					dout.close();
				}
			}
			catch (Exception e)
			{
				// Errors are printed and reported as false rather than thrown, so the caller's
				// other merge still runs.
				e.printStackTrace();
				successful = false;
			}
		}

		return successful;
	}

	/**
	 * With fetch, backup.eda is imported after a table refresh and then saved, and true is always
	 * returned. Without fetch, the assortment is exported to backup.eda.
	 */
	public final boolean backupOrRestore(boolean fetch)
	{
		boolean result = true;

		if (assortmentManager == null)
			initAssortmentManager();

		// The relative name resolves against the working directory.
		File backupFile = new File(BACKUPFILE_NAME);
		if (fetch)
		{
			assortmentManager.refreshTables();
			assortmentManager.importParquet(backupFile);
			assortmentManager.saveWithChecks(false);
		}
		else
			result = assortmentManager.exportEda(backupFile);

		return result;
	}

	public final boolean createBackup()
	{
		return backupOrRestore(true);
	}

	public final boolean restoreBackup()
	{
		return backupOrRestore(false);
	}

	private static final String BACKUPFILE_NAME = "backup.eda";

	/**
	 * Replaces the global ApplicationConfig.instance with a fresh one loaded from the
	 * "AssortmentManager" configurations. The previous instance is kept in savedConfig and passed
	 * to the manager. The global stays replaced afterwards.
	 */
	public final void initAssortmentManager()
	{
		savedConfig = ApplicationConfig.instance;
		ApplicationConfig.instance = new ApplicationConfig();

		(new ApplicationConfigBuilder()).loadConfigurations(
			ApplicationConfig.instance, "AssortmentManager");

		assortmentManager = new AssortmentManager(savedConfig, true);
	}

	/* receives a serial number and tries to select the license with that
	 * number in the config/ParkettstudioClient.xdat file.
	 * on success the config is saved, the license.exw file is deleted and
	 * the number is returned; otherwise the index of the installed license
	 * is returned. returns -1 if the config cannot be loaded.
	 */
	public final int activateLicense(String serialNumber)
	{
		ApplicationConfig cfg = new ApplicationConfig();
		int retVal = -1;
		boolean saveChanges = false;
		if (cfg.load("config/ParkettstudioClient.xdat"))
		{
			LicenseProductSelector selector = new LicenseProductSelector();
			// A null or non-numeric serial leaves -1, which skips selection and returns the
			// installed index. A serial of "-1" behaves the same way.
			int licenseId = -1;
			if (serialNumber != null)
			{
				try
				{
					licenseId = Integer.parseInt(serialNumber);
				}
				catch (NumberFormatException ex)
				{
				}
			}
			if (licenseId != -1 && selector.selectProduct(cfg, licenseId))
			{
				retVal = licenseId;
				saveChanges = true;
			}
			else
			{
				retVal = selector.indexOfInstalled(cfg);
			}

			// license.exw is deleted only after the config is saved; the result of the delete is
			// ignored.
			if (saveChanges)
			{
				cfg.save("config/ParkettstudioClient.xdat");
				File exwFile = new File("license.exw");
				exwFile.delete();
			}
		}
		return retVal;
	}	

	/*
	 * processes data files of the current language found in the given
	 * anchor directory.
	 */
	public final boolean processLocalizedFiles(String anchorURI)
	{
		// No anchor means nothing to do. This method always returns true, even when an import or
		// save fails.
		if (anchorURI == null || anchorURI.length() == 0)
		{
			return true;
		}

		File anchordir;
		HashMap map;

		anchordir = new File(anchorURI);

		// process eda files
		if ((map = groupLocalizedFiles(anchordir, ".eda")) != null
				&& map.size() > 0)
		{
			// enumerate files within eda directory
			File procFile;
			String baseName;
			boolean processed = false;

			// create assortment manager
			if (assortmentManager == null)
				initAssortmentManager();

			// The locale is read only after the lazy init above has ensured a manager.
			Locale currentLocale = assortmentManager.locale;

			Iterator iter = map.entrySet().iterator();
			while (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry) iter.next();
				baseName = (String) entry.getKey();

				// obtain file according to current locale
				procFile = ApplicationConfig.getLocalizedFile(anchorURI + '/'
						+ baseName, "eda", currentLocale, null);
				// A null result skips this base name.
				if (procFile != null)
				{
					// start processing
					assortmentManager.importParquet(procFile);
					processed = true;
				}
			}

			// Saving only after at least one import avoids a write when no file matched the
			// locale.
			if (processed)
			{
				assortmentManager.applyCurrencyAndSave(false);
				assortmentManager.saveTextureDatabase();
			}
		}

		// process gal files
		if ((map = groupLocalizedFiles(anchordir, ".gal")) != null
				&& map.size() > 0)
		{
			// enumerate files within gal directory
			File procFile;
			String baseName;

			// create assortment manager
			if (assortmentManager == null)
				initAssortmentManager();
			Locale currentLocale = assortmentManager.locale;

			ArrayList tmplist;

			tmplist = new ArrayList();

			Iterator iter = map.entrySet().iterator();
			while (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry) iter.next();
				baseName = (String) entry.getKey();

				// obtain file according to current locale
				procFile = ApplicationConfig.getLocalizedFile(anchorURI + '/'
						+ baseName, "gal", currentLocale, null);
				if (procFile != null)
					tmplist.add(procFile);
			}

			// The interior manager is loaded only when at least one gal file matched.
			if (tmplist.size() > 0)
			{
				EditInteriorManagerAction action = new EditInteriorManagerAction();
				InteriorManager intman = action
														 .loadInteriorManager(assortmentManager);

				File[] files;
				files = new File[tmplist.size()];
				tmplist.toArray(files);

				ArrayList updatesets = action.importInteriorFiles(intman,
																													files);
				// The catalog is written only when the import produced update sets. An IOException
				// is printed and does not change the result.
				if (updatesets.size() > 0)
				{
					try
					{
						intman.saveCatalog();
					}
					catch (IOException ioe)
					{
						ioe.printStackTrace();
					}
				}
			}
		}

		return true;
	}

	/*
	 * returns a hashmap that maps localized file base names to a list of
	 * supported localizations.
	 * 
	 * @param a directory file
	 * 
	 * @param file extensions of the files to be processed.
	 */
	public final static HashMap groupLocalizedFiles(File dir,
																									String extension)
	{
		// Returns null when dir cannot be listed. Each list holds one entry per matching file,
		// with null for a file without a locale suffix.
		File[] files;
		String name, basename;

		// compare extensions case-insensitively
		extension = extension.toLowerCase();

		// obtain directory contents
		if ((files = dir.listFiles()) == null)
			return null;

		// iterate over file contents
		HashMap map;

		map = new HashMap();

		int extStart, langStart1 = -1, langStart2 = -1, len;
		Locale locale;

		int lidx = 0;

		for (lidx = 0; lidx < files.length; lidx++)
		{
			name = files[lidx].getName();

			// contains extension?
			if (name.toLowerCase().endsWith(extension))
			{
				// get file base name
				extStart = name.length() - extension.length();
				// The suffix is matched case-insensitively but the base name keeps its case:
				// "floor_de.EDA" with ".eda" gives "floor_de".
				basename = name.substring(0, extStart);

				// depending on the number of locale identifiers, we adjust the
				// indices of the locale segments
				langStart1 = -1;
				langStart2 = -1;

				// any locale identifier?
				len = basename.length();
				// Only two-letter segments count as locale codes. "floor_de_CH" gives base
				// "floor", locale de_CH; "floor_de" gives "floor", de; "floor_99" keeps the whole
				// name with no locale.
				if ((extStart = basename.lastIndexOf('_', len - 1)) != -1
						&& extStart == len - 3)
				{
					// there's at least one locale identifier
					// check second last string
					String codestr1 = basename.substring(extStart + 1,
																							 extStart + 3);
					len = extStart;
					if ((extStart = basename.lastIndexOf('_', len - 1)) != -1
							&& extStart == len - 3)
					{
						// there's a second locale identifier
						// check first string for language code
						String codestr2 = basename.substring(extStart + 1,
																								 extStart + 3);
						// Matching is case-sensitive, and the JDK lists languages in lowercase and
						// countries in uppercase, so "floor_DE" is not treated as localized.
						if (isIsoLanguage(codestr2) && isIsoCountry(codestr1))
						{
							// locale identified as codestr2_codestr1
							langStart1 = extStart;
							langStart2 = extStart + 3;
						}
						else if (isIsoLanguage(codestr1))
						{
							// Two segments that are not language+country: only the last counts, so
							// "x_fr_de" gives base "x_fr", locale de.
							langStart1 = len;
						}
					}
					else
					{
						// the first locale string has to be a language code,
						// otherwise we
						// ignore the file
						if (isIsoLanguage(codestr1))
						{
							langStart1 = len;
						}
					}
				}

				locale = null;

				// base name part (without locale code)
				String basePart;

				ArrayList tmplist;

				// no locale?
				if (langStart1 == -1)
				{
					// The unlocalized variant adds a null entry.
					basePart = basename;
				}
				else
				{
					basePart = basename.substring(0, langStart1);

					// get language code
					String lang = basename.substring(langStart1 + 1,
																			 langStart1 + 3);
					// get second locale code, if present
					String dialect = "";
					if (langStart2 != -1)
					{
						dialect = basename.substring(langStart2 + 1,
																				 langStart2 + 3);
					}

					// For a language-only suffix the country is "".
					locale = new Locale(lang, dialect);
				}

				// get stored locale list
				if ((tmplist = (ArrayList) (map.get(basePart))) == null)
				{
					// create new list
					tmplist = new ArrayList();
					// insert into map
					map.put(basePart, tmplist);
				}

				// insert locale object into list
				tmplist.add(locale);
			}
		}

		// return collected data
		return map;
	}



	/**
	 * The set is built once, on first call, from the JDK code list.
	 */
	public static final boolean isIsoLanguage(String langCode)
	{
		if (isoLanguages == null)
		{
			String[] tmp = Locale.getISOLanguages();
			isoLanguages = new HashSet(tmp.length);
			for (int ti = tmp.length - 1; ti >= 0; --ti)
			{
				isoLanguages.add(tmp[ti]);
			}
		}

		return isoLanguages.contains(langCode);
	}

	public static final boolean isIsoCountry(String countryCode)
	{
		if (isoCountries == null)
		{
			String[] tmp = Locale.getISOCountries();
			isoCountries = new HashSet(tmp.length);
			for (int ti = tmp.length - 1; ti >= 0; --ti)
			{
				isoCountries.add(tmp[ti]);
			}
		}

		return isoCountries.contains(countryCode);
	}

	/**
	 * Created by initAssortmentManager on first need.
	 */
	private AssortmentManager assortmentManager;

	/**
	 * The ApplicationConfig.instance that was current before initAssortmentManager replaced it.
	 */
	private ApplicationConfig savedConfig;

	public static HashSet isoLanguages = null;
	public static HashSet isoCountries = null;

}

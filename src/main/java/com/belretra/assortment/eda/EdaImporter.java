package com.belretra.assortment.eda;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Utilities;
import com.belretra.assortment.xml.DistributedAssortmentFile;

import esign.LogSink;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Imports a zipped EDA file, as EdaExportWriter writes it, into the tables of the running
 * application: the manifest names the assortment entry, whose rows are merged into the tables by
 * primary key.
 */
public class EdaImporter implements EdaConstants {
    private static Logger logger = Logger.getLogger("com.belretra.assortment.eda.EdaImporter");

    /** The manifest of the file being imported. */
    public Properties properties = new Properties();

    /** Set once this importer has imported a file. */
    public boolean alreadyImported = false;

    /**
     * Reads the manifest, then imports the zip through importFromZip.
     *
     * @param file the EDA file
     */
    public final void importFile(File file) throws IOException, ZipException, Exception {
        ZipFile zipFile = new ZipFile(file);
        try {
            properties = readManifest(zipFile);
            importFromZip(zipFile);
        } finally {
            zipFile.close();
        }
    }

    /**
     * The version 4 manifest (".EdaManifest2") names the assortment as this program writes it;
     * the older ".EdaManifest" is read where it is missing.
     *
     * @return the manifest's properties
     * @throws ZipException if the file holds no manifest
     */
    public final Properties readManifest(ZipFile zipFile) throws IOException {
        ZipEntry entry = zipFile.getEntry(".EdaManifest2");
        if (entry == null) {
            entry = zipFile.getEntry(".EdaManifest");
        }
        if (entry == null) {
            throw new ZipException("no EDA manifest in " + zipFile.getName());
        }
        Properties manifest = new Properties();
        InputStream in = zipFile.getInputStream(entry);
        manifest.load(in);
        in.close();
        return manifest;
    }

    /**
     * Loads the assortment entry that the manifest names into the application's assortment,
     * unless checkCurrency rejects the file. Converter messages are logged.
     *
     * @throws ZipException if the entry is missing
     */
    public void importFromZip(ZipFile zipFile) throws IOException, ZipException, Exception {
        if (!checkCurrency(properties)) {
            return;
        }
        String name = properties.getProperty("assortment");
        ZipEntry entry = (name == null) ? null : zipFile.getEntry(name);
        if (entry == null) {
            throw new ZipException("no assortment entry \"" + name + "\" in " + zipFile.getName());
        }
        DistributedAssortmentFile file = getAssortmentFile();
        InputStream in = zipFile.getInputStream(entry);
        try {
            file.load(in);
        } finally {
            in.close();
        }
        file.problemLog.replayTo(new LogSink() {
            public void logError(Throwable t) { logger.severe(String.valueOf(t)); }
            public void logError(String s) { logger.severe(s); }
            public void logWarning(Throwable t) { logger.warning(String.valueOf(t)); }
            public void logWarning(String s) { logger.warning(s); }
            public void logInfo(Throwable t) { logger.info(String.valueOf(t)); }
            public void logInfo(String s) { logger.info(s); }
        });
        alreadyImported = true;
    }

    /**
     * @return a file that reads into the application's assortment
     */
    public DistributedAssortmentFile getAssortmentFile() {
        return new DistributedAssortmentFile(DefaultAssortmentApp.instance.assortment);
    }

    /**
     * @return the name of the texture database entry, or null if the file carries none
     */
    public final String findTextureEntry() {
        return properties.getProperty("textures");
    }

    /**
     * @return the texture database entry's stream, or null if the file carries none
     */
    public final InputStream openTextureStream(ZipFile zipFile) throws IOException {
        String name = findTextureEntry();
        ZipEntry entry = (name == null) ? null : zipFile.getEntry(name);
        return (entry == null) ? null : zipFile.getInputStream(entry);
    }

    /**
     * @return true if the file's currency may be imported; every currency may here
     */
    public boolean checkCurrency(Properties properties) {
        return true;
    }

    /**
     * @return the localized text of the key
     */
    public final String localize(String key) {
        return Utilities.localize(key);
    }
}

package com.belretra.assortment.datanorm;

import com.belretra.assortment.Utilities;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Dieser Dateifilter zeigt Ordner sowie Datanorm-Dateien an, deren Name mit dem
 * Dateityp beginnt, acht Zeichen lang ist und eine numerische Endung aus drei
 * Zeichen hat.
 *
 */
public class DatanormFileFilter extends FileFilter {

	/**
	 * Anfang des Dateinamens (Dateityp in Kleinbuchstaben)
	 */
    private String extension;
    /**
	 * Beschreibung
	 */
    public String description;

    public DatanormFileFilter(String fileType) {
        // Lowercased so matching ignores case. The description key uses the type as given.
        extension = fileType.toLowerCase();
        description = Utilities.localize("DatanormFileFilter." + fileType + "Files");
    }

    @Override
    public final boolean accept(File f) {
        // Folders always pass so the chooser can browse into them.
        if (f.isDirectory()) return true;

        String fileName = f.getName().toLowerCase();
        int dot = fileName.lastIndexOf('.');
        // Accepts names in 8.3 form that start with the file type and have a numeric extension.
        // For type "datanorm", "datanorm.001" passes and "datanorm.txt" does not.
        if (fileName.length() == 12 && dot == 8 &&
                fileName.startsWith(extension)) {
            try {
                Integer.parseInt(fileName.substring(dot + 1));
            } catch (NumberFormatException e) {
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public final String getDescription() {
        return description;
    }

    @Override
    public final String toString() {
        return description;
    }
}

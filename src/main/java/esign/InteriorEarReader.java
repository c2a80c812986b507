package esign;

import com.belretra.util.MessageResources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;

/**
 * Reads an "interior" archive as {@link InteriorCatalogJar} writes it: the gallery files it holds
 * are extracted below the working directory, and the items and categories of its catalog
 * (interiorcatalog.xml) are copied into an interior manager.
 */
public class InteriorEarReader extends EarArchiveReader {

    /** The archive type of an interior archive. */
    public static final String archiveType = "interior";

    /** The newest archive type version this reader reads. */
    public static final String archiveTypeVersion = "1.0";

    /** The catalog entry of the archive. */
    public static final String catalogEntry = "interiorcatalog.xml";

    /** The keys of the categories and items read, or null until {@link #read} ran. */
    public Category[] categories;

    /**
     * Opens the archive.
     *
     * @param file the archive file
     * @param log receives the problems found in the manifest
     * @param messages the localized messages
     * @throws IOException if the file cannot be opened
     */
    public InteriorEarReader(File file, LogSink log, MessageResources messages) throws IOException {
        super(file, log, messages);
    }

    /**
     * @return true if the manifest names an interior archive of a supported version; otherwise the
     *         problem is logged to the error sink
     */
    public final boolean hasInteriorType() {
        return checkArchiveType(archiveType, archiveTypeVersion);
    }

    /**
     * Extracts the gallery files and copies the archive's interior items and categories into the
     * manager, below the given category.
     *
     * @param monitor receives the progress of the extraction
     * @param manager the interior manager to add the items to
     * @param parent the category of the manager that takes the items
     * @throws IOException if the archive cannot be read or a file not be written
     */
    public final void read(PropertySink monitor, InteriorManager manager, Category parent) throws IOException {
        extractEntries(monitor, new String[] {manager.galleryDirName + "/"}, null);

        JarEntry entry = jarFile.getJarEntry(catalogEntry);
        if (entry == null) {
            throw new IOException(messages.getMessage("EARReader.error.no_ear_archive"));
        }
        InteriorManager archive = new InteriorManager();
        archive.converter = manager.converter;
        InputStream in = jarFile.getInputStream(entry);
        try {
            archive.store.loadFromStream(archive.createXStream(), in);
        } finally {
            in.close();
        }
        archive.ensureDefaultCategories();

        Identifier parentKey = new Identifier(parent.name);
        List read = new ArrayList(archive.getInteriorItems());
        read.addAll(archive.getItemsInCategory(new Identifier(archiveType)));
        categories = new Category[read.size()];
        for (int i = 0; i < read.size(); i++) {
            CatalogItem item = (CatalogItem) read.get(i);
            archive.copyItem(manager, item, parentKey, false);
            categories[i] = item.getKey();
        }
    }
}

package esign;

import com.belretra.util.MessageResources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * A reader for a <code>.jar</code> style archive such as an EAR file. It checks
 * the archive type and version in the manifest and extracts entries to the
 * file system.
 * 
 * @see JarFile
 */
public class EarArchiveReader {

    /**
     * The used manifest which contains the main archive type definition.
     */
    public Manifest manifest;

    /**
     * The opened jar file.
     */
    public JarFile jarFile;

    /**
     * A sink to log errors.
     */
    public LogSink errorSink;

    /**
     * The message resources to get internationalization messages from.
     * 
     * @see MessageResources#resolveMessage(String)
     */
    public MessageResources messages;

    /**
     * Where to store the unzipped file.
     */
    public File outputDir;

    /**
     * Create a new EAR archive reader.
     * {@link #extractEntries(PropertySink, String[], String[])} lets you extract
     * the content of this <code>.jar</code> file to a file hierarchy.
     * 
     * @param earfile is the abstract path name of the '.jar' or '.ear' file to
     *            read.
     * @param log_sink receives error messages.
     * @param messages is the internationalization message dispatcher for
     *            localized messages.
     * @throws IOException if the file cannot be opened.
     */
    public EarArchiveReader(final File earfile, final LogSink log_sink, final MessageResources messages) throws IOException {

        // Opens the archive here; the caller must call close.
        jarFile = new JarFile(earfile);
        errorSink = log_sink;
        this.messages = messages;
        // The manifest may be null; checkArchiveType treats that as not an EAR archive.
        manifest = jarFile.getManifest();

        // With no output directory, entry paths resolve against the working directory.
        outputDir = null;
    }

    /**
     * Closes this reader.
     * 
     * @throws IOException if an I/O error occurs.
     */
    public final void close() throws IOException {
        jarFile.close();
    }

    /**
     * Returns whether the archive is the correct archive type with a supported
     * version number.
     * 
     * @return <code>true</code> if the archive type and version is supported,
     *         otherwise <code>false</code>.
     */
    public final boolean checkArchiveType(final String type, final String version) {

        String atype = null;
        String aversion = null;
        Attributes mainAttributes = null;

        if (manifest != null) {
            mainAttributes = manifest.getMainAttributes();
        }

        if (mainAttributes != null) {
            atype = mainAttributes.getValue(ManifestKeys.archiveType);
            aversion = mainAttributes.getValue(ManifestKeys.archiveTypeVersion);
        }

        // A missing manifest, missing main attributes or a missing value all give the same
        // warning.
        if (atype == null || aversion == null) {
            final String error = messages.resolveMessage("EARReader.error.no_ear_archive");
            errorSink.logWarning(error);
            return false;
        }
        // Exact, case-sensitive match.
        if (!atype.equals(type)) {
            final String error = messages.resolveMessage("EARReader.error.unsupported_archive_type");
            errorSink.logWarning(error);
            return false;
        }
        // Only a newer major version is rejected. Minor versions are ignored: "3.1" against "2.9"
        // fails, "2.7" against "2.0" passes.
        if (compareMajorVersion(aversion, version) > 0) {
            final String error = messages.resolveMessage("EARReader.error.unsupported_archive_type_major_version");
            errorSink.logWarning(error);
            return false;
        }
        return true;
    }

    /**
     * Compares the major versions of two version strings. The major version is
     * the number before the first point, or the entire string if it contains no
     * point; a missing major version counts as 1. The number after the point is
     * parsed but not compared.
     * 
     * @param version1 to compare.
     * @param version2 to compare.
     * @return 1 if version1 is null, empty or has a greater major version than
     *         version2, otherwise 0.
     */
    public final int compareMajorVersion(final String version1, final String version2) {

        // An empty version1 counts as newer.
        if (version1 == null || version1.length() == 0) {
            return 1;
        }

        // Defaults apply to empty parts: ".5" has major 1.
        int major_version1 = 1;
        int minor_version1 = 0;
        int major_version2 = 1;
        int minor_version2 = 0;

        int dot_pos = version1.indexOf('.');
        if (dot_pos < 0) {
            dot_pos = version1.length();
        }
        if (dot_pos > 0) {
            // Non-numeric parts throw NumberFormatException. The minor part is parsed as well, so
            // it must be numeric too.
            major_version1 = Integer.parseInt(version1.substring(0, dot_pos));
        }
        // The increment skips the dot. Without a dot the index passes the end, and no minor part
        // is read.
        if (++dot_pos < version1.length()) {
            minor_version1 = Integer.parseInt(version1.substring(dot_pos));
        }

        dot_pos = version2.indexOf('.');
        if (dot_pos < 0) {
            dot_pos = version2.length();
        }
        if (dot_pos > 0) {
            major_version2 = Integer.parseInt(version2.substring(0, dot_pos));
        }
        if (++dot_pos < version2.length()) {
            minor_version2 = Integer.parseInt(version2.substring(dot_pos));
        }

        if (major_version1 > major_version2) {
            return 1;
        }
        return 0;
    }

    /**
     * Extracts the content of this EAR archive file in a directory hierarchy on
     * the file system.
     * 
     * @param progress receives the progress of the reader.
     * @param includes the path prefixes to extract. A <code>null</code> value
     *            indicates all paths to be extracted.
     * @param excludes the path prefixes to skip. A <code>null</code> value
     *            skips none.
     * @throws IOException if any file I/O error occurs.
     * @see java.lang.String#startsWith(String)
     */
    public final void extractEntries(final PropertySink progress, final String includes[], final String excludes[]) throws IOException {

        // The total is the number of entries. setCount is called after every entry, filtered or
        // not.
        progress.setEntry("", jarFile.size());
        for (final Enumeration jar_entries = jarFile.entries(); jar_entries.hasMoreElements(); progress.setCount(1)) {
            final JarEntry jar_entry = (JarEntry) jar_entries.nextElement();
            final String path = jar_entry.getName();
            // An entry must match an include prefix and no exclude prefix; an exclude wins.
            if ((includes == null || matchesAnyPrefix(path, includes)) && (excludes == null || !matchesAnyPrefix(path, excludes))) {

                final InputStream instream = jarFile.getInputStream(jar_entry);
                try {
                    extractEntry(instream, jar_entry);
                } finally {
                    instream.close();
                }
            }
        }
    }

    public final boolean matchesAnyPrefix(final String path, final String matches[]) {
        for (int i = 0; i < matches.length; i++) {
            // Prefixes are converted to '/', because jar entry names use it. Plain startsWith
            // means "lib" also matches "library/x".
            if (path.startsWith(matches[i].replace(File.separatorChar, '/'))) {
                return true;
            }
        }
        return false;
    }

    public final File entryFile(final ZipEntry entry) {
        // Entry names are converted to platform separators.
        String path = entry.getName().replace('/', File.separatorChar);
        File file;
        if (outputDir == null) {
            file = new File(path);
        } else {
            // A leading separator is stripped so the entry resolves under outputDir.
            if (path.startsWith(File.separator)) {
                path = path.substring(1);
            }
            file = new File(outputDir, path);
        }
        return file;
    }

    public void extractEntry(final InputStream instream, final ZipEntry entry) throws IOException {

        final File file = entryFile(entry);
        // The check runs before anything is created, so an entry resolving outside the base writes
        // nothing.
        checkWithinOutputDir(file, entry);
        if (entry.isDirectory()) {
            // An existing non-directory at the path throws below.
            if (file.exists() || file.mkdirs()) {
                if (file.isDirectory()) {
                    return;
                }
            }
            throw new IOException(messages.getMessage("EARReader.error.create.dir", file.getPath()));
        }
        if (file.getParent() != null) {
            final File parentDir = new File(file.getParent());
            // Missing parent directories are created; a parent that is a file throws.
            if (!(parentDir.exists() || parentDir.mkdirs()) || !parentDir.isDirectory()) {
                throw new IOException(messages.getMessage("EARReader.error.create.dir", parentDir.getPath()));
            }
        }
        final FileOutputStream out = new FileOutputStream(file);
        try {
            final byte buffer[] = new byte[512];
            int len;
            while ((len = instream.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
        }
        // Set after closing, so the writes do not replace the entry's time.
        file.setLastModified(entry.getTime());
    }

    private void checkWithinOutputDir(final File file, final ZipEntry entry) throws IOException {
        // Canonical paths resolve ".." and links before comparing.
        final String basePath = (outputDir == null ? new File(".") : outputDir).getCanonicalPath();
        // The trailing separator keeps "/out" from accepting "/out2/x".
        final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        final String filePath = file.getCanonicalPath();
        // The base directory itself is allowed.
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Archive entry outside of output directory: " + entry.getName());
        }
    }
}

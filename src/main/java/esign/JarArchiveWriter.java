package esign;

import com.belretra.util.MessageResources;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * A simple archive writer capable of packaging JAR and EAR files.
 */
public class JarArchiveWriter {

	/**
	 * The output stream this archive is being written to.
	 */
	public JarOutputStream jar;
	/**
	 * The manifest included with this Jar archive.
	 */
	public Manifest manifest;
	/**
	 * Flag indicating whether we have already written the manifest entry to
	 * this archive.
	 */
	public boolean manifestWritten;
	/**
	 * A table of entries we have added to this Jar archive, indexed by the
	 * entry names.
	 */
	public HashMap entryFiles;

	/**
	 * Opens a new archive on the given file, with a default manifest.
	 */
	public JarArchiveWriter(File outputFile) throws IOException {
		// The file is opened here; the archive is complete only after close().
		this.jar = new JarOutputStream(new FileOutputStream(outputFile));
		this.entryFiles = new HashMap();
		// The manifest is built now but written only by writeManifest() or the first
		// addFiles/addStream call.
		this.manifest = createManifest();
		this.manifestWritten = false;
	}

	/**
	 * Creates a new Manifest that only holds the manifest version.
	 */
	public Manifest createManifest() {
		Manifest m = new Manifest();
		Attributes main = m.getMainAttributes();

		// manifest version
		main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		return m;
	}

	/**
	 * Writes the META-INF/ directory entry followed by the
	 * META-INF/MANIFEST.MF entry into the underlying archive.
	 */
	public final void writeManifest() throws IOException {

		// this method prevents us from adding multiple "META-INF/"
		// or "META-INF/MANIFEST.MF" entries to an archive
		if (!manifestWritten) {
			// link and write the META-INF directory
			ZipEntry metaDir = new ZipEntry("META-INF/");
			entryFiles.put(metaDir.getName(), new File(metaDir.getName()));
			metaDir.setTime(System.currentTimeMillis());
			metaDir.setSize(0);
			// The directory entry carries no data, so its size and CRC are both 0.
			metaDir.setCrc(0);
			// No closeEntry here: putNextEntry for the manifest closes this entry.
			jar.putNextEntry(metaDir);

			// then the manifest entry itself
			ZipEntry entry = new ZipEntry("META-INF/MANIFEST.MF");
			entryFiles.put(entry.getName(), entry.getName());
			entry.setTime(System.currentTimeMillis());
			jar.putNextEntry(entry);
			// The manifest is written straight into the open entry; closeEntry ends it before any
			// file entry starts.
			manifest.write(jar);
			jar.closeEntry();

			// marked as written
			manifestWritten = true;
		}
	}

	/**
	 * Closes the Jar archive associated with this writer.
	 */
	public final void close() throws IOException {
		jar.close();
	}

	/**
	 * Adds files loaded from a list of filesystem paths to an open archive by
	 * preserving the original files structure. Directories are added
	 * recursively.
	 */
	public final boolean addFiles(PropertySink monitor,
			LogSink logger, MessageResources res, String[] paths) {

		boolean status = true;

		// the manifest is required before adding files
		if (!manifestWritten) {
			// Any add writes the manifest first, so the META-INF entries lead the archive, where
			// JarInputStream looks for them.
			try {
				writeManifest();
			} catch (IOException ioe) {
				logger.logWarning(res.getMessage(
						"EARWriter.error.manifest", ioe.getLocalizedMessage()));
				return (false);
			}
		}
		// expand directories recursively so that their
		// contents are added as well
		paths = expandPaths(paths);
		// The count given to the monitor is taken after expansion, so it includes nested files and
		// directories.
		monitor.setEntry("", paths.length);

		// next let's load each file and add it to this archive
		try {
			// now we can load the files in sequence
			for (int i = 0; i < paths.length; i++) {
				File file = new File(paths[i]);
				// The first IOException stops the loop; entries already added stay in the archive
				// and the result is false.
				addFile(file);
			}
		} catch (IOException ioe) {
			status = false;
			logger.logWarning(res.getMessage(
					"EARWriter.error.file", ioe.getLocalizedMessage()));
		}
		return (status);
	}

	/**
	 * Adds the contents of a stream to an archive under the given entry name.
	 */
	public final boolean addStream(LogSink logger,
			MessageResources res, InputStream in, String entryName) {

		boolean status = true;
		if (!manifestWritten) {
			try {
				writeManifest();
			} catch (IOException ioe) {
				logger.logWarning(res.getMessage(
						"EARWriter.error.manifest", ioe.getLocalizedMessage()));
				return (false);
			}
		}
		// add the entry to the list of entries and write
		// it to the archive, adding input data after
		// this point.
		ZipEntry entry = new ZipEntry(entryName);
		// The name is recorded before writing and stays recorded even if the copy fails.
		entryFiles.put(entry.getName(), new File(entry.getName()));
		entry.setTime(System.currentTimeMillis());
		try {
			// start the entry in the archive
			jar.putNextEntry(entry);
			// copy the stream's data into the archive
			byte[] fileData = new byte[1024];
			int count = 0;
			// Copies until end of stream; the caller keeps ownership of the stream.
			while ((count = in.read(fileData, 0, fileData.length)) != -1) {
				jar.write(fileData, 0, count);
			}
			// finish the current series of writes
			jar.closeEntry();
		} catch (IOException ioe) {
			status = false;
			logger.logWarning(res.getMessage(
					"EARWriter.error.file", ioe.getLocalizedMessage()));
		}
		return (status);
	}

	/**
	 * Adds a filesystem file or directory to an archive. The entry name is
	 * derived from the file's path.
	 */
	public final void addFile(File file) throws IOException {

		// get the file path and deduce the type
		// of this file, whether it is a directory
		// or a normal file.
		String filePath = file.getPath();
		boolean isDirectory = file.isDirectory();
		if (isDirectory == true) {
			// The trailing separator makes toEntryName produce a name ending in "/", which marks a
			// directory entry.
			if (filePath.endsWith(File.separator) == false) {
				filePath += File.separator;
			}
		}
		// the path provides the base entry name.
		String entryName = toEntryName(filePath);
		// skip empty and current-directory names
		if (entryName.equals("")) {
			return;
		} else if (entryName.equals(".")) {
			return;
		}
		// exclude the META-INF directory and the manifest,
		// since these are written separately
		if (entryName.equals("META-INF/")) {
			return;
		} else if (entryName.equals("META-INF/MANIFEST.MF")) {
			return;
		}
		// the entry keeps the file's modification time.
		long size = (isDirectory == true) ? 0 : file.length();
		ZipEntry entry = new ZipEntry(entryName);
		entry.setTime(file.lastModified());
		// empty entries are stored uncompressed, which
		// requires the size and crc values to be set
		if (size == 0) {
			// A STORED entry needs its size and CRC set before putNextEntry; the CRC of no data is
			// 0.
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(0);
			entry.setCrc(0);
		}
		jar.putNextEntry(entry);
		// and write the file contents to this entry
		if (isDirectory == false) {
			byte[] fileData = new byte[1024];
			int count = 0;
			BufferedInputStream instream = new BufferedInputStream(
					new FileInputStream(file));
			try {
				while ((count = instream.read(fileData, 0, fileData.length)) != -1) {
					jar.write(fileData, 0, count);
				}
			} finally {
				instream.close();
			}
		}
		// close the current entry and return the
		// flow to the caller, when finished
		jar.closeEntry();
	}

	/**
	 * Converts a filesystem path to a Jar entry name: separators become '/',
	 * and a leading "/" or "./" is removed.
	 */
	private String toEntryName(String source) {

		// Jar entries always use "/" as separator
		String entryName = source.replace(File.separatorChar, '/');
		// the entry name should not begin with a slash
		// or a reference to the current directory.
		if (entryName.startsWith("/")) {
			// Only one leading character is removed: "/a/b" becomes "a/b", and "./a" becomes "a".
			entryName = entryName.substring(1);
		} else if (entryName.startsWith("./")) {
			entryName = entryName.substring(2);
		}
		return (entryName);
	}

	/**
	 * Expands the file paths specified by path list to include those of the
	 * nested files and directories as well, in preorder.
	 */
	public final String[] expandPaths(String[] list) {
		ArrayList fileList = new ArrayList();
		// entryFiles serves as the registry of what has already been collected.
		collectPaths(null, list, fileList, entryFiles);
		list = new String[fileList.size()];
		for (int i = 0; i < list.length; i++) {
			// Directories are part of the result, so callers also add a directory entry for each
			// one.
			File file = (File) fileList.get(i);
			list[i] = file.getPath();
		}
		return (list);
	}

	/**
	 * Collects the files and directories named by the list, relative to the
	 * given parent, recursing into directories.
	 */
	public final void collectPaths(File parent, String[] list,
			ArrayList fileList, HashMap devices) {

		int i = 0;
		// A null list, which File.list() returns for an unreadable directory, ends this branch
		// without output.
		if (list == null)
			return;
		while (i < list.length) {
			File file = null;
			if (parent == null) {
				file = new File(list[i]);
			} else {
				file = new File(parent, list[i]);
			}
			// a normal file is added unless it was already collected
			if (file.isFile()) {
				// The duplicate check compares File values, so a file named twice is collected
				// once; directories are checked by entry name below.
				if (devices.containsValue(file) == false) {
					devices.put(toEntryName(file.getPath()), file);
					fileList.add(file);
				}
			}
			// a directory is added and its contents are
			// collected recursively.
			else if (file.isDirectory()) {
				String parentPath = file.getPath();
				if (parentPath.endsWith(File.separator) == false) {
					parentPath += File.separator;
				}
				// A directory is keyed by its entry name with a trailing "/".
				if (devices.containsKey(toEntryName(parentPath)) == false) {
					devices.put(toEntryName(parentPath), file);
					fileList.add(file);
				}
				// now, let's collect the inner contents.
				String[] newList = file.list();
				collectPaths(file, newList, fileList, devices);
			}
			// increment the index and proceed with the next file
			i++;
		}
	}
}

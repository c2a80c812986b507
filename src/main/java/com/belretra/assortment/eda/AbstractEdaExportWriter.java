/*
 * Packs an assortment export into a zip archive. export shows a progress dialog and runs
 * writeExport inside its callback. writeExport first validates the rows of every table and writes
 * nothing if any error is found. Otherwise it writes, in order, the serialized assortment, the
 * pattern files, converted 3.0 XML copies and two properties manifests. The fields carry state
 * between these steps: the two include flags, the progress range, the error list, and
 * fileContents, which holds the serialized assortment for the later XML conversion. Subclasses can
 * change how the assortment file is built (createFile) and which metadata goes into the manifests
 * (addMetadata).
 */
package com.belretra.assortment.eda;

import com.belretra.assortment.AssortmentConstants;
import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Utilities;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.model.Assortment;
import com.belretra.assortment.model.AssortmentExportFilter;
import com.belretra.assortment.model.AssortmentTableColumn;
import com.belretra.assortment.model.AssortmentTableModel;
import com.belretra.assortment.model.KeyValueModel;
import com.belretra.assortment.model.TableRow;
import com.belretra.assortment.xml.AssortmentTransformer;
import com.belretra.assortment.xml.DistributedAssortmentFile;

import esign.ProblemLog;
import esign.ProgressMonitorDialog;
import esign.PropertySink;
import esign.SelectionListener2;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Creates a zipped EDA export file.
 *
 * @see AssortmentExportFilter
 */
abstract public class AbstractEdaExportWriter implements EdaConstants, AssortmentConstants {
    private static Logger logger = Logger.getLogger("com.belretra.assortment.eda.AbstractEdaExportWriter");

    /**
     * Twice the number of tables, set by writeExport. Together with progressBase it makes up the
     * full progress range.
     */
    public int total                = 0;
    public int progressBase         = 0;
    public boolean includeAllRows;     // true if ALL rows are included (not just changed rows)
    public boolean includeAllColumns;  // true if ALL columns are included (not just 'price' columns)
    /**
     * Shared result list of validate. It is cleared at the start of every validate call and is
     * returned by that call, so callers see the same Vector.
     */
    public Vector errors            = new Vector(100, 100);
    /**
     * Serialized files keyed by name: writeAssortment stores the "assortment" bytes here, and
     * writeXmlFiles reads back "assortment" and "textures" as either a byte[] or a DOM Document.
     */
    public HashMap fileContents     = new HashMap();


    /**
     * Runs writeExport with a progress dialog owned by the application frame. A validation failure
     * makes writeExport return false, and that result is not passed back from here; only an
     * IOException reaches the caller.
     */
    public final void export(
        final boolean includeAllRows
    ,   final boolean includeAllColumns
    ,   final OutputStream out
    ) throws IOException {

        // The callback cannot throw a checked exception, so an IOException is parked in iox and
        // rethrown here once run returns.
        final IOException[] iox = new IOException[1];
        ProgressMonitorDialog pd = new ProgressMonitorDialog(DefaultAssortmentApp.instance.frame);
        // The dialog cannot be cancelled, so the zip is never abandoned half-written through the
        // dialog.
        pd.setCancelEnabled(false);
        pd.run(new SelectionListener2(){
            public final void onSelection(PropertySink sink) {
                try {
                    writeExport(includeAllRows, includeAllColumns, out, sink);
                } catch(IOException io) {
                    iox[0] = io;
                } finally {
                    sink.reset();
                }
            }
        });
        if (iox[0] != null) {
            throw iox[0];
        }
    }

    /**
     * Returns false when validation reports errors, before anything is written to out; otherwise
     * it writes the whole archive and returns true. The order matters: the flags must be set
     * before validate runs, and the assortment must be serialized before writeXmlFiles reads
     * fileContents.
     */
    public final boolean writeExport(
        boolean         includeAllRows
    ,   boolean         includeAllColumns
    ,   OutputStream    out
    ,   PropertySink    sink
    ) throws IOException {
        DefaultAssortmentApp app = DefaultAssortmentApp.instance;
        // With 5 tables, total and progressBase are both 10, so the progress entry spans 20 units.
        this.total = app.assortment.getAllTables().length * 2;
        this.progressBase = this.total;
        sink.setEntry("", this.total + this.progressBase);
        // validate and hasChanges read the includeAllColumns field, not a parameter, so these
        // assignments have to come first.
        this.includeAllColumns  = includeAllColumns;
        this.includeAllRows     = includeAllRows;

        // With notSeen left null, validate records no offending rows, only the messages.
        HashSet notSeen = null;
        Vector errors = this.validate(sink, notSeen);
        if (errors.size() > 0) {
            return false;
        }

        // keys() returns the keys sorted whenever sorted is true, which it is from the start and
        // is not changed here. Collections.sort needs keys that compare with one another; every
        // key put in this file is a String.
        Properties props = new Properties() {
            public boolean sorted = true;
            public final synchronized Enumeration keys() {
                Enumeration keys = super.keys();
                if (!sorted) {
                    return keys;
                } else {
                    Vector v = new Vector(size());
                    while(keys.hasMoreElements()) {
                        v.add(keys.nextElement());
                    }
                    Collections.sort(v);
                    return v.elements();
                }
            }
        };
        // The row and column filter strings match the row_filter and column_filter values that
        // writeAssortment puts into the manifest.
        app.assortment.exportFilter = new AssortmentExportFilter(
            1
        ,   includeAllRows    ? "none" : "changed"
        ,   includeAllColumns ? "none" : "price");

        // entries for the root
        ZipOutputStream zip = new ZipOutputStream(out);
        // Each writer returns the bytes saved by compression. Their sum becomes the manifest
        // checksum, so the manifest has to be written after every other entry.
        long zippedLength = writeAssortment(sink, zip, props);
        zippedLength += writePatterns(sink, zip, props);
        zippedLength += writeXmlFiles(sink, zip);
        writeManifest(zip, props, zippedLength);
        zip.close();
        // hasChanges also clears the row changes as a side effect. The undo history is only
        // discarded when at least one row reported changes.
        if (hasChanges(app.assortment)) {
            app.undoManager.discardAllEdits();
        }
        sink.reset();
        return true;
    }

    /**
     * Checks every non-blank row of every table for required export cells left empty, then checks
     * primary keys for uniqueness across all tables together. A row with missing cells yields one
     * message listing all its missing columns; it is not counted for key uniqueness. When notSeen
     * is non-null, it receives rows with missing cells and every repeat occurrence of a key after
     * the first.
     */
    public final Vector validate(PropertySink sink, HashSet notSeen) {
        // Maps a primary key string to the number of valid rows having it, across all tables.
        HashMap passedRows = new HashMap(100);
        errors.clear();

        DefaultAssortmentApp app = DefaultAssortmentApp.instance;
        AbstractAssortmentTable[] tables = app.getTables();
        for (int i = 0; i < tables.length; i++) {
            AssortmentTableModel amodel = tables[i].getAssortmentModel();
            amodel.getDefaultSortColumns();

            TableRow blank = amodel.blankRow;
            for (int k = 0; k < amodel.getRowCount(); k++) {
                TableRow row = amodel.getRow(k);
                // Rows equal to the table's blank row, and empty rows, are ignored entirely.
                if (row.isSameAs(blank) || row.isEmpty()) {
                    continue;
                }
                // Only tables with a "State" column can skip rows; such a row's value there is
                // expected to be a KeyValueModel.
                int stateX = amodel.getColumnIndex("State");
                if (stateX != -1) {
                    KeyValueModel stateV = (KeyValueModel)row.getValue(stateX);
                    if ("notAvailable".equals(stateV.key)) {
                        // skip NOT_AVAILABLE model rows
                        continue;
                    }
                }
                String missnames = null;
                for (int j = 0; j < row.getCellCount(); j++) {
                    AssortmentTableColumn col = amodel.getColumn(j);
                    // A cell is checked when all columns are exported or its column has priceData
                    // set, and only if that column is marked export=required.
                    if (includeAllColumns || col.isPropertyTrue("priceData")) {
                        if (col.hasProperty("export", "required")) {

                            // A cell counts as missing when it still holds the blank row's value
                            // for that column or is empty.
                            if (row.getValue(j).equals(blank.getValue(j)) || row.isCellEmpty(j)) {
                                if (missnames == null) {
                                    // The first missing column starts the message with the
                                    // localized row prefix; later ones are appended, giving e.g.
                                    // "<prefix> Width, Height".
                                    missnames = MessageFormat.format(
                                        Utilities.localize("EdaExportWriter.error.incompletelyRow")
                                    ,   amodel.name, row.getPrimaryKeyString()
                                    ) + " " + col.name;
                                } else {
                                    missnames += ", " + col.name;
                                }
                            }
                        }
                    }
                }
                if (missnames != null) {
                    this.errors.addElement(missnames);
                    if (notSeen != null) {
                        notSeen.add(row);
                    }
                } else {
                    // Only rows that passed the required-cell check are counted here.
                    String keyV = row.getPrimaryKeyString();
                    Integer count = new Integer(0);
                    if (passedRows.containsKey(keyV)) {
                        count = ((Integer)passedRows.get(keyV));
                        if (notSeen != null) {
                            notSeen.add(row);
                        }
                    }
                    count = new Integer(count.intValue() + 1);
                    passedRows.put(keyV, count);
                }
            }
            // Called once per table after its rows are processed.
            sink.setCount(1);
        }

        // A key seen in 3 valid rows, even in different tables, yields one keyNotUnique message
        // with the key and count 3.
        for (Iterator iter = passedRows.keySet().iterator(); iter.hasNext();) {
            String key = (String)iter.next();
            int count = ((Integer)passedRows.get(key)).intValue();
            if (count > 1) {
                String msg = MessageFormat.format(
                    Utilities.localize("EdaExportWriter.error.keyNotUnique")
                ,   key, String.valueOf(count));
                this.errors.addElement(msg);
            }
        }
        return this.errors;
    }


    /**
     * Calls clearChanges on every non-blank row in all tables and returns true if any of those
     * calls returned true. There is no early exit, so all rows are cleared even after the first
     * change is found.
     */
    public final boolean hasChanges(Assortment assortment) {
        boolean dirty = false;
        AbstractAssortmentTable[] tables = assortment.getAllTables();
        for (int i = 0; i < tables.length; i++) {
            AssortmentTableModel model = tables[i].getAssortmentModel();
            int rows = model.getRowCount();
            for (int j = 0; j < rows; j++) {
                // The && short-circuits, so clearChanges is never called on rows equal to the
                // blank row.
                if (!model.blankRow.isSameAs(model.getRow(j)) && model.getRow(j).clearChanges(this.includeAllColumns)) {
                    dirty = true;
                }
            }
        }
        return dirty;
    }


    /**
     * Hook for subclasses to configure the file before it is serialized; the base version adds
     * nothing.
     */
    public DistributedAssortmentFile createFile(Assortment assortment) {
        DistributedAssortmentFile eda = new DistributedAssortmentFile(assortment);
        return eda;
    }


// -- writer -------------------------------------------------------------------

    public final long writeAssortment(PropertySink sink, ZipOutputStream out, Properties props) throws IOException {
        // Serializes the assortment, keeps the bytes in fileContents and writes them as the
        // "assortment.xml" entry. Returns the bytes saved by compressing that entry.
        long zippedLength = 0;
        DefaultAssortmentApp app = DefaultAssortmentApp.instance;

        // These keys end up in both manifests; writeFinalManifest later overwrites "assortment"
        // and "assortment_version".
        props.put("assortment", "assortment.xml");
        props.put("assortment_id",  app.assortment.assortmentId);
        props.put("assortment_version", app.assortment.definitionVersion);
        props.put("column_filter",  this.includeAllColumns ? "none" : "price");
        props.put("row_filter",     this.includeAllRows    ? "none" : "changed");

        DistributedAssortmentFile eda = createFile(app.assortment);
        ProblemLog plog = new ProblemLog();
        // A fresh ProblemLog is attached for this serialization only; it is not read afterwards in
        // this class.
        eda.problemLog = plog;
        byte[] buf = eda.serialize(false);
        // Kept so writeXmlFiles can parse the same bytes again without serializing a second time.
        this.fileContents.put("assortment", buf);

        sink.setCount(this.progressBase / 2);
        ZipEntry entry = new ZipEntry(props.getProperty("assortment"));
        out.putNextEntry(entry);
        out.write(buf);
        out.closeEntry();
        // After closeEntry a deflated entry knows both sizes, so 10000 bytes compressed to 2500
        // adds 7500.
        zippedLength += entry.getSize() - entry.getCompressedSize();
        sink.setCount(this.progressBase / 2);
        return zippedLength;
    }

    /**
     * @return the 'export' directory beside the assortment file,
     * or the current directory if there is none
     */
    public final File exportDirectory() {
        File exportDir = null;
        if (DefaultAssortmentApp.instance != null) {
            File appFile = DefaultAssortmentApp.instance.assortment.assortmentFile;
            if (appFile != null) {
                File appDir = appFile.getParentFile();
                exportDir = new File(appDir, "export");
            }
        }
        if (exportDir == null) {
            exportDir = new File(".");
        }
        return exportDir;
    }

    /**
     * Adds the file 'patterns_install.properties' and the contents of
     * the 'patterns' folder of the export directory to the exchange file.
     *
     * @return length of bytes saved to the exchange file
     * @see #addFile(ZipOutputStream, File, String)
     */
    public final long writePatterns(PropertySink sink, ZipOutputStream out, Properties props) throws IOException {
        long zippedLength = 0;
        File supplierDir = exportDirectory();

        // The "patterns" manifest key exists only when this file is present.
        File patternsFile = new File(supplierDir, "patterns_install.properties");
        if (patternsFile.exists()) {
            props.put("patterns", "patterns_install.properties");
            long l_ = addFile(out, patternsFile, props.getProperty("patterns"));
            zippedLength += l_;
        }

        File patternsDir = new File(supplierDir, "patterns");
        if (patternsDir.exists() && patternsDir.isDirectory()) {
            ArrayList included = new ArrayList();
            HashMap excluded = new HashMap();
            // The list check skips an empty or unreadable patterns folder, so no directory entry
            // is written for it.
            String[] paths = patternsDir.list();
            if ((paths != null) && (paths.length > 0)) {
                // With files {"patterns"} and dir null, included receives paths relative to the
                // export directory, such as "patterns", "patterns/x.png", and subfolders with
                // their contents.
                collectFiles(supplierDir, null, new String[]{"patterns"}, included, excluded);
                for (int i = 0; i < included.size(); i++) {
                    // The relative path serves as the entry name, while the file itself is opened
                    // under the export directory.
                    String key = ((File)included.get(i)).getPath();
                    File file = new File(supplierDir, key);
                    long l_ = addFile(out, file, key);
                    zippedLength += l_;
                }
            }
        }
        return zippedLength;
    }

    /**
     * Overridable metadata added to both manifests: the runtime class name of the application and
     * the assortment currency.
     */
    public void addMetadata(Properties props) {
        DefaultAssortmentApp app = DefaultAssortmentApp.instance;
        props.put("sender_application", app.getClass().getName());
        props.put("currency", app.assortment.currency);
    }

    /**
     * Writes the ".EdaManifest2" entry, then hands the same Properties to writeFinalManifest. That
     * call overwrites several keys, so the ".EdaManifest2" entry must be stored first.
     */
    public final void writeManifest(ZipOutputStream out, Properties props, long zippedLength) throws IOException {
        addMetadata(props);

        // version 4.0 manifest
        props.put("version", "4.0");
        // The checksum is the total of compression savings from all earlier entries, not a hash of
        // their content.
        props.put("checksum", String.valueOf(zippedLength));
        ZipEntry entry = new ZipEntry(".EdaManifest2");
        out.putNextEntry(entry);
        props.store(out, "ESIGN Distributed Assortment");
        out.closeEntry();

        writeFinalManifest(out, props, zippedLength, entry);
    }

    /**
     * Writes the converted xml files to the zip archive.
     *
     * @return number of bytes saved to the result file
     */
    public final long writeXmlFiles(PropertySink sink, ZipOutputStream zip) throws IOException {
        // Rewrites the serialized assortment as a 3.0 document and copies any textures document.
        // Each part is written only if present in fileContents, and a failure in either part is
        // logged and that part skipped without aborting the export.
        long zippedLength = 0;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = null;
        // If creating the parser or transformer fails, the error is only logged here; later use
        // then fails inside the try blocks below and is logged there.
        try {
            db = dbf.newDocumentBuilder();
            transformer = tf.newTransformer();
        } catch (Exception x) {
            logger.log(Level.SEVERE, "can't create new instances", x);
        }

        String version = "3.0";
        String assortmentName = "assortment_" + version + ".xml";
        String texturesName = "textures_" + version + ".xml";

        // The value is either an already parsed Document or the raw bytes stored by
        // writeAssortment.
        Object o = fileContents.get("assortment");
        if (o != null) {
            try {
                Document document = null;
                if (o instanceof Document) {
                    document = (Document)o;
                } else {
                    byte[] buf = (byte[])o;
                    ByteArrayInputStream bais = new ByteArrayInputStream(buf);
                    document = db.parse(bais);
                }
    
                // Transformer that converts the document to the 3.0 layout: it sets the version
                // and moves the deco rows into their own table.
                AssortmentTransformer transformer2 = new AssortmentTransformer() {
                    public final Document setDocument(Document document) {
                        super.setDocument(document);
                        XPath xpath = xpathFactory.newXPath();
                        try {
    
                            Element rootElement = document.getDocumentElement();
                            rootElement.setAttribute("version", "3.0");
    
                            // move decostones & -cubes to separate table
                            Element decoTable = (Element) xpath.evaluate(
                                "/Assortment/Table[@id='DecoItemParquetTable']"
                            ,   document, XPathConstants.NODE);
                            // The target table is created and appended to the root when the
                            // document lacks it.
                            if (decoTable == null) {
                                decoTable = document.createElement("Table");
                                decoTable.setAttribute("id", "DecoItemParquetTable");
                                document.getDocumentElement().appendChild(decoTable);
                            }
                            // Selects every row, in any table, whose Design cell has value_id
                            // Dekostab or Dekowuerfel.
                            NodeList nodeList = (NodeList) xpath.evaluate(
                                "/Assortment/Table/TableRow[Cell[@id='Design' and (@value_id='Dekostab' or @value_id='Dekowuerfel')]]"
                            ,   document, XPathConstants.NODESET);
                            // Walks the matches from last to first; each row is appended to the
                            // end of the deco table as it is moved.
                            for (int i = nodeList.getLength() - 1; i >= 0; i--) {
                                Element elm = (Element) nodeList.item(i);
                                moveRow(elm, decoTable);
                            }
    
                        } catch (XPathExpressionException x) {
                            AssortmentTransformer.getLogger().log(Level.SEVERE, "", x);
                        }
                        return document;
                    }
    
                    // Moves one row into the deco table and renames its Design cell to Typ. The
                    // cell value becomes decoCube for Dekowuerfel and decoBar for anything else,
                    // which, given the query, is Dekostab.
                    public final void moveRow(Element rowNode, Element decoTable) throws XPathExpressionException {
                        // appendChild removes the node from its current parent first, so the row
                        // leaves its old table.
                        decoTable.appendChild(rowNode);
                        Element cellElm = findCell(rowNode, "Design");
                        if (cellElm != null) {
                            cellElm.setAttribute("id", "Typ");
                            String value_id = cellElm.getAttribute("value_id");
                            if (value_id.equals("Dekowuerfel")) {
                                value_id = "decoCube";
                            } else {
                                value_id = "decoBar";
                            }
                            cellElm.setAttribute("value_id", value_id);
                        }
                    }
                };
    
                // The entry is named "assortment_3.0.xml", matching the name writeFinalManifest
                // records.
                zippedLength += writeDocument(transformer2.setDocument(document), zip, assortmentName, transformer);
            } catch (Exception x) {
                logger.log(Level.SEVERE, "can't write converted file", x);
            }
        }

        // The textures document is copied unchanged under "textures_3.0.xml".
        o = fileContents.get("textures");
        if (o != null) {
            try {
                Document document = null;
                if (o instanceof Document) {
                    document = (Document)o;
                } else {
                    byte[] buf = (byte[])o;
                    ByteArrayInputStream bais = new ByteArrayInputStream(buf);
                    document = db.parse(bais);
                }
                zippedLength += writeDocument(document, zip, texturesName, transformer);
            } catch(Exception x) {
                logger.log(Level.SEVERE, "can't write converted file", x);
            }
        }

        return zippedLength;
    }

    /**
     * Writes a document to a zip stream, using the supplied transformer instance.
     *
     * @return the entry's size minus its compressed size
     */
    public final long writeDocument(Document document, ZipOutputStream zip, String entryName, Transformer transformer) throws IOException, TransformerException {
        // Streams the document straight into the open zip entry, so the entry must be closed
        // before the next putNextEntry.
        DOMSource source = new DOMSource(document);
        StreamResult result = new StreamResult(zip);
        ZipEntry entry = new ZipEntry(entryName);
        zip.putNextEntry(entry);
        // The transformer comes from newTransformer() with no stylesheet, so it writes the DOM out
        // as is.
        transformer.transform(source, result);
        zip.closeEntry();
        return entry.getSize() - entry.getCompressedSize();
    }

    public final void writeFinalManifest(ZipOutputStream out, Properties props, long zippedLength, ZipEntry entry) throws IOException {
        // The same Properties, already holding the ".EdaManifest2" keys, are changed to describe
        // the converted 3.0 files and stored again as ".EdaManifest".
        props.put("version", "3.1");
        // The ".EdaManifest2" entry's own saving is added: if earlier entries saved 7500 and that
        // entry saved 300, the checksum is 7800.
        props.put("checksum", String.valueOf(zippedLength + (entry.getSize() - entry.getCompressedSize())));
        String version = "3.0";
        props.put("assortment", "assortment_" + version + ".xml");
        props.put("assortment_version", version);
        // The textures name is only rewritten when a "textures" key is already present.
        if (props.get("textures") != null) {
            props.put("textures", "textures_" + version + ".xml");
        }
        entry = new ZipEntry(".EdaManifest");
        out.putNextEntry(entry);
        props.store(out, "ESIGN Distributed Assortment");
        out.closeEntry();
    }


    /**
     * @return count of bytes saved to the exchange file
     */
    public final long addFile(ZipOutputStream out, File file, String alias) throws IOException {
        // Copies one file or directory into the archive under alias (or the file's own path).
        // Returns the bytes saved by compression, which is 0 for stored entries.
        long zippedLength = 0;
        String path = file.getPath();
        if (alias != null) {
            path = alias;
        }

        boolean isDir = file.isDirectory();
        if (isDir) {
            if (!path.endsWith(File.separator)) {
                path += File.separator;
            }
        }
        path = normalizePath(path);
        // Nothing is written when the entry name is empty, ".", or identical to the file's own
        // path; for example, a call without an alias on an already slash-separated relative path
        // writes nothing.
        if (path.equals("") || path.equals(".") || path.equals(file.getPath())) {
            return zippedLength;
        }
        long length = (isDir ? 0 : file.length());
        ZipEntry entry = new ZipEntry(path);
        entry.setTime(file.lastModified());

        // ZipOutputStream requires size and CRC before putNextEntry for STORED entries. Empty
        // files and directories are stored with size 0, and 0 is the CRC of no data.
        if (length == 0) {
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(0);
            entry.setCrc(0);
        }

        out.putNextEntry(entry);
        if (!isDir) {
            byte[] buf = new byte[1024];
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
            int read = 0;
            // Copies the file in 1024-byte chunks until read returns -1.
            while ((read = in.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, read);
            }
            in.close();
        }
        out.closeEntry();
        zippedLength += entry.getSize() - entry.getCompressedSize();
        return zippedLength;
    }

    /**
     * Replaces all system-dependent separator chars with slashes.
     * A leading '/' or './' is removed as well.
     */
    private String normalizePath(String path) {
        // On Windows, "\patterns\a.png" becomes "patterns/a.png", and "./x/y" becomes "x/y".
        path = path.replace(File.separatorChar, '/');
        if (path.startsWith("/")) {
            path = path.substring(1);
        } else if (path.startsWith("./")) {
            path = path.substring(2);
        }
        return path;
    }

    /**
     * Traverses all specified directories recursively into
     * a result array.
     *
     * @param prefix the (base-) location of the files, or null if files
     * are absolute
     * @param dir a directory relative to prefix
     * @param files the files that shall be included into the result collection
     * @param result a predefined buffer for results
     */
    public final void collectFiles(File prefix, File dir, String[] files, ArrayList result, HashMap index) {
        // Each name is resolved against dir, then against prefix when checking the disk. result
        // receives the unprefixed File, while index maps the normalized prefixed path to the
        // prefixed File. Directories are added and then descended into; a null list, as File.list
        // returns for an unreadable directory, simply ends that branch.
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File file;
            if (dir == null) {
                file = new File(files[i]);
            } else {
                file = new File(dir, files[i]);
            }

            File target = file;
            if (prefix != null) {
                // With prefix "/x/export" and file "patterns/a.png", the disk check uses
                // "/x/export/patterns/a.png".
                target = new File(prefix, target.getPath());
            }
            if (target.isFile()) {
                // A file already present as a value in index is not added a second time.
                if (!index.containsValue(target)) {
                    String jar_path = normalizePath(target.getPath());
                    index.put(jar_path, target);
                    result.add(file);
                }
            } else if (target.isDirectory()) {
                // Directory keys get a trailing separator before normalization, for example
                // "x/export/patterns/".
                String jar_path = target.getPath();
                if (!jar_path.endsWith(File.separator)) {
                    jar_path += File.separator;
                }
                index.put(normalizePath(jar_path), target);
                result.add(file);
                String[] children = target.list();
                // Recursion passes the unprefixed directory, so child entries stay relative to
                // prefix.
                collectFiles(prefix, file, children, result, index);
            }
        }
    }
}

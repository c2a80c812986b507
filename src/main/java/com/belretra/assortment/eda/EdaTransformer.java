package com.belretra.assortment.eda;

import com.belretra.assortment.xml.AssortmentTransformer;
import com.belretra.util.MessageResources;

import esign.ProblemLog;
import esign.PropertySink;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Transforms EDA files as the EDA export writes them (a zip whose manifest names its assortment
 * entry): merges the assortments of several files into one, or gives rows the texture cells of
 * other rows named by an item mapping. Rows are matched by their primary key (the attributes pk0,
 * pk1 ... of a TableRow). The output holds the source file's other entries (textures, patterns),
 * the transformed assortment and a version 4 manifest; the converted entry for older readers is
 * left out, as it no longer matches.
 */
public class EdaTransformer extends AssortmentTransformer {

    /** Receives the warnings of a transformation. */
    public ProblemLog problems;

    /** The texts of the warnings. */
    public MessageResources messages;

    /**
     * @param problems receives the warnings
     * @param messages the texts of the warnings
     */
    public EdaTransformer(ProblemLog problems, MessageResources messages) {
        this.problems = problems;
        this.messages = messages;
    }

    /**
     * Merges the additional files into the source: a row replaces the row of the same key in the
     * table of the same id, other rows are appended, and tables the source lacks are added. Later
     * files win over earlier ones.
     *
     * @param edaFile the source file
     * @param edaFiles the files merged into it
     * @param outputFile the file written
     * @param properties not used by the merge
     * @param monitor shows the progress, one step per file
     */
    public final void transform(File edaFile, File[] edaFiles, File outputFile, Properties properties,
            PropertySink monitor) throws Exception {
        monitor.setEntry("", edaFiles.length + 2);
        Document source = setDocument(readAssortment(edaFile));
        monitor.setCount(1);
        for (int i = 0; i < edaFiles.length; i++) {
            Document other = readAssortment(edaFiles[i]);
            NodeList tables = other.getElementsByTagName("Table");
            for (int t = 0; t < tables.getLength(); t++) {
                mergeTable((Element) tables.item(t));
            }
            monitor.setCount(1);
        }
        write(edaFile, outputFile);
        monitor.setCount(1);
    }

    /**
     * Replaces textures: each entry "item=other" of the mapping gives the source's row of the key
     * item the texture cell ("Textur") of the row of the key other, which is looked up in the
     * additional files first, then in the source. A key that no file holds, or a row without a
     * texture, is reported and the row is left as it is.
     *
     * @param edaFile the source file
     * @param edaFiles the files that hold the rows named as others
     * @param outputFile the file written
     * @param properties the item mapping
     * @param monitor shows the progress, one step per mapping entry
     */
    public final void transformAlternate(File edaFile, File[] edaFiles, File outputFile,
            Properties properties, PropertySink monitor) throws Exception {
        monitor.setEntry("", properties.size() + 1);
        Document source = setDocument(readAssortment(edaFile));
        List documents = new ArrayList();
        for (int i = 0; i < edaFiles.length; i++) {
            documents.add(readAssortment(edaFiles[i]));
        }
        documents.add(source);
        for (Iterator i = new TreeSet(properties.keySet()).iterator(); i.hasNext(); ) {
            String item = (String) i.next();
            String other = properties.getProperty(item).trim();
            Element row = findRow(source, item);
            Element otherRow = null;
            for (int d = 0; d < documents.size() && otherRow == null; d++) {
                otherRow = findRow((Document) documents.get(d), other);
            }
            Element texture = (otherRow == null) ? null : findCell(otherRow, "Textur");
            if (row == null || otherRow == null) {
                problems.logWarning(messages.getMessage("EdaTransformer.itemNotFound", row == null ? item : other));
            } else if (texture == null) {
                problems.logWarning(messages.getMessage("EdaTransformer.noTexture", other));
            } else {
                Element old = findCell(row, "Textur");
                Node copy = source.importNode(texture, true);
                if (old != null) {
                    row.replaceChild(copy, old);
                } else {
                    row.appendChild(copy);
                }
            }
            monitor.setCount(1);
        }
        write(edaFile, outputFile);
    }

    /**
     * Merges one table of another file into the source document.
     */
    private void mergeTable(Element table) {
        Element target = null;
        NodeList tables = document.getElementsByTagName("Table");
        for (int t = 0; t < tables.getLength() && target == null; t++) {
            if (((Element) tables.item(t)).getAttribute("id").equals(table.getAttribute("id"))) {
                target = (Element) tables.item(t);
            }
        }
        if (target == null) {
            document.getDocumentElement().appendChild(document.importNode(table, true));
            return;
        }
        NodeList rows = table.getElementsByTagName("TableRow");
        for (int r = 0; r < rows.getLength(); r++) {
            Element row = (Element) rows.item(r);
            Node copy = document.importNode(row, true);
            Element old = findRow(target, keyOf(row));
            if (old != null) {
                target.replaceChild(copy, old);
            } else {
                target.appendChild(copy);
            }
        }
    }

    /**
     * @return the first row below the node whose key is the given one, or null
     */
    public final Element findRow(Node node, String key) {
        NodeList rows = (node instanceof Document) ? ((Document) node).getElementsByTagName("TableRow")
            : ((Element) node).getElementsByTagName("TableRow");
        for (int r = 0; key != null && r < rows.getLength(); r++) {
            if (key.equals(keyOf((Element) rows.item(r)))) {
                return (Element) rows.item(r);
            }
        }
        return null;
    }

    /**
     * @return the row's primary key values joined by commas, or null for a row without a key
     */
    public static String keyOf(Element row) {
        StringBuffer key = new StringBuffer();
        for (int i = 0; row.hasAttribute("pk" + i); i++) {
            key.append(i == 0 ? "" : ",").append(row.getAttribute("pk" + i));
        }
        return (key.length() == 0) ? null : key.toString();
    }

    /**
     * @return the assortment document of an EDA file
     * @throws ZipException if the file holds no manifest or no assortment entry
     */
    public final Document readAssortment(File file) throws Exception {
        ZipFile zip = new ZipFile(file);
        try {
            String name = new EdaImporter().readManifest(zip).getProperty("assortment");
            ZipEntry entry = (name == null) ? null : zip.getEntry(name);
            if (entry == null) {
                throw new ZipException("no assortment entry \"" + name + "\" in " + file);
            }
            InputStream in = zip.getInputStream(entry);
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                factory.setXIncludeAware(false);
                return factory.newDocumentBuilder().parse(in);
            } finally {
                in.close();
            }
        } finally {
            zip.close();
        }
    }

    /**
     * Writes the source file's other entries, the transformed assortment and the manifest.
     */
    private void write(File edaFile, File outputFile) throws Exception {
        ZipFile zip = new ZipFile(edaFile);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outputFile));
        try {
            EdaImporter importer = new EdaImporter();
            Properties manifest = importer.readManifest(zip);
            ZipEntry old = zip.getEntry(".EdaManifest");
            String oldAssortment = null;
            if (old != null) {
                Properties oldManifest = new Properties();
                InputStream in = zip.getInputStream(old);
                oldManifest.load(in);
                in.close();
                oldAssortment = oldManifest.getProperty("assortment");
            }
            String name = manifest.getProperty("assortment");
            long zippedLength = 0;
            for (Enumeration e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                String entryName = entry.getName();
                if (entryName.equals(name) || entryName.equals(oldAssortment) || entryName.startsWith(".EdaManifest")) {
                    continue;
                }
                ZipEntry copy = new ZipEntry(entryName);
                out.putNextEntry(copy);
                InputStream in = zip.getInputStream(entry);
                in.transferTo(out);
                in.close();
                out.closeEntry();
                zippedLength += copy.getSize() - copy.getCompressedSize();
            }
            ZipEntry entry = new ZipEntry(name);
            out.putNextEntry(entry);
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
            out.closeEntry();
            zippedLength += entry.getSize() - entry.getCompressedSize();
            manifest.put("version", "4.0");
            manifest.put("checksum", String.valueOf(zippedLength));
            out.putNextEntry(new ZipEntry(".EdaManifest2"));
            manifest.store(out, null);
            out.closeEntry();
        } finally {
            out.close();
            zip.close();
        }
    }
}

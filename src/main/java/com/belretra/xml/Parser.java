package com.belretra.xml;

import com.belretra.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an XML file into the document that {@link #startDocument} creates; each element is
 * created by that document and built through its {@link XMLParseable} methods.
 */
public class Parser {
    /** Name of the file read last. */
    public String sourceName;
    /** Document that receives the file's content. */
    public Document document;

    /**
     * Create the document that receives the content: a plain {@link Document}.
     */
    public void startDocument() {
        document = new Document();
    }

    /**
     * Read an XML file.
     * @param fileName file name
     * @return the document, or <code>null</code> when the file can't be read or isn't
     * well-formed XML (the error is logged)
     */
    public Document parse(String fileName) {
        sourceName = fileName;
        startDocument();
        try (InputStream in = new FileInputStream(fileName)) {
            return XMLUtilities.parse(in, document);
        } catch (IOException e) {
            Log.error("can't read " + fileName + ": " + e.getMessage());
            return null;
        }
    }
}

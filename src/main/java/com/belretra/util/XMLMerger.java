package com.belretra.util;

import com.belretra.xml.Document;
import com.belretra.xml.XMLUtilities;
import com.belretra.xml.XMLWriter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Merges XML documents into a base document: the elements, attributes and texts of a merged
 * document replace those of the base, and sections that the base lacks are added to it (see
 * {@link XMLUtilities#merge}).
 */
public class XMLMerger
{
  private Document document = new Document();

  /**
   * Reads the base document.
   * @param pInputStream stream of the base document; it is read to its end but not closed
   * @throws IOException when the stream can't be read or isn't well-formed XML
   */
  public XMLMerger(InputStream pInputStream) throws IOException
  {
    XMLUtilities.parse(pInputStream, document);
  }

  /**
   * Merges the document of a file into the base document, root element into root element.
   * @param pUri name of the XML file
   * @throws IOException when the file can't be read or isn't well-formed XML
   */
  public void mergeFromUri(String pUri) throws IOException
  {
    Document lDocument = new Document();
    InputStream lInputStream = new FileInputStream(pUri);
    try
    {
      XMLUtilities.parse(lInputStream, lDocument);
    }
    finally
    {
      lInputStream.close();
    }
    XMLUtilities.merge(lDocument.getDocumentElement(), document.getDocumentElement());
  }

  /**
   * Writes the merged document.
   * @param pOutputStream target; it is flushed but not closed
   * @throws IOException when writing fails
   */
  public void write(OutputStream pOutputStream) throws IOException
  {
    document.getDocumentElement().writeTo(new XMLWriter(pOutputStream));
  }
}

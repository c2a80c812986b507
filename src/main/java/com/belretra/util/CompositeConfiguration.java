package com.belretra.util;

import com.belretra.xml.Document;
import com.belretra.xml.Element;
import com.belretra.xml.Node;
import com.belretra.xml.Text;
import com.belretra.xml.XMLUtilities;
import com.belretra.xml.XMLWriter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A configuration made of several XML documents. A property key is a
 * dot-separated path of element names below a document's root element, and
 * its value is the text of the element it names. A lookup searches the
 * documents in the order they were added; a {@link ConfigurationSelector}
 * may route a path to one document instead, for reading and writing.
 * Files ending in ".xdat" are gzip-compressed XML; other files are plain XML.
 */
public class CompositeConfiguration
{

  /**
   * Decides which document holds a path, and merges documents.
   */
  public interface ConfigurationSelector
  {
    /**
     * @return the document that holds the path, or null for the default search
     */
    Document selectDocument(CompositeConfiguration configuration, Path path);

    /**
     * Merge a document into the one this selector routes to.
     */
    void mergeDocument(CompositeConfiguration configuration, int sourceDocument);
  }

  /**
   * A property key split at its dots into element names.
   */
  public static class Path extends Vector
  {
    public Path(String pKey)
    {
      StringTokenizer lTokenizer = new StringTokenizer(pKey, ".");
      while (lTokenizer.hasMoreTokens())
      {
        addElement(lTokenizer.nextToken());
      }
    }
  }

  /** Routes paths to documents; null searches all documents. */
  public ConfigurationSelector configurationSelector;

  private Vector documents = new Vector();

  /** Root element name of documents created by {@link #createDocument()}. */
  private static final String ROOT_NAME = "Configuration";

  public CompositeConfiguration()
  {
  }

  /**
   * Creates a document holding an empty root element.
   */
  public Document createDocument()
  {
    Document lDocument = new Document();
    lDocument.appendChild(lDocument.createElement(ROOT_NAME));
    return lDocument;
  }

  public void addDocument(Document pDocument)
  {
    documents.addElement(pDocument);
  }

  public Document getDocument(int pIndex)
  {
    return (Document) documents.elementAt(pIndex);
  }

  public int getDocumentCount()
  {
    return documents.size();
  }

  /**
   * Adds the document read from a file. A file that is missing or can't be
   * read adds an empty document, so that documents keep their index.
   * @return true if the file was read
   */
  public boolean load(String pFileName)
  {
    Document lDocument = new Document();
    try
    {
      InputStream lInputStream = new BufferedInputStream(new FileInputStream(pFileName));
      try
      {
        lInputStream.mark(2);
        int lMagic = lInputStream.read() | (lInputStream.read() << 8);
        lInputStream.reset();
        if (lMagic == GZIPInputStream.GZIP_MAGIC)
        {
          lInputStream = new GZIPInputStream(lInputStream);
        }
        XMLUtilities.parse(lInputStream, lDocument);
      }
      finally
      {
        lInputStream.close();
      }
    }
    catch (Exception e)
    {
      Log.debug("Configuration not loaded: " + pFileName + " (" + e + ")");
      addDocument(createDocument());
      return false;
    }
    lDocument.modified = false;
    addDocument(lDocument);
    return true;
  }

  /**
   * Saves the first document.
   */
  public void save(String pFileName)
  {
    saveDocument(pFileName, 0);
  }

  public void saveDocument(String pFileName, int pIndex)
  {
    saveDocument(pFileName, pIndex, true);
  }

  /**
   * Saves a document, gzip-compressed if the file name ends in ".xdat".
   * @param pUseFileNameExactly when false, a file name without extension
   *          gets ".xdat"
   */
  public void saveDocument(String pFileName, int pIndex, boolean pUseFileNameExactly)
  {
    if (!pUseFileNameExactly && new File(pFileName).getName().indexOf('.') == -1)
    {
      pFileName += ".xdat";
    }
    try
    {
      OutputStream lOutputStream = new FileOutputStream(pFileName);
      if (pFileName.endsWith(".xdat"))
      {
        lOutputStream = new GZIPOutputStream(lOutputStream);
      }
      try
      {
        getDocument(pIndex).getDocumentElement().writeTo(new XMLWriter(lOutputStream));
      }
      finally
      {
        lOutputStream.close();
      }
      getDocument(pIndex).modified = false;
    }
    catch (Exception e)
    {
      Log.severe(e);
    }
  }

  /**
   * Returns the element a key names, from the document the selector routes
   * the key to, or else from the first document holding it.
   * @param pFirstDocument index of the first document searched
   */
  public Element getElement(String pKey, int pFirstDocument)
  {
    Document lSelected = selectDocument(new Path(pKey));
    for (int i = pFirstDocument; i < documents.size(); i++)
    {
      Document lDocument = getDocument(i);
      if (lSelected != null && lSelected != lDocument)
      {
        continue;
      }
      Element lRoot = lDocument.getDocumentElement();
      Element lElement = (lRoot == null) ? null : lRoot.getElementByPath(pKey);
      if (lElement != null)
      {
        return lElement;
      }
    }
    return null;
  }

  /**
   * @return the text of the element a key names, "" for an element without
   *         text, null if no document holds the key
   */
  public String getProperty(String pKey)
  {
    Element lElement = getElement(pKey, 0);
    if (lElement == null)
    {
      return null;
    }
    Node lText = lElement.getTextNode(0);
    return (lText == null) ? "" : ((Text) lText).text;
  }

  /**
   * Sets the text of the element a key names, creating the elements of its
   * path where they are missing, in the selected document or the first one.
   */
  public void setProperty(String pKey, String pValue)
  {
    Path lPath = new Path(pKey);
    Document lDocument = selectDocument(lPath);
    if (lDocument == null)
    {
      if (documents.isEmpty())
      {
        addDocument(createDocument());
      }
      lDocument = getDocument(0);
    }
    Element lElement = lDocument.getDocumentElement();
    for (int i = 0; i < lPath.size(); i++)
    {
      Element lChild = lElement.getChildElement((String) lPath.get(i));
      if (lChild == null)
      {
        lChild = lDocument.createElement((String) lPath.get(i));
        lElement.appendChild(lChild);
      }
      lElement = lChild;
    }
    Node lText = lElement.getTextNode(0);
    if (lText != null)
    {
      lElement.removeChild(lText);
    }
    if (pValue != null)
    {
      lElement.appendChild(lDocument.createTextNode(pValue));
    }
  }

  private Document selectDocument(Path pPath)
  {
    return (configurationSelector == null) ? null : configurationSelector.selectDocument(this, pPath);
  }
}

package com.belretra.util;

import java.awt.Desktop;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.nio.file.Path;

/**
 * General helpers: null-safe comparison and access to the application's
 * resources below its code base.
 */
public class Utilities
{

  /**
   * @return true if both are null or equal
   */
  public static boolean equalsSafe(Object pFirst, Object pSecond)
  {
    return (pFirst == null) ? (pSecond == null) : pFirst.equals(pSecond);
  }

  /**
   * Returns the URL of a resource, resolved by {@link ApplicationConfig#getResource(String)}.
   */
  public static URL getResource(String pName)
  {
    return ApplicationConfig.instance.getResource(pName);
  }

  /**
   * @return the absolute path of a file, a relative one taken from the working directory
   */
  public static String getAbsolutePath(String pPath)
  {
    return new File(pPath).getAbsolutePath();
  }

  /**
   * @return the application's code base, {@link ApplicationConfig#getCodeBase()}
   */
  public static URL getCodeBase()
  {
    return ApplicationConfig.instance.getCodeBase();
  }

  /**
   * @return true if the text is an address with a protocol, such as "file:/a.wrl"
   */
  public static boolean isUrl(String pText)
  {
    try
    {
      new URL(pText);
      return true;
    }
    catch (java.net.MalformedURLException e)
    {
      return false;
    }
  }

  /**
   * Opens a resource for reading.
   * @throws IOException if it can't be opened
   */
  public static InputStream openResource(String pName) throws IOException
  {
    return getResource(pName).openStream();
  }

  /**
   * Reads a stream to its end, without closing it.
   * @return the bytes read
   */
  public static byte[] readAll(InputStream pInputStream) throws IOException
  {
    ByteArrayOutputStream lBytes = new ByteArrayOutputStream();
    byte[] lBuffer = new byte[8192];
    for (int lCount; (lCount = pInputStream.read(lBuffer)) != -1; )
    {
      lBytes.write(lBuffer, 0, lCount);
    }
    return lBytes.toByteArray();
  }

  /**
   * Replaces every occurrence of a text, taken literally (no regular expression).
   * @return the source with each pSearch replaced by pReplacement
   */
  public static String replaceAll(String pSource, String pSearch, String pReplacement)
  {
    return pSource.replace(pSearch, pReplacement);
  }

  /**
   * Returns the path of a file relative to a directory that holds it.
   * @return the relative path, "" for the directory itself, or null if the file is not below it
   */
  public static String relativePath(File pDirectory, File pFile)
  {
    Path lDirectory = pDirectory.getAbsoluteFile().toPath().normalize();
    Path lFile = pFile.getAbsoluteFile().toPath().normalize();
    return lFile.startsWith(lDirectory) ? lDirectory.relativize(lFile).toString() : null;
  }

  /**
   * Opens a document with the application the desktop associates with it.
   * @throws IOException if the document is missing, or there is no application or it fails to start
   */
  public static void launchDocument(String pPath) throws IOException
  {
    if (!new File(pPath).exists())
    {
      throw new FileNotFoundException("no document " + pPath);
    }
    if (!Desktop.isDesktopSupported())
    {
      throw new IOException("no desktop to open " + pPath);
    }
    Desktop.getDesktop().open(new File(pPath));
  }

  /**
   * Replaces each character that a file name may not hold (\ / : * ? " < > |) by '_'.
   */
  public static String escapeFileName(String pName)
  {
    return pName.replaceAll("[\\\\/:*?\"<>|]", "_");
  }

  /**
   * Reads a gzip-compressed stream to its end, without closing it.
   * @return the uncompressed bytes
   */
  public static byte[] readGzipBytes(InputStream pInputStream) throws IOException
  {
    return readAll(new java.util.zip.GZIPInputStream(pInputStream));
  }

  /**
   * Copies an array (of objects or of a primitive type) into a new one of the given length,
   * cut or filled with the type's default values at its end.
   * @return the new array, of the same component type
   */
  public static Object resizeArray(Object pArray, int pLength)
  {
    Object lResult = Array.newInstance(pArray.getClass().getComponentType(), pLength);
    System.arraycopy(pArray, 0, lResult, 0, Math.min(Array.getLength(pArray), pLength));
    return lResult;
  }

  /**
   * Writes a number without exponent, with the given decimal separator: rounded half up to
   * pPlaces fraction digits, or with as many as it needs (trailing zeros dropped) when pPlaces
   * is negative. 2.5 with ',' and 2 places gives "2,50".
   */
  public static String formatDecimal(double pValue, char pSeparator, int pPlaces)
  {
    BigDecimal lValue = new BigDecimal(Double.toString(pValue));
    lValue = (pPlaces >= 0) ? lValue.setScale(pPlaces, RoundingMode.HALF_UP) : lValue.stripTrailingZeros();
    if (lValue.scale() < 0)
    {
      lValue = lValue.setScale(0);
    }
    return lValue.toPlainString().replace('.', pSeparator);
  }

  /**
   * Cuts a text after pPlaces characters behind the last pSeparator, and drops the separator
   * itself when pPlaces is 0. A text without the separator is returned as it is.
   */
  public static String truncateAfterLast(String pText, char pSeparator, int pPlaces)
  {
    int lIndex = pText.lastIndexOf(pSeparator);
    if (lIndex < 0)
    {
      return pText;
    }
    int lEnd = (pPlaces > 0) ? lIndex + 1 + pPlaces : lIndex;
    return (lEnd < pText.length()) ? pText.substring(0, lEnd) : pText;
  }

  /**
   * Copies a file, or a directory with everything below it.
   * @param pOverwrite whether files that exist at the target are replaced; if false they stay
   * @throws IOException if a file can't be read or written
   */
  public static void copyRecursive(File pSource, File pTarget, boolean pOverwrite) throws IOException
  {
    if (pSource.isDirectory())
    {
      pTarget.mkdirs();
      String[] lNames = pSource.list();
      for (int i = 0; lNames != null && i < lNames.length; i++)
      {
        copyRecursive(new File(pSource, lNames[i]), new File(pTarget, lNames[i]), pOverwrite);
      }
    }
    else if (pOverwrite || !pTarget.exists())
    {
      java.nio.file.Files.copy(pSource.toPath(), pTarget.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
  }
}

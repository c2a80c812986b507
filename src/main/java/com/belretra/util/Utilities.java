package com.belretra.util;

import java.awt.Desktop;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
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
}

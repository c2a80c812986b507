package com.belretra.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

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
   * Replaces every occurrence of pFind in pText by pReplacement.
   */
  public static String replaceAll(String pText, String pFind, String pReplacement)
  {
    return pText.replace(pFind, pReplacement);
  }
}

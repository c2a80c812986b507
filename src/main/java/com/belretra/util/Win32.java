package com.belretra.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Windows helpers: the serial number of the system volume and opening a
 * document with the program the desktop associates with it.
 */
public class Win32
{
  private static Win32 instance;

  /**
   * @return the helper on Windows, null on other systems
   */
  public static synchronized Win32 getInstance()
  {
    if (instance == null && System.getProperty("os.name").toLowerCase().indexOf("win") >= 0)
    {
      instance = new Win32();
    }
    return instance;
  }

  /**
   * Reads the serial number of drive C: (as "vol" prints it, e.g. 1A2B-3C4D).
   * @param pSerial receives the number in its first element
   * @return true if the number was read
   */
  public boolean getVolumeInformation(int[] pSerial)
  {
    try
    {
      Process lProcess = Runtime.getRuntime().exec(new String[] { "cmd.exe", "/C", "vol", "C:" });
      BufferedReader lReader = new BufferedReader(new InputStreamReader(lProcess.getInputStream()));
      String lLast = null;
      for (String lLine; (lLine = lReader.readLine()) != null; )
      {
        if (lLine.trim().length() > 0)
        {
          lLast = lLine.trim();
        }
      }
      lReader.close();
      if (lLast == null || lLast.length() < 9 || lLast.charAt(lLast.length() - 5) != '-')
      {
        return false;
      }
      String lHex = lLast.substring(lLast.length() - 9);
      pSerial[0] = (int) Long.parseLong(lHex.substring(0, 4) + lHex.substring(5), 16);
      return true;
    }
    catch (IOException | NumberFormatException e)
    {
      return false;
    }
  }

  /**
   * Opens a document with the program the desktop associates with it.
   * @throws IOException if there is none or it fails to start
   */
  public static void openDocument(String pPath) throws IOException
  {
    Utilities.launchDocument(pPath);
  }
}

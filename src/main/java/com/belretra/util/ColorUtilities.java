package com.belretra.util;

import java.awt.Color;
import java.util.StringTokenizer;

/**
 * Conversion of colors from their configuration text.
 */
public class ColorUtilities
{

  /**
   * Parses "r,g,b" (as ApplicationConfig.setColorProperty writes it) or a
   * packed ARGB integer in decimal (as ApplicationConfig.setProperty(String,
   * Color) writes it).
   * @return the color, or null for null or malformed text
   */
  public static Color parseColor(String pValue)
  {
    if (pValue == null)
    {
      return null;
    }
    try
    {
      StringTokenizer lTokenizer = new StringTokenizer(pValue, ",");
      if (lTokenizer.countTokens() == 3)
      {
        return new Color(Integer.parseInt(lTokenizer.nextToken().trim()),
            Integer.parseInt(lTokenizer.nextToken().trim()),
            Integer.parseInt(lTokenizer.nextToken().trim()));
      }
      return new Color(Integer.parseInt(pValue.trim()), true);
    }
    catch (IllegalArgumentException e)
    {
      Log.warning("Not a color: " + pValue);
      return null;
    }
  }
}

package com.belretra.assortment;

import com.belretra.util.ApplicationConfig;
import com.belretra.xml.Element;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
   Utility functions for the assortment application.
 */
public class Utilities
{
  /**
   * Taken from the default locale when the class is loaded. Call initSymbols again after the
   * default locale has changed.
   */
  public static DecimalFormatSymbols symbols;

  static {
    initSymbols();
  }

  public Utilities()
  {
  }

  /**
     Format a decimal for display. Properly displays localized number representations.

     @param bigDecimal the value to format
     @param removeTrailingZeros remove trailing zeros and a trailing decimal point
   */

  public static final String formatDecimal(BigDecimal bigDecimal, boolean removeTrailingZeros)
  {
    // Any value whose float is 0 prints as "0" regardless of removeTrailingZeros, including 0.00
    // and values too small for a float.
    if (bigDecimal.floatValue() == 0)
      return "0";

    // Trailing zeros are stripped only when toString contains a '.', so "12.500" becomes "12.5"
    // and "3.0" becomes "3". The '.' is then replaced by the locale's separator.
    String result = bigDecimal.toString();
    if (removeTrailingZeros && result.indexOf('.') != -1)
    {
      while (result.endsWith("0"))
        result = result.substring(0, result.length()-1);
      if (result.endsWith("."))
        result = result.substring(0, result.indexOf('.'));
    }
    return result.replace('.', symbols.getDecimalSeparator());
  }

  /**
     If the string ends with a percent sign, formats the value before it without trailing zeros
     and keeps the percent sign; otherwise interprets the string as a decimal value
     and rounds it to two decimals.

     @return a string representation of the percentage value
   */

  public static final String formatPercent(String percentString, boolean hideEmpty)
    throws NumberFormatException
  {
    // The percent sign comes from the locale symbols. For example, "12.50%" gives "12.5%", "3.456"
    // gives "3.46", and "0" with hideEmpty gives "".
    String percentSign = String.valueOf(symbols.getPercent());
    if (percentString.equals("0") && hideEmpty)
      return "";
    else if (percentString.endsWith(percentSign))
      // format the value and append a percent sign
      return formatDecimal(parseDecimal(percentString.substring(0, percentString.length()-1)), true) +
        percentSign;
    else {
      BigDecimal bd = parseDecimal(percentString);
      // round to two decimals and format
      bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
      return formatDecimal(bd, false);
    }
  }

  /**
   * An empty string means zero, and a comma is accepted as the decimal separator, so "1,5" becomes
   * 1.5. A grouping separator such as "1.234,5" throws NumberFormatException.
   */
  public static final BigDecimal parseDecimal(String string) {
    if (string.equals(""))
      return new BigDecimal("0");

    else return new BigDecimal(string.replace(',', '.'));
  }

  /**
   * Replaces every "$locale$", so "res_$locale$.txt" with "en" becomes "res_en.txt".
   */
  public static final String replaceLocale(String string, String localeName) {
    String key = "$locale$";
    int index = -1;
    do {
      if ((index = string.indexOf(key)) != -1) {
      string = string.substring(0, index) + localeName + string.substring(index + key.length());
    }
    }
    while (index != -1);

    return string;
  }

  /**
     Initializes the symbols from the default locale.
   */

  public static final void initSymbols() {
    symbols = new DecimalFormatSymbols(Locale.getDefault());
  }

  public static final String percentSymbol() {
    return String.valueOf(symbols.getPercent());
  }

  /**
     Convenience method.
   */

  public static final String localize(String resourceKey) {
    return ApplicationConfig.getLocalizedString(resourceKey);
  }

  /**
     If the element X has a package attribute, the value of this is returned. If
     there is no package attribute, the default is returned.
   */

  public static final String readPackageName(Element element, final String defaultName) {
    String result;
    if ((result = element.getAttribute("package")) == null ||
        result.length() <= 0)
      result = defaultName;

    return result;
  }
}

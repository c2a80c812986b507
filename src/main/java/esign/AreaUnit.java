/*
 * Lists area units with their size in square meters. normalizeKey maps each plain key to a
 * superscript display symbol and passes any other key to the base table.
 */
package esign;

import java.math.BigDecimal;

public final class AreaUnit extends UnitConversionTable {
  /**
   * INSTANCE must be declared above the static block and formatter, because static initializers
   * run in text order and both of them use it.
   */
  private static AreaUnit INSTANCE = new AreaUnit();

  private static UnitSet converter;
  static {
    converter = new UnitSet(INSTANCE);
    converter.loadDefaults();
  }

  public static final UnitSet getConverter() {
    return converter;
  }

  private static UnitConverter formatter = new UnitConverter(INSTANCE);
  
  public static final UnitConverter getFormatter() {
    return formatter;
  }

  private AreaUnit() {
    keys = new String[] {
      "km2", "m2", "dm2", "cm2", "mm2"
    };
    // Factors line up with keys by index; for example, cm2 is 0.0001 square meters.
    values = new BigDecimal[] {
      new BigDecimal("1000000"),
      new BigDecimal("1"),
      new BigDecimal("0.01"),
      new BigDecimal("0.0001"),
      new BigDecimal("0.000001")
    };
    superscriptSymbols = new String[] {
      "km\u00B2", "m\u00B2", "dm\u00B2", "cm\u00B2", "mm\u00B2"
    };
  }

  private String[] superscriptSymbols;

  @Override
  public final String normalizeKey(String key) {
    for (int i= 0, l = keys.length; i < l; i++) {
      if (keys[i].equals(key)) {
        return superscriptSymbols[i];
      }
    }
    return super.normalizeKey(key);
  }
}

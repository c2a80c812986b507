/*
 * Converts amounts between units using per-unit factors in parallel keys and values arrays:
 * convert multiplies by the from factor divided by the to factor.
 */
package esign;

import java.math.BigDecimal;

public class UnitConversionTable {
   public String[] keys;
   public BigDecimal[] values;

   public final boolean containsKey(String key) {
      return this.lookup(key) != null;
   }

   public String normalizeKey(String key) {
      return key;
   }

   public final BigDecimal convert(BigDecimal amount, String fromUnit, String toUnit) {
      BigDecimal ratio = this.getRatio(toUnit, fromUnit);
      return amount.multiply(ratio);
   }

   public final BigDecimal lookup(String key) {
      BigDecimal factor = null;
      if (this.keys != null) {
         for(int i = 0; i < this.keys.length && factor == null; ++i) {
            // Exact, case-sensitive match; the first matching key wins and an unknown or null key
            // gives null.
            if (this.keys[i].equals(key)) {
               factor = this.values[i];
            }
         }
      }

      return factor;
   }

   public final BigDecimal getRatio(String toUnit, String fromUnit) {
      BigDecimal divisor = this.lookup(toUnit);
      BigDecimal dividend;
      // An unknown unit leaves a null factor here and throws NullPointerException.
      int scale = Math.max((dividend = this.lookup(fromUnit)).scale(), divisor.scale());
      double divisorValue;
      // the finer scale of the two factors, widened by the number of integer digits of the divisor
      if ((divisorValue = divisor.doubleValue()) > 1.0D) {
         // Example: from factor 1 to factor 50 gives scale 0 + 2 and ratio 0.02; to factor 0.001
         // keeps scale 3 and gives 1000.000.
         scale += (int)Math.ceil(Math.log(divisorValue) / Math.log(10.0D));
      }

      return dividend.divide(divisor, scale, BigDecimal.ROUND_HALF_UP);
   }
}

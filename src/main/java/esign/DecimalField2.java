/*
 * Product-info entry holding a decimal value that starts at zero, plus prefix, suffix, placeholder
 * and label strings and a digit mode. getLabel returns text, which is null until assigned.
 */
package esign;

import java.math.BigDecimal;

public final class DecimalField2 extends ProductInfo implements Validatable
{
   public String prefix = "";
   public String suffix = "";
   public String text;
   public String placeholder = "";
   public char digitMode = '1';
   public BigDecimal value = DecimalField2.ZERO_DECIMAL;

   public DecimalField2()
   {
      this("");
   }

   public DecimalField2(String key)
   {
      super();
      // The key string is wrapped in an Identifier, and the no-argument constructor passes an
      // empty key.
      this.key = new Identifier(key);
   }

   public final String getLabel()
   {
      return text;
   }

   public final BigDecimal getValue()
   {
      return value;
   }
}

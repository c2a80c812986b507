/*
 * Holds a field's name, value, unit, label, format, amount and enabled state. copyTo pushes all
 * seven into another instance, and sameAs compares the same seven through Utilities.equalsSafe.
 */
package esign;

import com.belretra.util.Utilities;

import java.math.BigDecimal;

/**
 * Holds the values of a field.
 */
public final class FieldValues {

   /**
    * Built from the double 100.0, which is exactly representable, so the value is exactly 100.
    */
   public static final BigDecimal EMPTY_HUNDRED = new BigDecimal(100.0d);

   public String value = null;

   public String name = null;

   public boolean enabled = false;

   public String format;

   public String label;

   public String unit;

   public BigDecimal amount;

   /**
    * Overwrites all seven fields of other by reference, so both instances then point at the same
    * strings and BigDecimal.
    */
   public final void copyTo(FieldValues other) {
      other.name = this.name;
      other.value = this.value;
      other.unit = this.unit;
      other.enabled = this.enabled;
      other.label = this.label;
      other.format = this.format;
      other.amount = this.amount;
   }

   /**
    * Checks whether values in this instance are the same as those in the
    * specified {@link FieldValues} instance.
    */
   public final boolean sameAs(FieldValues other) {
      // Returns true for the same instance at once, before any field is compared.
      if (other == this) {
         return true;
      }
      if (Utilities.equalsSafe(name, other.name)
            && Utilities.equalsSafe(value, other.value)
            && Utilities.equalsSafe(unit, other.unit)
            && enabled == other.enabled
            && Utilities.equalsSafe(label, other.label)
            && Utilities.equalsSafe(format, other.format)
            && Utilities.equalsSafe(amount, other.amount)) {

         return true;
      }
      return false;
   }
}

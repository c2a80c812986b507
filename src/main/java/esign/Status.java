package esign;

public class Status
{
   public int severity = 0;
   private String message;
   private int code;
   public String source;

   private Throwable cause = null;

   /**
    * Returns whether this status indicates everything is ok (its severity
    * is 0).
    *
    * @return true if this status has severity 0, false otherwise
    */
   public final boolean isOk()
   {
      if(severity == 0) return true;
      return false;
   }

   /**
    * Returns whether this status's severity matches the given severity mask.
    *
    * @return true if this status's severity matches the given severity mask,
    *    and false otherwise
    */
   public final boolean hasSeverity(int mask)
   {
      // Severity is treated as bit flags; for example, severity 4 with mask 6 is true.
      if((this.severity & mask) != 0) return true;
      return false;
   }

   /**
    * Returns a readable representation of this status.
    *
    * @return the string representation of this status
    */
   @Override
   public final String toString()
   {
      StringBuffer string = new StringBuffer();
      string.append("Status ");

      // Only the exact values 0, 1, 2 and 4 are named; a value such as 6 prints as "severity=6".
      if(severity == 0) string.append("OK");
      else if(severity == 4) string.append("ERROR");
      else if(severity == 2) string.append("WARNING");
      else if(severity == 1) string.append("INFO");
      else
      {
         string.append("severity=");
         string.append(severity);
      }

      // Appended with no separator. A null message, source or cause prints as "null".
      string.append(message);
      string.append(" code=");
      string.append(code);
      string.append(' ');
      string.append(source);

      string.append(' ');
      string.append(cause);
      return string.toString();
   }
   
   public static final void assertNotNull(Object object)
   {
      if(object == null)
      {
         // Throws with a fixed message that does not identify the argument.
         throw new NullPointerException("assert failed, argument is null!");
      }
   }
}

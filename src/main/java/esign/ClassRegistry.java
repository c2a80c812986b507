/*
 * Holder whose static initializer registers this class with ActionIds once, when the class is
 * first initialized.
 */
package esign;

public final class ClassRegistry
{
   public static String registryName;
   
   static
   {
      ActionIds.register(ClassRegistry.class);
   }
}

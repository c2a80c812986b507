/*
 * Copies three ActionIds keys into static fields when first initialized.
 */
package esign;

public final class ResourceNames {
  public static String firstName = ActionIds.firstKey;
  public static String secondName = ActionIds.secondKey;
  public static String thirdName = ActionIds.thirdKey;
}

/*
 * Copies an InstallableItem's values and itself implements InstallableItem, so a snapshot can
 * stand in for the item it was taken from. Minimum and maximum use -1 to mean unset, and then
 * height and depth fall back to the base value.
 */
package esign;

import com.belretra.parquet.pattern.InstallableItem;

import java.io.File;

public final class ItemSnapshot implements InstallableItem {
  public String name;
  public Object value;
  public double baseValue;
  public double minimum = -1;
  public double maximum = -1;
  public double offset;
  public String label;
  public String[] tags;
  public int priority;
  public int order;

  public ItemSnapshot() {  }

  public ItemSnapshot(InstallableItem item) {
    this.name = item.getName();
    this.value = item.getData();
    this.baseValue = item.getWidth();
    this.minimum = item.getHeight();
    this.maximum = item.getDepth();
    this.offset = item.getPrice();
    this.label = item.getDescription();
    // The copy asks for entries with a null file; listEntries here ignores its argument and
    // returns the stored tags.
    this.tags = item.listEntries(null);
    this.priority = item.getRowCount();
    this.order = item.getColumnCount();
  }

  public ItemSnapshot(String name) {
    this.name = name;
  }

  public final String getName() {
    return name;
  }

  public final Object getData() {
    return value;
  }

  public final double getWidth() {
    return baseValue;
  }

  public final double getHeight() {
    // A copied height of exactly -1 also reads back as the width.
    return minimum == -1 ? baseValue : minimum;
  }

  public final double getDepth() {
    return maximum == -1 ? baseValue : maximum;
  }

  public final double getPrice() {
    return offset;
  }

  public final String getDescription() {
    return label;
  }

  public final String[] listEntries(File file) {
    return tags;
  }

  public final int getRowCount() {
    return priority;
  }

  public final int getColumnCount() {
    return order;
  }

  /**
   * True when height or depth differs from width; for example, width 2, height 2 and depth 3 give
   * true.
   */
  public static final boolean hasCustomBounds(InstallableItem fileItem) {
    return fileItem.getHeight() != fileItem.getWidth() ||
        fileItem.getDepth() != fileItem.getWidth();
  }
}

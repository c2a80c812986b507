package esign;

import com.belretra.parquet.pattern.InstallableItem;

/**
 * Tests whether an InstallableItem is acceptable for inclusion.
 */
public interface InstallableItemFilter {

  /**
   * Returns true when the item should be included.
   */
  public boolean accepts(InstallableItem item);

}

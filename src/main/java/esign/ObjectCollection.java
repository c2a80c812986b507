/*
 * Sorts objects into one of three public lists by their runtime type. The bulk add methods append
 * whole lists without any type check.
 */
package esign;

import java.util.ArrayList;
import java.util.List;

public final class ObjectCollection extends VersionInfo {

  public ArrayList primaryItems;

  public ArrayList secondaryItems;

  public ArrayList tertiaryItems;

  public ObjectCollection() {
    primaryItems = new ArrayList();
    secondaryItems = new ArrayList();
    tertiaryItems = new ArrayList();
  }

  /**
   * Sorted by type in this order: DecimalField2 to primaryItems, TreeNode4 to tertiaryItems,
   * ObjectCollector to secondaryItems. Anything else, null included, throws.
   */
  public final void add(Object obj) {
    // The checks run in this order, so an object that is both a DecimalField2 and a TreeNode4
    // lands only in primaryItems.
    if (obj instanceof DecimalField2) {
      primaryItems.add(obj);
    }
    else if (obj instanceof TreeNode4) {
      tertiaryItems.add(obj);
    }
    else if (obj instanceof ObjectCollector) {
      secondaryItems.add(obj);
    }
    else {
      throw new RuntimeException(obj + " is not of a supported type");
    }
  }

  /**
   * Unlike add, the bulk adds accept items of any type.
   */
  public final void addPrimaryAll(List items) {
    primaryItems.addAll(items);
  }

  public final void addTertiaryAll(List items) {
    tertiaryItems.addAll(items);
  }

  public final void addSecondaryAll(List items) {
    secondaryItems.addAll(items);
  }
}

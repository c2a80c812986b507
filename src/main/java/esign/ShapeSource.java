/*
 * A marker type: a CatalogItem that adds no members of its own.
 */
package esign;

public interface ShapeSource extends CatalogItem {
}

/*
 * Marker interface adding no members to CatalogItem.
 */
package esign;

public interface Markable extends CatalogItem
{

}

package esign;

/**
 * Marks an object that holds catalogue content of its own, such as the
 * {@link CatalogManager}. It declares no members.
 */
public interface Tagged
{
}

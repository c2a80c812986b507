package esign;

/**
 * The product item type as the catalogue's product class declares it; it
 * adds nothing to {@link ProductItem}.
 */
public interface Validatable extends ProductItem
{
}

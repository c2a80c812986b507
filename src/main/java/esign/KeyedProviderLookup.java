/*
 * Fetches the KeyedProvider stored under lookupKey in the start part's figure registry.
 */
package esign;

public final class KeyedProviderLookup {
    public static final KeyedProvider find(EditPart start) {
        return (KeyedProvider)start.getFigure().getEditPartRegistry().get(KeyedProvider.lookupKey);
    }
}

/*
 * Resolves a drawing surface for a key; lookupKey identifies the provider in registries.
 */
package esign;

public interface KeyedProvider {
    public static final Object lookupKey = new Object();

    public DrawingSurface resolve(Object key);
}

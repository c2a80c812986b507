/*
 * Declares one lookup: return a helper object that matches a class key.
 */
package esign;

public interface Adaptable {
    public Object getAdapter(Class key);
}

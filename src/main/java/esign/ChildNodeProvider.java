/*
 * Declares Described-node lookup by two Vector3 bounds or by start index and length, plus a
 * Vector3 size.
 */
package esign;

public interface ChildNodeProvider
{
    public abstract Described[] findNodes(Vector3 upper, Vector3 lower);
    
    public abstract Described[] findNodes(int firstIndex, int length);

    public abstract Vector3 getSize();
}

/*
 * Declares a single call that supplies an element as an IntPoint.
 */
package esign;

public interface ElementProvider 
{
    IntPoint getElement();
}

/*
 * Callback interface that receives a changed boolean value and is also a PatternSource.
 */
package esign;

public interface BooleanListener extends PatternSource
{
   public void notifyChanged(boolean value);
}

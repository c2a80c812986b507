/*
 * Abstract node that passes its id to BaseNode2 and keeps an integer size.
 */
package esign;

public abstract class SizedNode extends BaseNode2
{
   public int size;

   public SizedNode(int id, int size)
   {
      super(id);
      this.size = size;
   }
}

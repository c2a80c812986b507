package esign;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.swing.tree.TreeModel;

/**
 * Depth-first enumeration over the nodes of a tree model.
 */
public final class TreeNodeEnumeration implements Enumeration
{
   public TreeModel model;
   /**
    * Recursion stack.
    */
   public Stack pending;

   /**
    * Constructs the iterator for the given node.
    */
   public TreeNodeEnumeration(ImageGallery gallery, TreeModel model, Object n)
   {
      this.model = model;
      // The root is wrapped in a one-element enumeration so the stack holds only enumerations from
      // the start.
      Vector dummy = new Vector(1);
      dummy.add(n);

      pending = new Stack();
      pending.push(dummy.elements());
   }

   /**
    * Returns true if there are more nodes to enumerate.
    */
   public final boolean hasMoreElements()
   {
      // nextElement never leaves an exhausted enumeration on top, so checking the top is enough.
      return !this.pending.empty() &&
         ((Enumeration)this.pending.peek()).hasMoreElements();
   }

   /**
    * Returns the next node.
    */
   public final Object nextElement()
   {
      // Retrieve enumeration in progress for current node
      final Enumeration current = (Enumeration)this.pending.peek();

      // Get next node item from current enumeration
      final Object node = current.nextElement();

      // Enumerate all child nodes of current node
      final int count = this.model.getChildCount(node);
      // Children are copied when the node is visited; later model changes are not seen.
      Vector v = new Vector(count);

      for ( int i = 0; i < count; i++)
      {
         v.add(this.model.getChild(node, i));
      }

      Enumeration nextEnum = v.elements();

      // Remove current node from recursion stack if there are
      // no more items pending
      if (!current.hasMoreElements())
      {
         // Popping before pushing leaves the children on top, so they are visited before the
         // remaining siblings (pre-order). peek throws EmptyStackException once everything is
         // consumed.
         this.pending.pop();
      }

      // Push enumeration of successor to recursion stack
      if (nextEnum.hasMoreElements())
      {
         // Leaves push nothing, which keeps the top-is-never-empty rule.
         this.pending.push(nextEnum);
      }

      return node;
   }
}

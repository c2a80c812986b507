package esign;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.swing.tree.TreeModel;

public final class PatternSelection$9
    implements Enumeration
{

    public final boolean hasMoreElements()
    {
        // The stack never holds an exhausted enumeration, so only its top needs checking.
        return !stack.empty() && ((Enumeration)stack.peek()).hasMoreElements();
    }

    public final Object nextElement()
    {
        // Calling this after the walk ends throws EmptyStackException.
        Enumeration enumeration = (Enumeration)stack.peek();
        Object obj = enumeration.nextElement();
        int i = model.getChildCount(obj);
        Vector vector = new Vector(i);
        for(int j = 0; j < i; j++)
            vector.add(model.getChild(obj, j));

        Enumeration enumeration1 = vector.elements();
        // The finished enumeration is popped before the children are pushed, so children come next
        // and the remaining siblings are resumed afterwards. This gives a depth-first preorder
        // walk.
        if(!enumeration.hasMoreElements())
            stack.pop();
        if(enumeration1.hasMoreElements())
            stack.push(enumeration1);
        return obj;
    }

    public Stack stack;
    public TreeModel model;

    public PatternSelection$9(PatternSelection patternselection,
            TreeModel treemodel, Object obj)
    {
        super();
        model = treemodel;
        Vector vector = new Vector(1);
        vector.add(obj);
        stack = new Stack();
        // A one-element enumeration holding obj, so the root itself is returned first.
        stack.push(vector.elements());
    }
}

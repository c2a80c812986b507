/*
 * Finds the next node after current in a depth-first, parent-before-children walk of
 * DrawingSurface trees, skipping nodes that are not both enabled and editable. Descent, sibling
 * steps and climbing all happen inside nextNode. isVisibleLeaf only decides whether a reached node
 * is returned or passed over, so children of a skipped node are still visited. A null result means
 * the walk ran out of nodes.
 */
package esign;

import java.util.List;

public final class TreeWalker
{
    public DrawingSurface current; 

    public final DrawingSurface nextNode(DrawingSurface root, DrawingSurface current) {
        int finished = 0;
        DrawingSurface next = current;
        // With no current node the walk starts at root's first child, and returns null at once for
        // a childless root.
        if (current == null) {            
            if (root.getChildren().size() == 0)                       
                return null;            
            
            next = (DrawingSurface)root.getChildren().get(0);
            if (isVisibleLeaf(next))                    
                return next;
        }

        // current, or the first child, must have a parent; its index among its siblings drives the
        // sibling step.
        int indexOf = next.getParent().getChildren().indexOf(next);
        while (finished == 0) {
            DrawingSurface parentNode = next.getParent(); 
            List siblings = parentNode.getChildren();
            // Order of preference: first child, then next sibling, then the next sibling of the
            // nearest ancestor that has one.
            if (next.getChildren().size() != 0) {
                next = (DrawingSurface) next.getChildren().get(0);
                indexOf = 0;
                if (isVisibleLeaf(next))                    
                    finished = 1;                
            } else if (indexOf < siblings.size() - 1) {                
                indexOf++;
                next = (DrawingSurface)siblings.get(indexOf);                                    
                if (isVisibleLeaf(next))                    
                    finished = 1;                
            } else {                
                // Climb one level at a time until some ancestor has a later sibling; the walk ends
                // when the node climbed from has no grandparent, e.g. in root{A{A1}, B} the step
                // after A1 is B and the step after B is null.
                int climbing = 0;
                while (climbing == 0) {                                                 
                    DrawingSurface node = next.getParent();
                    DrawingSurface ancestor;
                    if ((ancestor = node.getParent()) != null) 
                    {                        
                        int ancestorSize = ancestor.getChildren().size(); 
                        int ancestorIndex;
                        if ((ancestorIndex = ancestor.getChildren().indexOf(node)) < ancestorSize - 1) 
                        {                            
                            next = (DrawingSurface)node.getParent().getChildren().get(ancestorIndex + 1);
                            indexOf = ancestorIndex + 1;
                            climbing = 1;
                            // A later sibling that fails the check is not returned, but the outer
                            // loop continues from it into its children.
                            if (isVisibleLeaf(next))                                                        
                                finished = 1;                            
                        } else {                            
                            next = node;                            
                            continue;
                        }
                    } else {                        
                        next = null;                        
                        climbing = 1;
                        finished = 1;
                    }
                }            
            }        
        }   
        return next;
    }

    /**
     * Despite the name, children are not checked: the test only requires a non-null node that is
     * enabled and editable.
     */
    private boolean isVisibleLeaf(DrawingSurface o) {        
        if (o == null || !o.isEnabled() || !o.isEditable())            
            return false;        
        else                  
            return true;        
    }
}

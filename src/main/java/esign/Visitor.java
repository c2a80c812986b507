/*
 * Callback interface receiving a ModelChangeEvent through its single visit method.
 */
package esign;

public interface Visitor
{    
    public abstract void visit(ModelChangeEvent modelChangeEvent);
}

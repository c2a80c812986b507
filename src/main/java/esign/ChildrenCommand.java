package esign;

/**
 * A placement node for ContainerNodes.
 * Allows the orphaning of children from a DataNode.</br>
 * The delete placement returns <code>null</code> unless onDelete() is overridden.
 */
public abstract class ChildrenCommand extends AbstractElement
{

    public NamedNode onDelete(HandleList coll)
    {
        // The default delete placement yields null. Subclasses override this to act on the handle
        // list.
        return null;
    }
    
    @Override
    public final NamedNode getPlacement(AttributeHolder attr)
    {
        // Only the values "orphan" and "delete" produce a node. Anything else returns null.
        if ("orphan".equals(attr.value))
        {
            return createOrphanCommand();
        }
        else if ("delete".equals(attr.value))
        {
            // The "delete" placement requires attr to be a HandleList, otherwise the cast throws.
            return delete((HandleList)attr);
        }
        
        return null;
    }

    public final NamedNode delete(HandleList attr)
    {
        return onDelete(attr);
    }

    /**
     * Creates a HandleList referencing the owner and attaches it to the owner's children.
     */
    public final NamedNode createOrphanCommand()
    {
        // The list holds a handle to the owner, so owner must be set before this is called.
        HandleList s = new HandleList("orphan children");
        s.addHandle(this.owner);
        return this.owner.getParent().getCommand(s);
    }

}

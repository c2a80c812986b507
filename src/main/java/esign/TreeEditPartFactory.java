package esign;

/**
 * Makes the tree view's parts: a container part for a container model, a leaf part for any other.
 */
public final class TreeEditPartFactory implements PartFactoryBase
{
	public EditPart apply(EditPart parent, Object model)
	{
		if(model instanceof ContainerNode2)
			return new ContainerTreeEditPart((ContainerNode2)model);
		return new TreeItemBase(model)
		{
		};
	}
}

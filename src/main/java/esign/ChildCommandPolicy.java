package esign;

/**
 * Dispatches child commands (create, add, clone, orphan) to the matching
 * callbacks. Override these callbacks to control the addition/removal of children.
 */
abstract public class ChildCommandPolicy extends AbstractElement
{
/**
 * Final, so add and clone requests always yield null.
 */
public final NamedNode addChildren(HandleList adds) {
	return null;
}

public final NamedNode cloneCommand(ModelNode clone) {
	return null;
}

abstract public NamedNode createChild(CreateChildCommand create);

/**
 * The request must be the subtype matching its value, or the cast fails. Unknown values yield
 * null.
 */
public final NamedNode getPlacement(AttributeHolder request) {
	if ("create child".equals(request.value))
		return createChild((CreateChildCommand)request);
	if ("add children".equals(request.value))
		return addChildren((HandleList)request);
	if ("clone".equals(request.value))
		return cloneCommand((ModelNode)request);
	if ("orphan children".equals(request.value))
		return orphanChildren((HandleList)request);
	return null;
}

public NamedNode orphanChildren(HandleList removes) {
	return null;
}
}

package esign;

/**
 * Looks up handles for classes through a shared factory.
 */
public final class ComponentLookup {

	/**
	 * One static factory serves every caller of lookup().
	 */
	private static ClassFactory registry = new ClassFactory();

	public static final Requester lookup(Class model) {
		return registry.createHandle(model);
	}
}

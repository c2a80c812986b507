/*
 * A final DefaultContext that adds nothing beyond the inherited construction.
 */
package esign;

public final class DefaultComponent extends DefaultContext
{
public DefaultComponent() {
	super();
}
}

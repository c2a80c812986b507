/*
 * Declares a gesture with begin and end calls and per-node calls taking an AttributeHolder, plus a
 * lookup of placement and anchor and an attach for an EditPart handle.
 */
package esign;

public interface Gesture
{

	public abstract void begin();

	public abstract void end();
	public abstract void enter(AttributeHolder n);
	public abstract void exit(AttributeHolder n);
	public abstract NamedNode getPlacement(AttributeHolder n);
	public abstract EditPart getAnchor(AttributeHolder n);
	public abstract void attach(EditPart handle);
	public abstract void update(AttributeHolder n);
	public abstract void release(AttributeHolder n);
	public abstract boolean isActive(AttributeHolder n);
}

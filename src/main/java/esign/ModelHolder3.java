package esign;

/**
 * Classes implementing this interface
 * are able to observe a selection.
 * 
 * 
 */
public interface ModelHolder3
{

	/**
	 * Visitor listeners are registered alongside the selection model.
	 */
	public abstract void addListener(Visitor l);

	public abstract Selection getModel();

	public abstract void removeListener(Visitor l);

	public abstract void setModel(Selection s);
}

/*
 * Single-method callback that receives a ModelProvider and a Selection to act on.
 */
package esign;

public interface Handler
{
	public void handle( ModelProvider controller, Selection selection );

}

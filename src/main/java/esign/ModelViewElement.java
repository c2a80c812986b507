/*
 * Node holding an index, model point and view; activate just calls onActivate.
 */
package esign;

public class ModelViewElement extends NamedNode {
	public int index;

	public IntPoint model;

	public Diamond view;

	@Override
	public final void activate() {
		onActivate();
	}
}

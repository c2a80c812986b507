package esign;

public class ModelNode extends HandleList implements
		ElementProvider {
	/**
	 * Properties that can be updated.
	 */
	private static final int SELECTED = 2, HIGHLIGHTED = 4, VISIBLE = 1;

	public IntPoint inputs = new IntPoint();
	public Dimension2 outputs = new Dimension2();
	public int modelIndex;

	public IntPoint children;

	/**
	 * boolean flags: highlighted, selected, etc.
	 */
	private int flags = 0;

	public ModelNode() {
	}

	public ModelNode(Object user) {
		this.value = user;
	}

	/**
	 * Returns the stored point.
	 */
	public final IntPoint getElement() {
		// Returns the children field, which this class never sets, so it can be null.
		return children;
	}

	/**
	 * Returns a copy of the given rectangle, translated by the inputs and
	 * enlarged by the outputs.
	 */
	public IntRectangle resolveConnection(IntRectangle from) {
		// Works on from.copy(); the result is translated by inputs and then enlarged by outputs.
		return from.copy().translate(inputs).enlarge(outputs);
	}

	public final boolean isSelected() {
		return (flags & SELECTED) != 0;
	}

	public final void setSelected(boolean selected) {
		// Changes only the SELECTED bit. For example, flags 5 (visible and highlighted) with
		// setSelected(true) becomes 7.
		flags = (selected) ? flags | SELECTED : flags & ~SELECTED;
	}

	/**
	 * Sets the highlight flag to the given value.
	 */
	public final void setHighlighted(boolean highlighted) {
		flags = (highlighted) ? flags | HIGHLIGHTED : flags & ~HIGHLIGHTED;
	}

	/**
	 * Sets the visible flag to the given value.
	 */
	public final void setVisible(boolean visible) {
		flags = (visible) ? flags | VISIBLE : flags & ~VISIBLE;
	}


	private final java.util.List ports = new java.util.ArrayList();

	/**
	 * The connection ends that the move carries along.
	 */
	public final java.util.List getPorts() {
		return ports;
	}
}

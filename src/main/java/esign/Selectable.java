package esign;

/**
 * Selectable marks a described element that can report whether it is selectable.
 */
public interface Selectable extends Described 
{
	/**
	 * Reports whether the element may currently be selected.
	 */
	public boolean isSelectable();
}

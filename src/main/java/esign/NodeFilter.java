/*
 * A predicate on edit parts; TreePanel.findPart walks up the parents until one passes it.
 */
package esign;

public interface NodeFilter {
	public boolean accepts(EditPart part);
}

/*
 * A single-method interface that supplies a list of items on request.
 */
package esign;

import java.util.List;

public interface ListSource
{
	public abstract List getItems();
}

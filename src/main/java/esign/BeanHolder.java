/*
 * Serializable holder whose constructor rejects a null argument; it keeps no reference to it.
 */
package esign;

import java.io.Serializable;

public final class BeanHolder implements Serializable
{

	public BeanHolder(Object srcBean) throws IllegalArgumentException
	{
		// A null bean fails at once with IllegalArgumentException; a non-null one is accepted and
		// discarded.
		if (srcBean == null)
			throw new IllegalArgumentException("Null srcBean passed");

	}
}

package esign;

import java.util.ArrayList;
import java.util.List;

/**
 * Attribute holder which carries a list of handles.
 */
public class HandleList extends AttributeHolder
{

	public List handles;

	public HandleList(Object target)
	{
		this.value = target;
	}

	public HandleList()
	{
	}

	public void addHandle(EditPart handle)
	{
		// Creates the list on first use, then appends this handle to it.
		if (handles == null)
			handles = new ArrayList();
		handles.add(handle);
	}

}

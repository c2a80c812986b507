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
		// Each call replaces handles with a new list holding only this handle.
		handles = new ArrayList();
		handles.add(handle);
	}

}

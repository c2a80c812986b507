package esign;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the graphical edit parts: an edit part whose children show their figures in its own.
 * The child parts come and go through the part base's refresh; the hooks insertChild and
 * removeChild hand the child's figure to addChild and removeChild of the subclass.
 */
public abstract class BaseEditPart extends ItemBase
{
	/** Listeners of child changes; null until one is added. */
	public Markers markers;

	/**
	 * Registers the part's figure in the viewer after the part base has started the part.
	 */
	@Override
	public void beginEdit()
	{
		super.beginEdit();
		register();
	}

	/**
	 * Takes the figure out of the viewer's map before the part base stops the part.
	 */
	@Override
	public void cancelEdit()
	{
		unregister();
		super.cancelEdit();
	}

	/**
	 * Ends editing after the part's children.
	 */
	public void endEdit()
	{
	}

	/**
	 * Shows the child part's figure at the index.
	 */
	@Override
	public final void insertChild(EditPart child, int index)
	{
		addChild(child, index);
	}

	/**
	 * Adds the child's figure to the part's figure at the index.
	 */
	public void addChild(EditPart child, int index)
	{
	}

	/**
	 * Moves the child part, and its figure, to the index.
	 */
	public void reorderChild(EditPart child, int index)
	{
		removeChild(child);
		children.remove(child);
		children.add(index, child);
		addChild(child, index);
	}

	/**
	 * Maps the part's figure to the part in the viewer.
	 */
	public void register()
	{
	}

	public void unregister()
	{
	}

	/**
	 * A list of listeners that hands them out by type.
	 */
	public static final class Markers
	{
		private final List listeners = new ArrayList();

		/**
		 * Adds a listener.
		 */
		public void add(Object listener)
		{
			listeners.add(listener);
		}

		/**
		 * Returns the listeners that are of the type.
		 */
		public Iterator iterator(Class type)
		{
			List found = new ArrayList();
			for(int i = 0; i < listeners.size(); i++)
				if(type.isInstance(listeners.get(i)))
					found.add(listeners.get(i));
			return found.iterator();
		}
	}
}

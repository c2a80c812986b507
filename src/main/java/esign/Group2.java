package esign;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

/**
 * A palette entry that holds other entries (drawers, stacks and the palette root).
 */
public class Group2 extends PaletteEntry
{
	/**
	 * The entries of the group, in their order.
	 */
	public List entries = new ArrayList();

	/**
	 * A group without name, description, icon and type.
	 */
	public Group2()
	{
		this(null, null, null, null);
	}

	/**
	 * @param name the group's name
	 * @param description its description
	 * @param icon its small icon
	 * @param type its type
	 */
	public Group2(String name, String description, Image icon, Object type)
	{
		super(name, description, icon, null, type);
	}

	/**
	 * Whether the group takes entries of the given type; a plain group takes every type.
	 */
	public boolean isSelectable(Object type)
	{
		return true;
	}

	/**
	 * Inserts the entry at the position (a negative position appends it) and makes this group its
	 * parent.
	 *
	 * @throws IllegalArgumentException if the group takes no entries of the entry's type
	 */
	public void insertEntry(int position, PaletteEntry entry)
	{
		if(!isSelectable(entry.type))
			throw new IllegalArgumentException("The entry " + entry + " can't be added to " + this);
		if(position < 0)
			entries.add(entry);
		else
			entries.add(position, entry);
		entry.setParent(this);
	}

	/**
	 * Removes the entry from the group.
	 */
	public void removeEntry(PaletteEntry entry)
	{
		if(entries.remove(entry))
			entry.setParent(null);
	}
}

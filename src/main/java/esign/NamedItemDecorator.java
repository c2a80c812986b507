/*
 * Wraps another InstallableItem and changes only its name. getName returns the name passed to the
 * constructor, and every other method forwards to the wrapped item, so sizes, price, data and
 * entries always come from it.
 */
package esign;

import com.belretra.parquet.pattern.InstallableItem;

import java.io.File;

public final class NamedItemDecorator implements InstallableItem
{
	/**
	 * Public and reassignable; assigning a new item changes what every forwarded call returns from
	 * then on.
	 */
	public InstallableItem item;
	public String displayName;

	public NamedItemDecorator(InstallableItem item, String name)
	{
		this.item = item;
		this.displayName = name;
	}

	public final String getName()
	{
		return displayName;
	}

	public final Object getData()
	{
		return item.getData();
	}

	public final double getWidth()
	{
		return item.getWidth();
	}

	public final double getHeight()
	{
		return item.getHeight();
	}

	public final double getDepth()
	{
		return item.getDepth();
	}

	public final double getPrice()
	{
		return item.getPrice();
	}

	public final String getDescription()
	{
		return item.getDescription();
	}

	public final String[] listEntries(File path)
	{
		return item.listEntries(path);
	}

	public final int getRowCount()
	{
		return item.getRowCount();
	}

	public final int getColumnCount()
	{
		return item.getColumnCount();
	}
}

/*
 * Holds one pattern piece: its polygon outline, size, colour, texture coordinates, flag bits and
 * install-item data. Constructors either take the install item and fill in defaults, or chain
 * through a private base constructor and then set visibility, priority, group, lock and an
 * optional size override. getArea measures the outline, getFootprint prefers sizeOverride when
 * set, and the is...() accessors each test one bit of flags.
 */
package esign;

import com.belretra.parquet.pattern.InstallableItem;

import java.awt.Color;

public final class PatternShape
{
	/**
	 * Chains to the private constructor for the shared fields, then sets the install and display
	 * fields; sizeOverride stays null.
	 */
	public PatternShape(String name, Vector2d size, double[][] shpoly,
													Color color, int flags, int count,
													String description, float[][] texCoords,
													Vector2d offset,
													InstallableItem installItem, boolean visible,
													int priority, int group, boolean locked)
	{
		this(name, size, shpoly, color, flags, count, description,
			texCoords, offset);
		this.installItem = installItem;
		this.visible = visible;
		this.priority = priority;
		this.group = group;
		this.locked = locked;
	}

	/**
	 * Sets only the geometry and descriptive fields; without a chaining caller, visible stays
	 * true, locked false, and priority and group 0.
	 */
	private PatternShape(String name, Vector2d size, double[][] shpoly,
													Color color, int flags, int count,
													String description, float[][] texCoords,
													Vector2d offset)
	{
		this.name = name;
		this.size = size;
		this.color = color;
		outline = shpoly;
		this.flags = flags;
		this.count = count;
		this.description = description;
		this.texCoords = texCoords;
		this.offset = offset;
	}

	/**
	 * create a PatternShape instance which combines installItem overrides with
	 * basic size and offset information.
	 */
	public PatternShape(String name, Vector2d size, double[][] shpoly,
													Color color, int flags, int count,
													String description, float[][] texCoords,
													Vector2d offset,
													InstallableItem installItem, boolean visible,
													Vector2d sizeOverride, int priority, int group, boolean locked)
	{
		// Reuses the fourteen-argument constructor, so sizeOverride is the only field set on top
		// of it.
		this(name, size, shpoly, color, flags, count, description,
			texCoords, offset, installItem, visible, priority, group, locked);
		this.sizeOverride = sizeOverride;
	}

	/**
	 * Does not chain, so visible and locked keep their field defaults of true and false and
	 * sizeOverride stays null.
	 */
	public PatternShape(String name, Vector2d size, double[][] shpoly,
													Color color, int flags, int count,
													String description, float[][] texCoords,
													Vector2d offset,
													InstallableItem installItem)
	{
		this.name = name;
		this.size = size;
		this.color = color;
		outline = shpoly;
		this.flags = flags;
		this.count = count;
		this.description = description;
		this.texCoords = texCoords;
		this.offset = offset;
		this.installItem = installItem;
		// Unlike the chained constructors, which take these from arguments, this one fixes
		// priority at 0 and group at 1.
		priority = 0;
		group = 1;
	}

	// polygon area computed with the shoelace formula
	public final double getArea()
	{
		// outline[0] and outline[1] must have the same length, and the modulo wraps the last
		// vertex back to the first; for the unit square (0,0),(1,0),(1,1),(0,1) the terms are 0,
		// 1, 1, 0, which sum to 2 and halve to 1, while an empty outline gives 0.
		double area = 0;
		int o, no = outline[0].length;
		for (o = 0; o < no; o++)
			area += outline[0][o] * outline[1][(o + 1) % no]
							- outline[1][o] * outline[0][(o + 1) % no];
		area /= 2;
		
		// Taking the absolute value makes the result the same for clockwise and counterclockwise
		// vertex order.
		return Math.abs(area);
	}

	public final double getFootprint()
	{
		// A sizeOverride of 2 by 3 gives a footprint of 6; without one the result comes from
		// installItem, which must then be non-null.
		if (sizeOverride != null)
			return sizeOverride.x * sizeOverride.y;
		else
			return installItem.getWidth() * installItem.getPrice();
	}

	/**
	 * The flag bits are 1 selected, 2 fixed, 4 mirrored, 8 hidden, 16 rotated and 32 locked.
	 */
	public final boolean isHidden()
	{
		return (flags & 8) > 0;
	}

	public final boolean isSelected()
	{
		return (flags & 1) > 0;
	}

	public final boolean isLocked()
	{
		// Reads bit 32 of flags, independently of the separate locked field.
		return (flags & 32) > 0;
	}

	public final boolean isFixed()
	{
		return (flags & 2) > 0;
	}

	public final boolean isMirrored()
	{
		return (flags & 4) > 0;
	}

	public final boolean isRotated()
	{
		return (flags & 16) > 0;
	}

	// bit flags read by the is...() accessors
	public int flags = 0;

	// description of the shape
	public String description;

	public Vector2d offset;

	public String name;

	/**
	 * when set, getFootprint() uses this size instead of the install item's
	 * size.
	 */
	public Vector2d sizeOverride = null;

	public Vector2d size;

	public Color color;

	// polygon outline: x coordinates in [0], y coordinates in [1]
	public double[][] outline;

	public int count;

	public InstallableItem installItem;

	// flag indicates we are visible
	public boolean visible = true;
	
	public boolean locked = false;
	
	public int priority;
	
	public int group;
	
	public float[][] texCoords;
}

/*
 * Moves a rectangle so that it lines up with the reference rectangle along one edge or one center,
 * as chosen by the alignment flag. resolveConnection aligns the rectangle returned by copy() and
 * returns it. When that copy is a PreciseRect it uses double arithmetic, wrapping a plain
 * reference in a PreciseRect first; otherwise it uses integer arithmetic.
 */
package esign;

public final class AlignChildrenRequest extends ModelNode
{
	public int alignment;
	public IntRectangle reference;

	public AlignChildrenRequest()
	{
	}

	public AlignChildrenRequest(Object model)
	{
		super(model);
	}

	/**
	 * Flag 1 matches left x, 2 centers horizontally, 4 matches right edges, 8 matches the lowest
	 * y, 16 centers vertically and 32 matches the highest y. Only one axis changes, and any other
	 * value leaves the rectangle as it is.
	 */
	private void alignRect(IntRectangle intRectangle, IntRectangle intRectangle2)
	{
		switch (this.alignment)
		{
			case 1:
			{
				intRectangle.x = intRectangle2.x;
				break;
			}
			case 2:
			{
				// Integer halves truncate: a reference at x 10, width 25, and a rectangle of width
				// 8 give 10 + 12 - 4 = 18.
				intRectangle.x = intRectangle2.x + intRectangle2.width / 2 - intRectangle.width / 2;
				break;
			}
			case 4:
			{
				intRectangle.x = intRectangle2.x + intRectangle2.width - intRectangle.width;
				break;
			}
			case 8:
			{
				intRectangle.y = intRectangle2.y;
				break;
			}
			case 16:
			{
				intRectangle.y = intRectangle2.y + intRectangle2.height / 2 - intRectangle.height / 2;
				break;
			}
			case 32:
			{
				intRectangle.y = intRectangle2.y + intRectangle2.height - intRectangle.height;
			}
		}
	}

	private void alignShape(PreciseRect rect, PreciseRect rect2)
	{
		switch (this.alignment)
		{
			case 1:
			{
				rect.setPreciseX(rect2.preciseX);
				break;
			}
			case 2:
			{
				// Doubles keep the halves: the same numbers give 10 + 12.5 - 4 = 18.5.
				rect.setPreciseX(rect2.preciseX + rect2.preciseWidth / 2.0 - rect.preciseWidth / 2.0);
				break;
			}
			case 4:
			{
				rect.setPreciseX(rect2.preciseX + rect2.preciseWidth - rect.preciseWidth);
				break;
			}
			case 8:
			{
				rect.setPreciseY(rect2.preciseY);
				break;
			}
			case 16:
			{
				rect.setPreciseY(rect2.preciseY + rect2.preciseHeight / 2.0 - rect.preciseHeight / 2.0);
				break;
			}
			case 32:
			{	
				rect.setPreciseY(rect2.preciseY + rect2.preciseHeight - rect.preciseHeight);
			}
		}
	}

	@Override
	public final IntRectangle resolveConnection(IntRectangle intRectangle)
	{
		IntRectangle intRectangle2;

		intRectangle2 = intRectangle.copy();
		IntRectangle rect2 = this.reference;
		// The copy's own type picks the arithmetic, so a plain rectangle is aligned in integers
		// even against a PreciseRect reference.
		if (intRectangle2 instanceof PreciseRect)
		{
			if (rect2 instanceof PreciseRect)
			{
				this.alignShape((PreciseRect)intRectangle2, (PreciseRect)rect2);
			}
			else
			{
				this.alignShape((PreciseRect) intRectangle2, new PreciseRect(rect2));
			}
		}
		else
		{
			this.alignRect(intRectangle2, rect2);
		}
		return intRectangle2;
	}

	/**
	 * The space between the aligned children.
	 */
	public int spacing;
}

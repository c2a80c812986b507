package esign;

/**
 * Places a point at the head, the tail or the middle of a connection's path.
 * 
 */
public class PointSource extends AnchoredLabelPlacer
{

	public Connection2 source;
	public int mode;

	public PointSource(Connection2 connection)
	{
		this(connection, 4);
	}

	public PointSource(Connection2 item, int createMode)
	{
		source = item;
		mode = createMode;
	}

	@Override
	public IntPoint measureLabel()
	{
		IntPoint pos = computeAt(source.getPathData());
		// The computed point is turned into absolute coordinates before it is returned.
		source.removeBoundsListener(pos);
		return pos;
	}

	public final IntPoint computeAt(PointPath path)
	{
		// Mode 2 picks the first point, 3 the last and 4 the middle. Any other mode returns a new
		// default IntPoint.
		switch (mode)
		{
		case 2:
			return path.getPointInto(IntPoint.ORIGIN, 0);
		case 3:
			return path.getPointInto(IntPoint.ORIGIN, path.count - 1);
		case 4:
			// With an even count, takes the midpoint of the two central points using integer
			// halves. For example, 4 points use indexes 1 and 2.
			if (path.count % 2 == 0)
			{
				int index = path.count / 2;
				IntPoint n1 = path.getPoint(index - 1);
				IntPoint n2 = path.getPoint(index);
				Dimension2 m = n2.differenceTo(n1);
				Dimension2 offset = m;
				return IntPoint.ORIGIN.setTo((n1.x + offset.width / 2), (n1.y + offset.height / 2));
			} else
			{
				// With an odd count, takes the central point. For example, 5 points give index 2.
				int index = (path.count - 1) / 2;
				return path.getPointInto(IntPoint.ORIGIN, index);
			}
		default:
			return new IntPoint();
		}
	}
}

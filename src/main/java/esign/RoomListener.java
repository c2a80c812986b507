package esign;

/**
 * Listens to the lengths of a room shape's segments (see {@link SpanDistributor}).
 */
public interface RoomListener
{
	/**
	 * Called when a segment of the shape has a new length.
	 *
	 * @param entry the segment's index and its length
	 */
	void roomChanged(ValueEntry entry);
}

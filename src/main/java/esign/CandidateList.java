package esign;

import java.util.List;

/**
 * The points of a part that the keyboard can step through.
 */
public interface CandidateList
{
	/**
	 * Returns the points (IntPoint), in the order they are stepped through.
	 */
	public List getPoints();
}

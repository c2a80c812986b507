/*
 * Keeps a shape's segment lengths, held as Spacing entries in a left and a right list, in step
 * when one is edited, and builds the outline points from the first four segments.
 * onSelectionChanged maps an edited point to its list and to a side or center adjustment, and each
 * changed Spacing is reported through fireSegmentEvent. Except where splitAt is used, every
 * adjustment leaves the first entry of the list equal to the sum of the two others involved.
 */
package esign;

import java.util.Vector;

public final class SpringBalancer extends RectangleShape {
	/**
	 * Seeds four springs, each with minimum 2; the even and odd lists alternate the second
	 * argument from 2 to 5. count starts at 6, just after them.
	 */
	public SpringBalancer() {
		double minimum = 2d;
		leftSegments.addElement(new Spacing(minimum, 2));
		rightSegments.addElement(new Spacing(minimum, 3));
		leftSegments.addElement(new Spacing(minimum, 4));
		rightSegments.addElement(new Spacing(minimum, 5));

		count = 6;
	}

	@Override
	public final boolean isHorizontal() {
		// Only selections 0 and 1 are checked: the result is false when the spring at index 1 or 2
		// has positive rows and a defaultSpacing above pendingLength.
		int constants = selectedIndex;
		if (constants == 0 || constants == 1) {
			Vector springs = (constants == 0) ? leftSegments : rightSegments;
			Spacing topSpring = (Spacing) springs.elementAt(1);
			Spacing bottomSpring = (Spacing) springs.elementAt(2);
			if ((topSpring.rows > 0 && pendingLength < topSpring.defaultSpacing)
					|| (bottomSpring.rows > 0 && pendingLength < bottomSpring.defaultSpacing))
				return false;
		}
		return true;
	}

	@Override
	public final void initPoints() {
		double halfWidth = getSegment(0).defaultSpacing / 2.0;
		double halfHeight = getSegment(1).defaultSpacing / 2.0;
		double halfChamfer1 = getSegment(2).defaultSpacing;
		double halfChamfer2 = getSegment(3).defaultSpacing;

		// Segments of 10, 6, 2 and 1 give halfWidth 5, halfHeight 3, x2 3 and y2 2, so the rows
		// become -3,-3,3,3,2,2 and -5,5,5,3,3,-5.
		double x2 = halfWidth - halfChamfer1, y2 = halfHeight - halfChamfer2;
		points = new double[][] {
				{ -halfHeight, -halfHeight, halfHeight, halfHeight, y2, y2 },
				{ -halfWidth, halfWidth, halfWidth, x2, x2, -halfWidth } };
	}

	@Override
	public final void onSelectionChanged(int point) {
		// Even points edit leftSegments and odd ones rightSegments; point 3 gives constant 1 and
		// runs adjustCenter(1, rightSegments), while points 6 and above change nothing.
		int constant = (point / 2);
		Vector springs = (point % 2 == 0) ? leftSegments : rightSegments;
		switch (constant) {
		case 0:
			adjustSide(springs);
			break;

		case 1:
			adjustCenter(1, springs);
			break;

		case 2:
			adjustCenter(2, springs);
			break;
		}
	}

	public final void adjustSide(Vector springs) {
		Spacing spring2 = (Spacing) springs.firstElement();
		Spacing spring3 = (Spacing) springs.elementAt(1);
		Spacing spring4 = (Spacing) springs.lastElement();
		// With equal rows the sign of the differences decides which entry is rewritten; first 10,
		// second 4 and last 12 set the last to 6.
		if (spring4.rows == spring3.rows) {
			double diff3 = (spring2.defaultSpacing - spring3.defaultSpacing), diff4 = (spring2.defaultSpacing - spring4.defaultSpacing);
			boolean diff3IsPositive = (diff3 > 0.0d), diff4IsPositive = (diff4 > 0.0d);
			if (diff3IsPositive && !diff4IsPositive) {
				spring4.defaultSpacing = diff3;
				fireSegmentEvent(new ValueEntry(spring4));
			} else if (!diff3IsPositive && diff4IsPositive) {
				spring3.defaultSpacing = diff4;
				fireSegmentEvent(new ValueEntry(spring3));
			} else {
				splitAt(spring3, spring4, spring2.defaultSpacing, 3);
				fireSegmentEvent(new ValueEntry(spring3));
				fireSegmentEvent(new ValueEntry(spring4));
			}
		} else {
			Spacing standard3, standard4, dependent;
			// With unequal rows the entry with more rows keeps its value and the other takes the
			// difference; if that difference is not positive, the kept entry is recomputed
			// instead.
			if (spring3.rows > spring4.rows) {
				standard3 = spring3;
				standard4 = spring4;
			} else {
				standard3 = spring4;
				standard4 = spring3;
			}
			dependent = standard4;
			double diff = (spring2.defaultSpacing - standard3.defaultSpacing);
			if (diff > 0.0d) {
				dependent.defaultSpacing = diff;
				fireSegmentEvent(new ValueEntry(dependent));
			} else {
				standard3.defaultSpacing = (spring2.defaultSpacing - dependent.defaultSpacing);
				if (standard3.defaultSpacing <= 0.0d) {
					splitAt(standard3, dependent,
							spring2.defaultSpacing, 3);
					fireSegmentEvent(new ValueEntry(dependent));
				}
				fireSegmentEvent(new ValueEntry(standard3));
			}
		}
	}

	public final void adjustCenter(int point, Vector springs) {
		Spacing middleSpring = (Spacing) springs.elementAt(point);
		Spacing spring2 = (Spacing) springs.firstElement();
		// Point 1 pairs with index 2 and point 2 with index 1.
		Spacing spring3 = (Spacing) springs.elementAt(3 - point);
		if (spring3.rows == spring2.rows)
			adjustPair(middleSpring, spring2, spring3);
		else if (spring3.rows > spring2.rows) {
			spring2.defaultSpacing = middleSpring.defaultSpacing
					+ spring3.defaultSpacing;
			fireSegmentEvent(new ValueEntry(spring2));
		} else {
			adjustPair(middleSpring, spring2, spring3);
		}
	}

	private void adjustPair(Spacing rigid, Spacing follower, Spacing dependent) {
		// Leaves follower equal to rigid plus dependent: follower 10 and rigid 4 set dependent to
		// 6, while rigid 12 and dependent 3 set follower to 15.
		double diff = (follower.defaultSpacing - rigid.defaultSpacing);
		if (diff > 0.0d) {
			dependent.defaultSpacing = diff;
			fireSegmentEvent(new ValueEntry(dependent));
		} else {
			follower.defaultSpacing = rigid.defaultSpacing
					+ dependent.defaultSpacing;
			fireSegmentEvent(new ValueEntry(follower));
		}
	}
}

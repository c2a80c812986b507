/*
 * Holds left and right Spacing segments under one index, even numbers for leftSegments and odd for
 * rightSegments, plus a 2 × count point array built lazily by the initPoints hook and rotatable by
 * a stored angle. setLengthAt stages a new spacing for one segment. applyPendingLength writes it,
 * re-ranks that side through rebalanceRanks and calls the onSelectionChanged hook. The distribute
 * methods compare the rows of several segments to choose which spacing values to recompute from
 * the others. They report changed segments to the registered RoomListeners as ValueEntry objects.
 * Subclasses supply isHorizontal.
 */
package esign;

import com.belretra.util.Log;

import java.util.Enumeration;
import java.util.Vector;

public abstract class SpanDistributor {
    public double angle;
    /**
     * Segments over both sides; valid indices run 0 to count - 1, and rebalanceRanks reads the
     * first count / 2 entries of a side.
     */
    public int count;
    public Vector leftSegments = new Vector();
    public Vector listeners = new Vector();
    /**
     * -1 until setLengthAt stages a positive length; left in place after it is applied.
     */
    public double pendingLength = -1.0d;
    public double[][] points;
    public Vector rightSegments = new Vector();
    public int selectedIndex = -1;

    public abstract boolean isHorizontal();

    public final void setAngleDegrees(double degrees) {
        angle = (3.141592653589793d * degrees) / 180.0d;
    }

    // Even indices address the left segments, odd indices the right ones.
    public final Spacing getSegment(int n) {
        if (!isValidIndex(n)) {
            return null;
        }
        // E.g. n = 5 gives level 2 of rightSegments, and n = 4 level 2 of leftSegments.
        int level = n / 2;
        boolean isLeft = n % 2 == 0;
        if (isLeft) {
            return (Spacing) leftSegments.elementAt(level);
        }
        return (Spacing) rightSegments.elementAt(level);
    }

    public final boolean isValidIndex(int n) {
        if (n >= 0 && n < count) {
            return true;
        }
        Log.e("value " + n + " out of Bounds.");
        return false;
    }

    public final double[][] getPoints() {
        if (points == null) {
            initPoints();
        }
        return points;
    }

    /**
     * Moves the segment at level to the top rank of its side. maxRank is the highest rows among
     * the side's first count / 2 segments. Each segment ranked above the selected one drops one
     * step, unless the selected rank was 0, and the selected one takes maxRank; e.g. rows [1, 3,
     * 2] with level 0 become [3, 2, 1].
     */
    public final void rebalanceRanks(int level, Vector segments) {
        int half = count / 2;
        int maxRank = 0;
        for (int i = 0; i < half; i++) {
            Spacing seg = (Spacing) segments.elementAt(i);
            if (seg.rows > maxRank) {
                maxRank = seg.rows;
            }
        }
        Spacing selected = (Spacing) segments.elementAt(level);
        // With all ranks zero, or an empty side, the selected segment just gets rank 1; one
        // already at maxRank is left alone.
        if (maxRank != 0) {
            if (selected.rows < maxRank) {
                int origRank = selected.rows;
                int newRank = origRank;
                for (int i2 = 0; i2 < half; i2++) {
                    Spacing seg2 = (Spacing) segments.elementAt(i2);
                    if (seg2.rows <= newRank) {
                        if (i2 == level) {
                            // From rank 0 nothing is lowered, so the moved segment lands one above
                            // maxRank: [0, 2, 1] with level 0 become [3, 2, 1].
                            seg2.rows = maxRank + (newRank == 0 ? 1 : 0);
                        }
                    } else if (newRank > 0) {
                        seg2.rows--;
                    }
                }
                return;
            }
            return;
        }
        selected.rows = 1;
    }

    public final void setAngleAndRotate(double degrees) {
        setAngleDegrees(degrees);
        rotatePoints();
    }

    public final void rotatePoints() {
        if (points == null) {
            initPoints();
        }
        // Rotates each point in place about the origin, so at 90 degrees (1, 0) becomes about (0,
        // -1); a zero angle leaves the points untouched.
        if (angle != 0.0d) {
            double cos_a = Math.cos(angle);
            double sin_a = Math.sin(angle);
            for (int i = 0; i < count; i++) {
                double newX = (points[0][i] * cos_a) + (points[1][i] * sin_a);
                double newY = ((-points[0][i]) * sin_a) + (points[1][i] * cos_a);
                points[0][i] = newX;
                points[1][i] = newY;
            }
        }
    }

    public final void notifyAllSegments() {
        for (int i = 0; i < count; i++) {
            Spacing segment = getSegment(i);
            fireSegmentEvent(new ValueEntry(segment.columns, segment.defaultSpacing));
        }
    }

    public final void setLengthAt(int selectedIndex, double newLength) {
        if (newLength > 0.0d && isValidIndex(selectedIndex)) {
            this.pendingLength = newLength;
            this.selectedIndex = selectedIndex;
        }
    }

    public final void applyPendingLength(boolean force) {
        if (selectedIndex != -1) {
            int level = selectedIndex / 2;
            Vector segments = selectedIndex % 2 == 0 ? leftSegments : rightSegments;
            // Writes only when the stored spacing differs and either force is set or the subclass
            // reports horizontal; otherwise the staged value waits for a later call.
            if (((Spacing) segments.elementAt(level)).defaultSpacing != pendingLength && (force || isHorizontal())) {
                ((Spacing) segments.elementAt(level)).defaultSpacing = pendingLength;
                rebalanceRanks(level, segments);
                onSelectionChanged(selectedIndex);
            }
        }
    }

    public void onSelectionChanged(int segmentIndex) {
    }

    public void initPoints() {
    }

    public final void addRoomListener(RoomListener listener) {
        if (listener == null) {
            Log.e("addRoomListener: listener is null!!!!!!!!!!!");
            return;
        }
        if (listeners.contains(listener)) {
            return;
        }
        listeners.addElement(listener);
    }

    public final void fireSegmentEvent(ValueEntry entry) {
        Enumeration enumeration = listeners.elements();
        while (enumeration.hasMoreElements()) {
            ((RoomListener) enumeration.nextElement()).roomChanged(entry);
        }
    }

    /**
     * Chooses a helper by comparing three's and four's rows with two's and with each other,
     * reordering the segments it passes. It always gives three as the last argument, which
     * distributeRemainder compares by identity. E.g. rows two = 1, three = 2, four = 3 lead to
     * balanceFive(one, two, three, four, three).
     */
    public final void distributeFour(Spacing one, Spacing two, Spacing three, Spacing four) {
        if (four.rows == two.rows) {
            if (three.rows == two.rows) {
                distributeByLargest(one, two, three, four, three);
            } else {
                distributeWhenLeft(one, three, two, four, three);
            }
        } else if (four.rows > two.rows) {
            if (three.rows == two.rows) {
                distributeWhenLeft(one, four, two, three, three);
            } else if (three.rows > two.rows) {
                if (three.rows < four.rows) {
                    balanceFive(one, two, three, four, three);
                } else {
                    balanceFive(one, two, four, three, three);
                }
            } else {
                balanceFive(one, three, two, four, three);
            }
        } else if (three.rows == four.rows) {
            distributeWhenLeft(one, two, three, four, three);
        } else if (three.rows > four.rows) {
            if (three.rows < two.rows) {
                balanceFive(one, four, three, two, three);
            } else {
                balanceFive(one, four, two, three, three);
            }
        } else {
            balanceFive(one, three, four, two, three);
        }
    }

    /**
     * When one exceeds two, distributeWithTotal shares out the difference. Otherwise two takes one
     * minus three minus four if that is positive, and if it is not, one's spacing is cut into
     * thirds for two, three and four.
     */
    private void distributeWhenLeft(Spacing one, Spacing two, Spacing three, Spacing four, Spacing currentSeg) {
        boolean isFirstGreaterTwo = one.defaultSpacing > two.defaultSpacing;
        if (isFirstGreaterTwo) {
            distributeWithTotal(one.defaultSpacing - two.defaultSpacing, two, three, four, currentSeg);
            return;
        }
        double remainingSpace = (one.defaultSpacing - three.defaultSpacing) - four.defaultSpacing;
        if (remainingSpace > 0.0d) {
            two.defaultSpacing = remainingSpace;
            fireSegmentEvent(new ValueEntry(two));
            return;
        }
        roundSplit(one, two, three, four, 3);
        fireSegmentEvent(new ValueEntry(two));
        fireSegmentEvent(new ValueEntry(three));
        fireSegmentEvent(new ValueEntry(four));
    }

    private void distributeWithTotal(double total, Spacing seg1, Spacing seg2, Spacing seg3, Spacing seg4) {
        // Only the segment smaller than total is recomputed: total 10, seg2 4 and seg3 12 give
        // seg3 = 6. When both or neither are smaller, distributeRemainder splits total against
        // seg1's spacing.
        boolean isTwoGreaterThanTotal = total > seg2.defaultSpacing;
        boolean isThreeGreaterThanTotal = total > seg3.defaultSpacing;
        if (isTwoGreaterThanTotal && !isThreeGreaterThanTotal) {
            seg3.defaultSpacing = total - seg2.defaultSpacing;
            fireSegmentEvent(new ValueEntry(seg3));
        } else if (!isTwoGreaterThanTotal && isThreeGreaterThanTotal) {
            seg2.defaultSpacing = total - seg3.defaultSpacing;
            fireSegmentEvent(new ValueEntry(seg2));
        } else {
            distributeRemainder(seg2, seg3, seg1, total, seg4);
            fireSegmentEvent(new ValueEntry(seg3));
        }
    }

    /**
     * Tries in order: two = one - three - four; three from one - four; four from one - three; a
     * remainder split from one - two; and last an even three-way split of one. The first positive
     * difference decides, e.g. one 10, three 3 and four 4 give two = 3.
     */
    private void balanceFive(Spacing one, Spacing two, Spacing three, Spacing four, Spacing fiveSeg) {
        double firstTwo = (one.defaultSpacing - three.defaultSpacing) - four.defaultSpacing;
        if (firstTwo > 0.0d) {
            two.defaultSpacing = firstTwo;
            fireSegmentEvent(new ValueEntry(two));
            return;
        }
        double firstThree = one.defaultSpacing - four.defaultSpacing;
        if (firstThree > 0.0d) {
            double secondThree = firstThree - two.defaultSpacing;
            if (secondThree > 0.0d) {
                three.defaultSpacing = secondThree;
            } else {
                distributeRemainder(two, three, four, firstThree, fiveSeg);
            }
            fireSegmentEvent(new ValueEntry(three));
            return;
        } else {
            double oneTwo = one.defaultSpacing - three.defaultSpacing;
            if (oneTwo > 0.0d) {
                double oneThree = oneTwo - two.defaultSpacing;
                if (oneThree > 0.0d) {
                    four.defaultSpacing = oneThree;
                } else {
                    distributeRemainder(two, four, three, oneTwo, fiveSeg);
                }
            } else {
                double oneTwo2 = one.defaultSpacing - two.defaultSpacing;
                if (oneTwo2 > 0.0d) {
                    distributeRemainder(three, four, two, oneTwo2, fiveSeg);
                } else {
                    roundSplit(one, two, three, four, 3);
                    fireSegmentEvent(new ValueEntry(two));
                    fireSegmentEvent(new ValueEntry(three));
                }
            }
        }
        fireSegmentEvent(new ValueEntry(four));
    }

    // Splits firstOne's spacing into three parts rounded to prec decimals; secondOne absorbs the rounding error.
    private void roundSplit(Spacing firstOne, Spacing secondOne, Spacing firstTwo, Spacing secondTwo, int prec) {
        double factor = Math.pow(10.0d, (double) prec);
        double unit = 1.0d / factor;
        double mid = (firstOne.defaultSpacing * factor) / 3.0d;
        double rounded = Math.round(mid);
        firstTwo.defaultSpacing = rounded / factor;
        secondTwo.defaultSpacing = firstTwo.defaultSpacing;
        // E.g. firstOne 1.0 with prec 3: mid 333.33 rounds to 333, so firstTwo and secondTwo get
        // 0.333 and secondOne 0.334, summing back to 1.0; at 2.0, mid 666.67 rounds to 667, giving
        // 0.667, 0.667 and 0.666.
        if (rounded < mid - 0.2d) {
            secondOne.defaultSpacing = firstTwo.defaultSpacing + unit;
        } else if (rounded > mid + 0.2d) {
            secondOne.defaultSpacing = firstTwo.defaultSpacing - unit;
        } else {
            secondOne.defaultSpacing = firstTwo.defaultSpacing;
        }
    }

    public final void splitAt(Spacing one, Spacing two, double total, int prec) {
        double factor = Math.pow(10.0d, (double) prec);
        // one gets half of total rounded to prec decimals and two the exact rest, so total 0.3335
        // with prec 3 gives 0.167 and 0.1665.
        one.defaultSpacing = Math.round((total * factor) / 2.0d) / factor;
        two.defaultSpacing = total - one.defaultSpacing;
    }

    /**
     * If seg1 exceeds exactly one of seg2, seg3 and seg4, the other two share the difference
     * through distributeRemainder, with that segment held fixed; if it exceeds none, two or all
     * three, seg1 is cut into thirds. E.g. 10 against 4, 12 and 15 exceeds only seg2, so seg3 and
     * seg4 share 6.
     */
    private void distributeByLargest(Spacing seg1, Spacing seg2, Spacing seg3, Spacing seg4, Spacing fifthSeg) {
        boolean firstGreatTwo = seg1.defaultSpacing > seg2.defaultSpacing;
        boolean firstGreatThree = seg1.defaultSpacing > seg3.defaultSpacing;
        boolean firstGreatFour = seg1.defaultSpacing > seg4.defaultSpacing;
        if (firstGreatTwo && !firstGreatThree && !firstGreatFour) {
            distributeRemainder(seg3, seg4, seg2, seg1.defaultSpacing - seg2.defaultSpacing, fifthSeg);
            fireSegmentEvent(new ValueEntry(seg4));
        } else if (firstGreatTwo || !firstGreatThree || firstGreatFour) {
            if (firstGreatTwo || firstGreatThree || !firstGreatFour) {
                roundSplit(seg1, seg2, seg3, seg4, 3);
                fireSegmentEvent(new ValueEntry(seg2));
                fireSegmentEvent(new ValueEntry(seg3));
                fireSegmentEvent(new ValueEntry(seg4));
                return;
            }
            distributeRemainder(seg2, seg3, seg4, seg1.defaultSpacing - seg4.defaultSpacing, fifthSeg);
            fireSegmentEvent(new ValueEntry(seg3));
        } else {
            distributeRemainder(seg4, seg2, seg3, seg1.defaultSpacing - seg3.defaultSpacing, fifthSeg);
            fireSegmentEvent(new ValueEntry(seg2));
        }
    }

    private void distributeRemainder(Spacing seg1, Spacing seg2, Spacing seg3, double total, Spacing fifthSeg) {
        // With fifthSeg as seg3, total is halved between seg1 and seg2. Otherwise one of them
        // copies seg3's spacing and the other takes the rest, seg2 taking the rest only if it is
        // fifthSeg: total 10, seg3 3 and fifthSeg seg2 give seg1 = 3 and seg2 = 7. If no rest is
        // left, total is halved.
        if (fifthSeg == seg3) {
            splitAt(seg1, seg2, total, 3);
        } else {
            double remainingSpace = total - seg3.defaultSpacing;
            if (remainingSpace > 0.0d) {
                boolean firsToFouth = fifthSeg == seg2;
                Spacing bigger = firsToFouth ? seg2 : seg1;
                Spacing smaller = firsToFouth ? seg1 : seg2;
                smaller.defaultSpacing = seg3.defaultSpacing;
                bigger.defaultSpacing = remainingSpace;
            } else {
                splitAt(seg1, seg2, total, 3);
            }
        }
        fireSegmentEvent(new ValueEntry(seg1));
    }

    private void distributeTail(Spacing seg1, Spacing seg2, Spacing seg3, Spacing fullSeg) {
        // seg3 takes what fullSeg leaves after seg1 and seg2, e.g. 10 - 3 - 4 = 3; if nothing is
        // left, fullSeg grows to the sum of the three.
        double spareSpace = (fullSeg.defaultSpacing - seg1.defaultSpacing) - seg2.defaultSpacing;
        if (spareSpace > 0.0d) {
            seg3.defaultSpacing = spareSpace;
            fireSegmentEvent(new ValueEntry(seg3));
            return;
        }
        fullSeg.defaultSpacing = seg1.defaultSpacing + seg2.defaultSpacing + seg3.defaultSpacing;
        fireSegmentEvent(new ValueEntry(fullSeg));
    }

    /**
     * twoFirst picks which of two and three is fitted first: it takes total minus the other's
     * spacing if positive. Otherwise the other one takes the rest, and if both fail distributeEven
     * takes over.
     */
    private void distributeOrdered(Spacing one, Spacing two, Spacing three, double total, boolean isHor, boolean twoFirst) {
        Spacing seg1 = twoFirst ? three : two;
        Spacing seg2 = twoFirst ? two : three;
        double remainingSpace = total - seg1.defaultSpacing;
        if (remainingSpace > 0.0d) {
            seg2.defaultSpacing = remainingSpace;
            fireSegmentEvent(new ValueEntry(seg2));
            return;
        }
        double spareSpace = total - seg2.defaultSpacing;
        if (spareSpace > 0.0d) {
            seg1.defaultSpacing = spareSpace;
            fireSegmentEvent(new ValueEntry(seg1));
            return;
        }
        distributeEven(one, two, three, total, isHor);
    }

    private void distributeEven(Spacing one, Spacing two, Spacing three, double total, boolean isHor) {
        double remainingSpace = total - one.defaultSpacing;
        // Unless isHor holds and one is smaller than total, total is halved between two and three;
        // otherwise two copies one and three takes the rest, e.g. total 10 and one 4 give 4 and 6.
        if (!isHor || remainingSpace <= 0.0d) {
            splitAt(two, three, total, 3);
        } else {
            two.defaultSpacing = one.defaultSpacing;
            three.defaultSpacing = remainingSpace;
        }
        fireSegmentEvent(new ValueEntry(two));
        fireSegmentEvent(new ValueEntry(three));
    }

    /**
     * space is four minus one. A non-positive space, or two and three both ranked above four,
     * resets four to the sum of one, two and three. Otherwise the rows of two, three and four pick
     * a helper; forVertical is passed on as isHor and chooses three or one as the identity segment
     * end.
     */
    public final void distributeSpan(Spacing one, Spacing two, Spacing three, Spacing four, boolean forVertical) {
        Spacing end = forVertical ? three : one;
        double space = four.defaultSpacing - one.defaultSpacing;
        if (space <= 0.0d || (three.rows > four.rows && two.rows > four.rows)) {
            four.defaultSpacing = one.defaultSpacing + two.defaultSpacing + three.defaultSpacing;
            fireSegmentEvent(new ValueEntry(four));
        } else if (four.rows == two.rows) {
            if (three.rows == two.rows) {
                distributeEven(one, two, three, space, forVertical);
                return;
            }
            double remainingSpace = space - three.defaultSpacing;
            if (remainingSpace > 0.0d) {
                two.defaultSpacing = one.defaultSpacing;
                fireSegmentEvent(new ValueEntry(two));
            }
            four.defaultSpacing = one.defaultSpacing + two.defaultSpacing + three.defaultSpacing;
            fireSegmentEvent(new ValueEntry(four));
        } else if (four.rows > two.rows) {
            if (three.rows == two.rows) {
                distributeWithTotal(space, one, two, three, end);
            } else if (three.rows <= two.rows) {
                distributeOrdered(one, two, three, space, forVertical, false);
            } else if (four.rows <= three.rows) {
                distributeTail(one, three, two, four);
            } else {
                distributeOrdered(one, two, three, space, forVertical, true);
            }
        } else {
            double remainingSpace2 = (four.defaultSpacing - one.defaultSpacing) - two.defaultSpacing;
            if (remainingSpace2 <= 0.0d) {
                four.defaultSpacing = one.defaultSpacing + two.defaultSpacing + three.defaultSpacing;
                fireSegmentEvent(new ValueEntry(four));
                return;
            } else if (three.rows == four.rows) {
                // With forVertical, three becomes half of one plus two rounded to three decimals,
                // e.g. 2 and 3 give 2.5; otherwise it copies two.
                three.defaultSpacing = forVertical ? (double) Math.round(500.0d * (one.defaultSpacing + two.defaultSpacing)) / 1000.0d : two.defaultSpacing;
                four.defaultSpacing = one.defaultSpacing + two.defaultSpacing + three.defaultSpacing;
                fireSegmentEvent(new ValueEntry(four));
            } else {
                three.defaultSpacing = remainingSpace2;
            }
            fireSegmentEvent(new ValueEntry(three));
        }
    }
}

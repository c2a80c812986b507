/*
 * Keeps eight segments of a layout consistent: the ones numbered 0, 2, 4 and 6 live in
 * leftSegments and 1, 3, 5 and 7 in rightSegments. isHorizontal checks a pending length for the
 * selected segment against related segments, onSelectionChanged adjusts the others after a segment
 * changes, and initPoints turns the current spacings into the points array. For even segments the
 * adjustment compares rows and keeps the sum of two spacings equal to the sum of the other two,
 * firing a segment event for each spacing it changes.
 */
package esign;

/**
 * Distributes eight segments, alternating between the left and the right
 * segment lists, and keeps dependent segments consistent when one changes.
 */
public final class PuzzleLayout extends SpanDistributor
{
   
   /**
    * Each left segment starts at 2.0. The first three right segments start at 1.333, 1.334 and
    * 1.333, which add up to 4.0, twice a left spacing. The second argument numbers the segment, so
    * vector position k holds segment 2k on the left and 2k+1 on the right.
    */
   public PuzzleLayout()
   {
      double span = 2.0;
      leftSegments.addElement(new Spacing(span, 0));
      rightSegments.addElement(new Spacing(1.333, 1));
      
      leftSegments.addElement(new Spacing(span, 2));
      rightSegments.addElement(new Spacing(1.334, 3));

      leftSegments.addElement(new Spacing(span, 4));
      rightSegments.addElement(new Spacing(1.333, 5));

      leftSegments.addElement(new Spacing(span, 6));
      rightSegments.addElement(new Spacing(7));

      count = 8;
   }

   /**
    * Checks whether the pending length fits the segments related to the
    * selected index.
    */
   @Override
   public final boolean isHorizontal()
   {
      // For segment 7 the pending length must be at least the spacing of each right segment at
      // positions 0 to 2 that has positive rows. For an even segment the other three left segments
      // are checked: if the first has positive rows, the pending length plus its spacing must
      // reach the other two where they have positive rows, e.g. 0.5 + 2.0 = 2.5 fails against 3.0.
      // Odd segments 1, 3 and 5 always pass.
      Spacing span1;
      Spacing span2;
      Spacing r1;
      Spacing r2;
      Spacing r3;
      double mpv;
      if (selectedIndex == 7)
      {
         r1 = (Spacing) rightSegments.elementAt(0);
         r2 = (Spacing) rightSegments.elementAt(1);
         r3 = (Spacing) rightSegments.elementAt(2);
         if (r1.rows > 0 && pendingLength < r1.defaultSpacing)
            return false;
         if (r2.rows > 0 && pendingLength < r2.defaultSpacing)
            return false;
         if (r3.rows > 0 && pendingLength < r3.defaultSpacing)
            return false;
      }
      else if (selectedIndex % 2 == 0)
      {
         if (selectedIndex == 0)
         {
            span1 = (Spacing) leftSegments.elementAt(1);
            span2 = (Spacing) leftSegments.elementAt(2);
            r3 = (Spacing) leftSegments.elementAt(3);
         }
         else if (selectedIndex == 2)
         {
            span1 = (Spacing) leftSegments.elementAt(0);
            span2 = (Spacing) leftSegments.elementAt(2);
            r3 = (Spacing) leftSegments.elementAt(3);
         }
         else if (selectedIndex == 4)
         {
            span1 = (Spacing) leftSegments.elementAt(3);
            span2 = (Spacing) leftSegments.elementAt(0);
            r3 = (Spacing) leftSegments.elementAt(1);
         }
         else
         {
            span1 = (Spacing) leftSegments.elementAt(2);
            span2 = (Spacing) leftSegments.elementAt(0);
            r3 = (Spacing) leftSegments.elementAt(1);
         }
         if (span1.rows > 0)
         {
            mpv = pendingLength + span1.defaultSpacing;
            if (span2.rows > 0 && mpv < span2.defaultSpacing)
               return false;
            if (r3.rows > 0 && mpv < r3.defaultSpacing)
               return false;
         }
      }
      return true;
   }

   /**
    * Row 0 of points spans from -uh to uh, where uh is half of segment 7's spacing; entries 2 and
    * 3 sit segment 1's spacing right of the left end, and 4 and 5 sit segment 5's spacing left of
    * the right end. Row 1 is centred on h1, the mean of segments 0 and 2. With both at 2.0,
    * entries 0 and 7 get -2.0, 3 and 4 get 2.0, and 1 and 2 get 0.0. Entries 5 and 6 lie segment
    * 6's spacing above -h1.
    */
   @Override
   public final void initPoints()
   {
      points = new double[2][8];

      double uh = getSegment(7).defaultSpacing / 2.0;
      double vw = getSegment(1).defaultSpacing;

      double h1 = (getSegment(0).defaultSpacing + getSegment(2).defaultSpacing)
            / 2.0;
      double tl = getSegment(0).defaultSpacing;
      double c1 = getSegment(5).defaultSpacing;
      double c2 = getSegment(6).defaultSpacing;

      points[0][6] = points[0][7] = uh;
      points[0][0] = points[0][1] = -uh;
      points[0][2] = points[0][3] = points[0][0] + vw;
      points[0][4] = points[0][5] = points[0][6] - c1;

      points[1][3] = points[1][4] = h1;
      points[1][0] = points[1][7] = -h1;
      points[1][1] = points[1][2] = points[1][0] + tl;
      points[1][5] = points[1][6] = points[1][0] + c2;
   }

   /**
    * Adjusts the dependent segments after the segment with the given index
    * has changed.
    * 
    * @param selectedIndex the index of the changed segment.
    * @see Spacing
    */
   @Override
   public final void onSelectionChanged(int selectedIndex)
   {
      // The switch uses the parameter, which hides the inherited selectedIndex field. Segments 0
      // to 6 with even numbers call rotate with their left position 0 to 3. Segments 1, 3 and 5
      // pass their own right segment to distributeSpan first, then the other two of the first
      // three, then the last. Segment 7 passes the last right segment first to distributeFour. Any
      // other index changes nothing.
      switch (selectedIndex)
      {
      case 0:
         rotate(0);
         break;
      case 1:
         distributeSpan((Spacing) rightSegments.elementAt(0),
               (Spacing) rightSegments.elementAt(2),
               (Spacing) rightSegments.elementAt(1),
               (Spacing) rightSegments.elementAt(3), true);
         break;
      case 3:
         distributeSpan((Spacing) rightSegments.elementAt(1),
               (Spacing) rightSegments.elementAt(0),
               (Spacing) rightSegments.elementAt(2),
               (Spacing) rightSegments.elementAt(3), false);
         break;
      case 2:
         rotate(1);
         break;
      case 5:
         distributeSpan((Spacing) rightSegments.elementAt(2),
               (Spacing) rightSegments.elementAt(0),
               (Spacing) rightSegments.elementAt(1),
               (Spacing) rightSegments.elementAt(3), true);
         break;
      case 4:
         rotate(2);
         break;
      case 6:
         rotate(3);
         break;
      case 7:
         distributeFour((Spacing) rightSegments.elementAt(3),
               (Spacing) rightSegments.elementAt(0),
               (Spacing) rightSegments.elementAt(1),
               (Spacing) rightSegments.elementAt(2));
         break;
      }
   }
   /**
    * Takes left segment i as the changed one and the other three as lp1, lp2 and lp3; for i = 1,
    * for example, they are positions 0, 3 and 2. The branch is chosen by comparing their rows.
    * Where two rows are equal, spacings are copied across directly. Otherwise the segments go to
    * placeThird or placeFourth, in an order set by which rows are larger.
    */
   public final void rotate(int i)
   {
      Spacing lpr = (Spacing) leftSegments.elementAt(i);
      Spacing lp1 = (Spacing) leftSegments.elementAt((5 - i) % 4);
      Spacing lp2 = (Spacing) leftSegments.elementAt((2 + i) % 4);
      Spacing lp3 = (Spacing) leftSegments.elementAt((3 - i) % 4);
      if (lp3.rows == lp1.rows)
      {
         if (lp2.rows == lp1.rows)
         {
            lp1.defaultSpacing = lp2.defaultSpacing = lp3.defaultSpacing = lpr.defaultSpacing;
            fireSegmentEvent(new ValueEntry(lp2));
         }
         else
         {
            lp3.defaultSpacing = lpr.defaultSpacing;
            lp1.defaultSpacing = lp2.defaultSpacing;
         }
         fireSegmentEvent(new ValueEntry(lp1));
         fireSegmentEvent(new ValueEntry(lp3));
      }
      else if (lp3.rows > lp1.rows)
      {
         if (lp2.rows == lp1.rows)
         {
            lp1.defaultSpacing = lp3.defaultSpacing;
            lp2.defaultSpacing = lpr.defaultSpacing;
            fireSegmentEvent(new ValueEntry(lp1));
            fireSegmentEvent(new ValueEntry(lp2));
         }
         else if (lp2.rows > lp1.rows)
         {
            if (lp2.rows < lp3.rows)
               placeThird(lpr, lp1, lp2, lp3);
            else
               placeThird(lpr, lp1, lp3, lp2);
         }
         else
            placeThird(lp3, lp2, lp1, lpr);
      }
      else
      {
         if (lp2.rows == lp3.rows)
         {
            lp2.defaultSpacing = lp1.defaultSpacing;
            lp3.defaultSpacing = lpr.defaultSpacing;
            fireSegmentEvent(new ValueEntry(lp2));
            fireSegmentEvent(new ValueEntry(lp3));
         }
         else if (lp2.rows > lp3.rows)
         {
            if (lp2.rows < lp1.rows)
               placeFourth(lpr, lp1, lp2, lp3, true);
            else
               placeThird(lp2, lp3, lp1, lpr);
         }
         else
            placeFourth(lpr, lp1, lp3, lp2, false);
      }
   }
   /**
    * Keeps lpr + lp1 = lp2 + lp3, solving for lp1 when the result is positive and otherwise for
    * lp2. For example, lpr 3, lp2 2 and lp3 2 give lp1 = 1. With lpr 5 the value is -1, so lp2
    * becomes 5 + lp1 - 2 instead.
    */
   private void placeThird(Spacing lpr, Spacing lp1, Spacing lp2, Spacing lp3)
   {
      double v = lp2.defaultSpacing + lp3.defaultSpacing - lpr.defaultSpacing;
      if (v > 0)
      {
         lp1.defaultSpacing = v;
         fireSegmentEvent(new ValueEntry(lp1));
      }
      else
      {
         lp2.defaultSpacing = lpr.defaultSpacing + lp1.defaultSpacing
               - lp3.defaultSpacing;
         fireSegmentEvent(new ValueEntry(lp2));
      }
   }

   /**
    * Keeps lpr + lp1 = lp2 + lp3 by solving first for lp3 and then for lp2, taking each only if
    * positive. For example, lpr 1, lp1 1, lp2 3 and lp3 0.5 give -1 for lp3, then lp2 = 1.5. If
    * neither is positive, lp2 and lp3 take lp1 and lpr, swapped when rev is false.
    */
   private void placeFourth(Spacing lpr, Spacing lp1, Spacing lp2, Spacing lp3,
         boolean rev)
   {
      double mv = lpr.defaultSpacing + lp1.defaultSpacing
            - lp2.defaultSpacing;
      if (mv > 0)
      {
         lp3.defaultSpacing = mv;
         fireSegmentEvent(new ValueEntry(lp3));
      }
      else
      {
         mv = lpr.defaultSpacing + lp1.defaultSpacing - lp3.defaultSpacing;
         if (mv > 0)
         {
            lp2.defaultSpacing = mv;
            fireSegmentEvent(new ValueEntry(lp2));
         }
         else
         {
            lp2.defaultSpacing = rev ? lp1.defaultSpacing : lpr.defaultSpacing;
            lp3.defaultSpacing = rev ? lpr.defaultSpacing : lp1.defaultSpacing;
            fireSegmentEvent(new ValueEntry(lp3));
         }
         fireSegmentEvent(new ValueEntry(lp2));
      }
   }
}

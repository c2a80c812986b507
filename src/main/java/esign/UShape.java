package esign;

/**
 * The U-shaped room of the shape wizard, eight segments, each the length of one edge of the
 * outline: the even ones run up and down (0 the left side, 2 the right side, 4 and 6 the inner
 * sides of the right and the left arm), the odd ones across (1 the bottom, 3 the top of the right
 * arm, 5 the inner bottom, 7 the top of the left arm). The arms and the inner bottom fill the
 * bottom, and the inner bottom is level, so a changed segment changes those that depend on it.
 */
public final class UShape extends SpanDistributor
{
   public UShape()
   {
      leftSegments.addElement(new Spacing(0));
      rightSegments.addElement(new Spacing(1));

      leftSegments.addElement(new Spacing(4.0, 2));
      rightSegments.addElement(new Spacing(1.333, 3));

      leftSegments.addElement(new Spacing(2.0, 4));
      rightSegments.addElement(new Spacing(1.334, 5));

      leftSegments.addElement(new Spacing(2.0, 6));
      rightSegments.addElement(new Spacing(1.333, 7));

      count = 8;
   }

   @Override
   public final boolean isHorizontal()
   {
      return true;
   }

   /**
    * Point i starts edge i: from the top of the left side down, across the bottom, up the right
    * side and round the inside back to the start.
    */
   @Override
   public final void initPoints()
   {
      double half = getSegment(1).defaultSpacing / 2.0;
      double bottom = getSegment(0).defaultSpacing / 2.0;
      double arm = bottom - getSegment(2).defaultSpacing;
      double inner = arm + getSegment(4).defaultSpacing;
      double right = half - getSegment(3).defaultSpacing;
      double left = right - getSegment(5).defaultSpacing;

      points = new double[][] {
            { -half, -half, half, half, right, right, left, left },
            { -bottom, bottom, bottom, arm, arm, inner, inner, inner - getSegment(6).defaultSpacing } };
   }

   @Override
   public final void onSelectionChanged(int segmentIndex)
   {
      switch (segmentIndex)
      {
      case 1:
         distributeFour((Spacing) rightSegments.elementAt(0), (Spacing) rightSegments.elementAt(1),
               (Spacing) rightSegments.elementAt(2), (Spacing) rightSegments.elementAt(3));
         break;
      case 3:
         distributeSpan((Spacing) rightSegments.elementAt(1), (Spacing) rightSegments.elementAt(3),
               (Spacing) rightSegments.elementAt(2), (Spacing) rightSegments.elementAt(0), true);
         break;
      case 5:
         distributeSpan((Spacing) rightSegments.elementAt(2), (Spacing) rightSegments.elementAt(1),
               (Spacing) rightSegments.elementAt(3), (Spacing) rightSegments.elementAt(0), false);
         break;
      case 7:
         distributeSpan((Spacing) rightSegments.elementAt(3), (Spacing) rightSegments.elementAt(1),
               (Spacing) rightSegments.elementAt(2), (Spacing) rightSegments.elementAt(0), true);
         break;
      default:
         balanceSides(segmentIndex / 2);
      }
   }

   /**
    * Keeps the inner bottom level: the left side less its arm's inner side equals the right side
    * less its own. The counterpart of the changed segment (the other side, or the other inner
    * side) takes the length that does so; where that leaves an arm without length, both sides and
    * both inner sides become alike, the inner sides half as long as the sides.
    */
   public final void balanceSides(int level)
   {
      Spacing changed = (Spacing) leftSegments.elementAt(level);
      Spacing counterpart = (Spacing) leftSegments.elementAt(level ^ 1);
      Spacing leftSide = (Spacing) leftSegments.elementAt(0);
      Spacing rightSide = (Spacing) leftSegments.elementAt(1);
      Spacing rightInner = (Spacing) leftSegments.elementAt(2);
      Spacing leftInner = (Spacing) leftSegments.elementAt(3);
      double length;
      if (level == 0)
         length = leftSide.defaultSpacing - leftInner.defaultSpacing + rightInner.defaultSpacing;
      else if (level == 1)
         length = rightSide.defaultSpacing - rightInner.defaultSpacing + leftInner.defaultSpacing;
      else if (level == 2)
         length = leftSide.defaultSpacing - rightSide.defaultSpacing + rightInner.defaultSpacing;
      else
         length = rightSide.defaultSpacing - leftSide.defaultSpacing + leftInner.defaultSpacing;
      double oldLength = counterpart.defaultSpacing;
      counterpart.defaultSpacing = length;
      if (length > 0.0 && leftInner.defaultSpacing < leftSide.defaultSpacing
            && rightInner.defaultSpacing < rightSide.defaultSpacing)
      {
         fireSegmentEvent(new ValueEntry(counterpart));
         return;
      }
      counterpart.defaultSpacing = oldLength;
      Spacing side = level < 2 ? changed : leftSide;
      Spacing inner = level < 2 ? leftInner : changed;
      if (level < 2)
         inner.defaultSpacing = side.defaultSpacing / 2.0;
      else
         side.defaultSpacing = inner.defaultSpacing * 2.0;
      leftSide.defaultSpacing = rightSide.defaultSpacing = side.defaultSpacing;
      leftInner.defaultSpacing = rightInner.defaultSpacing = inner.defaultSpacing;
      for (int i = 0; i < 4; i++)
      {
         if (i != level)
            fireSegmentEvent(new ValueEntry((Spacing) leftSegments.elementAt(i)));
      }
   }
}

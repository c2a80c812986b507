/*
 * Scrolls a container figure while a point lies near its edge. findContainer(root) gives the
 * figure, its bounds go into an IntRectangle, and the point counts only when it is inside that
 * rectangle but outside it after applyInsets with the Margins mask. canExposeUp answers only that
 * test and resets the timer. autoexpose shifts the figure's location by a step that grows with the
 * time since its previous call, so the scroll speed follows elapsed time rather than call rate.
 */
package esign;

public final class ViewportAutoexposeHelper extends NodeFinder
{
  private static final Margins defaultMask = new Margins(18);
  private long lastTime;
  private Margins exposureMask;

  public ViewportAutoexposeHelper(EdgeSource context)
  {
    super(context);
    lastTime = 0L;
    exposureMask = defaultMask;
  }

  public final boolean canExposeUp(IntPoint point)
  {
    lastTime = 0L;
    PointPairFigure figure = findContainer(root);
    IntRectangle rect = new IntRectangle();
    figure.applyTo(rect);
    figure.notifyModelChanged((SizeListener) rect);
    figure.getParent().removeBoundsListener((SizeListener) rect);
    if(rect.contains(point)
        && !rect.applyInsets(exposureMask).contains(point))
      return true;
    else
      return false;
  }

  public final boolean autoexpose(IntPoint point)
  {
    PointPairFigure figure = findContainer(root);
    IntRectangle rect = new IntRectangle();
    figure.applyTo(rect);
    figure.notifyModelChanged((SizeListener) rect);
    figure.getParent().removeBoundsListener((SizeListener) rect);
    if(!rect.contains(point) || rect.applyInsets(exposureMask).contains(point))
      return false;
    int step = 0;
    if(lastTime == 0L)
      lastTime = System.currentTimeMillis();
    long time;
    if((time = System.currentTimeMillis() - lastTime) > 0L)
    {
      // Calls under 3 ms apart give a step of 0 yet still reset the clock, while 30 ms since the
      // previous call gives a step of 10. The first call normally only starts the clock.
      step = (int)time / 3;
      lastTime = System.currentTimeMillis();
    }
    if(step == 0)
      return true;
    rect.applyInsets(exposureMask);
    int outcode = rect.outcode(point);
    IntPoint origin = figure.currentLocation();
    // Bit 4 raises y and takes priority over bit 1, which lowers it; likewise 0x10 raises x before
    // 8 lowers it.
    if((outcode & 4) != 0)
      origin.y += step;
    else
    if((outcode & 1) != 0)
      origin.y -= step;
    if((outcode & 0x10) != 0)
      origin.x += step;
    else
    if((outcode & 8) != 0)
      origin.x -= step;
    figure.setLocation(origin);
    return true;
  }

  @Override
  public final String toString()
  {
    return "ViewportAutoexposeHelper for: " + root;
  }
}

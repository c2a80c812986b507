/*
 * Zoom-out command: execute calls zoomOut on the inherited container, and accept ignores its zoom
 * argument and enables the command only when canZoomOut returns true.
 */
package esign;

/**
 * Zoom Out Action.
 */
public final class ZoomOutAction
  extends AbstractNamedItem
{
  public ZoomOutAction(ZoomController zc)
  {
    super(ActionIds.ZOOM_OUT, null, zc);
    commandName="org.eclipse.gef.zoom_out";
    setShortDescription(ActionIds.ZOOM_OUT_DESCRIPTION);
  }

  @Override
  public final void execute()
  {
    container.zoomOut();
  }

  public final void accept(double zoom)
  {
    setEnabled(container.canZoomOut());
  }
}

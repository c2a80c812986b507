/*
 * Action that zooms its controller in on execute and, on each accept call, enables itself only
 * while the controller can zoom further in.
 */
package esign;

public final class ZoomInAction extends AbstractNamedItem {

	public ZoomInAction(ZoomController zoomer) {
		super(ActionIds.zoomInText, null, zoomer);
		setShortDescription(ActionIds.zoomInDescription);
		commandName = "org.eclipse.gef.zoom_in";
	}

	@Override
	public final void execute() {
		container.zoomIn();
	}

	public final void accept(double zoom) {
		setEnabled(container.canZoomIn());
	}
}

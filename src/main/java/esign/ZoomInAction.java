package esign;

public final class ZoomInAction extends AbstractNamedItem {

	public ZoomInAction(ZoomController zoomer) {
		super(ActionIds.zoomInText, null, zoomer);
		setDescription(ActionIds.zoomInDescription);
		id = "org.eclipse.gef.zoom_in";
	}

	@Override
	public final void execute() {
		zoomController.zoomIn();
	}

	public final void accept(double zoom) {
		// The zoom argument is ignored; the enabled state just follows canZoomIn().
		setEnabled(zoomController.canZoomIn());
	}
}

/*
 * Root edit part of a diagram: it builds the root figure and the nested layer tree, and it finds
 * layers by name. The tree holds Scalable Layers (the Grid Layer, Printable Layers with the
 * Primary and Connection layers, and Scaled Feedback), then the Handle, Feedback and Guide layers.
 * Both layer containers are built lazily by their getters, and the constructor triggers this
 * through the zoom policy. Between beginEdit and cancelEdit, the grid follows the figure's
 * SnapToGrid properties through a change listener.
 */
package esign;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final
class DiagramEditPart extends PageHost implements KeyedProvider {
	/**
	 * Set only by createNode; until then resolve returns null for every key.
	 */
	private IndexedContainer layers;
	private IndexedContainer printableLayers;
	private ZoomedView scaledLayers;
	/**
	 * Redraws the grid when any of the three SnapToGrid properties changes; other property changes
	 * are ignored.
	 */
	private PropertyChangeListener snapListener
		= new PropertyChangeListener() {
		public final void propertyChange(PropertyChangeEvent ee) {
			String key = ee.getPropertyName();
			if (
			key.equals("SnapToGrid.GridOrigin") ||
				key.equals("SnapToGrid.GridSpacing") ||
				key.equals("SnapToGrid.isVisible")) {
				refreshGrid();
			}
		}
	};
	/**
	 * Published on the figure under the ZoomController class string while editing is active, and
	 * cleared again in cancelEdit.
	 */
	public ZoomController gridSnapPolicy;

	public DiagramEditPart() {
		super();
		// The root part's model is its key, under which the viewer's registry holds it.
		setContent(getKey());
		// Calling getScaledLayers here creates the scaled layers and the printable layers, so both
		// exist before any lookup.
		gridSnapPolicy = new ZoomController(
			(ZoomedView) getScaledLayers(),
			(PointPairFigure) getPrimary()
		);
	}
	@Override
	public final DrawingSurface createNode() {
		// create root figure container
		PointPairFigure oo = createRootContainer();
		layers = new IndexedContainer();
		addDefaultLayers(layers);
		oo.setTarget(layers);
		return oo;
	}
	public final GridView createGridLayer() {
		return new GridView();
	}
	/**
	 * The handle layer always reports a zero size, so it never enlarges the layout. The feedback
	 * layer's size is the union of the selection bounds of every scaled child.
	 */
	public final void addDefaultLayers(IndexedContainer p) {
		p.addLayer(getScaledLayers(), "Scalable Layers");
		p.addLayer(
			new PickContainer() {
				@Override
				public final Dimension2 getSizeAt(int x, int y) {
					return new Dimension2();
				}
			},
			"Handle Layer"
		);
		// Each call to getSizeAt rebuilds the union from the current scaled children, so the size
		// follows selection changes without keeping any cache.
		p.addLayer(
			new PickContainer() {
				{
					// Feedback is shown here but takes no mouse events.
					setEnabled(false);
				}
				@Override
				public final Dimension2 getSizeAt(int x, int y) {
					IntRectangle out = new IntRectangle();
					for (int i = 0; i < scaledLayers.getChildren().size(); i++) {
						out.union(
							((DrawingSurface)
								scaledLayers.getChildren().get(i)
								).getSelection()
						);
					}
					return out.getSize();
				}
			},
			"Feedback Layer"
		);
		p.addLayer(new LayoutWithValues(), "Guide Layer");
	}
	/**
	 * The Primary Layer lays out its children with a BoundsCollector; the Connection Layer starts
	 * at 5 by 5.
	 */
	public final IndexedContainer createPrimaryLayers() {
		IndexedContainer oo = new IndexedContainer();
		PickContainer xx = new PickContainer();
		xx.setLayoutManager(new BoundsCollector());
		oo.addLayer(xx, "Primary Layer");
		IndexedEventHandler connection = new IndexedEventHandler();
		connection.setSize(new Dimension2(5, 5));
		oo.addLayer(connection, "Connection Layer");
		return oo;
	}
	public final ZoomedView createScaledLayers() {
		ZoomedView oo = new ZoomedView();
		oo.addLayer(createGridLayer(), "Grid Layer");
		oo.addLayer(
			getPrintableLayers(),
			"Printable Layers"
		);
		// Mirrors the unscaled feedback layer but sits inside the zoomed view, so its contents are
		// scaled with the diagram.
		oo.addLayer(
			new PickContainer() {
				{
					setEnabled(false);
				}
				@Override
				public final Dimension2 getSizeAt(int x, int y) {
					IntRectangle out = new IntRectangle();
					for (int i = 0; i < scaledLayers.getChildren().size(); i++) {
						out.union(
							((DrawingSurface)
								scaledLayers.getChildren().get(i)).getSelection()
						);
					}
					return out.getSize();
				}
			},
			"Scaled Feedback Layer"
		);
		return oo;
	}
	public final PointPairFigure createRootContainer() {
		return new PointPairFigure(true);
	}
	/**
	 * A new autoexpose helper is created on every request; all other adapter types go to the
	 * superclass.
	 */
	@Override
	public final Object getAdapter(Class aa) {
		if (aa == ViewportAutoexposeHelper.class) {
			return new ViewportAutoexposeHelper(
				this
				);
		} else {
			return super.getAdapter(aa);
		}
	}
	@Override
	public final DrawingSurface getTarget() {
		return resolve("Primary Layer");
	}
	/**
	 * Every model gets a PlaceholderShape; the attribute holder argument is not read.
	 */
	@Override
	public final SubTool createLayer(AttributeHolder dd) {
		return new PlaceholderShape();
	}
	/**
	 * Search order is scaled layers, then printable layers, then top-level layers, and the first
	 * non-null match wins. For example, "Primary Layer" is found in the printable layers.
	 */
	@Override
	public final DrawingSurface resolve(Object key) {
		DrawingSurface dd;
		if (layers == null) return null;
		if ((dd = scaledLayers.getFigureFor(key)) != null) return dd;
		if ((dd = printableLayers.getFigureFor(key)) != null) return dd;
		return layers.getFigureFor(key);
	}
	public final Object getKey() {
		return KeyedProvider.lookupKey;
	}
	public final IndexedContainer getPrintableLayers() {
		if (printableLayers == null) printableLayers = createPrimaryLayers();
		return printableLayers;
	}
	public final IndexedContainer getScaledLayers() {
		if (scaledLayers == null) scaledLayers = createScaledLayers();
		return scaledLayers;
	}
	/**
	 * Visibility defaults to false when the isVisible property is absent. Origin and spacing are
	 * passed as found, including null.
	 */
	public final void refreshGrid() {
		GridView grid = (GridView) resolve("Grid Layer");
		Boolean bv;
		boolean vv = false;
		if ((bv = (Boolean) getFigure().getProperty(
			"SnapToGrid.isVisible")) != null) vv = bv.booleanValue();
		grid.setSpacing(
			(IntPoint) getFigure().getProperty("SnapToGrid.GridOrigin")
		);
		grid.setCellSize(
			(Dimension2) getFigure().getProperty("SnapToGrid.GridSpacing")
		);
		grid.setVisible(vv);
	}
	/**
	 * The listener is attached and the grid refreshed only when a Grid Layer can be resolved.
	 */
	@Override
	public final void beginEdit() {
		super.beginEdit();
		getFigure().setProperty(
			ZoomController.class.toString(),
			gridSnapPolicy
		);
		if (resolve("Grid Layer") != null) {
			getFigure().addChangeListener(snapListener);
			refreshGrid();
		}
	}
	@Override
	public final void cancelEdit() {
		// The listener is removed before the superclass runs, so no grid refresh fires during
		// teardown.
		getFigure().removeChangeListener(snapListener);
		super.cancelEdit();
		getFigure().setProperty(
			ZoomController.class.toString(), null
		);
	}
}

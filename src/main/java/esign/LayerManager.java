/*
 * Builds the editor's layer stack: a lazily created zoomable group with grid, printable and
 * scaled-feedback layers, topped by handle, feedback and guide layers. Layer lookups try the
 * zoomable group first, and the zoom controller is published as a figure property only between
 * beginEdit and cancelEdit.
 */
package esign;

/**
 * Root part that provides the layers for the editor and the scalable layer group.
 *
 */
public final class LayerManager extends GridRootPart {
    private ZoomNode layerGroup;
    public ZoomController layerRegistry;

    public LayerManager() {
        // getLayerGroup creates the group on its first call, so the controller holds the same
        // object later returned by getLayerGroup.
        layerRegistry = new ZoomController((ScalableFigure) getLayerGroup(), (PointPairFigure) getPrimary());
    }

    @Override
    public final void addLayers(IndexedContainer rootLayer) {
        rootLayer.addLayer(getLayerGroup(), "Scalable Layers");

        rootLayer.addLayer(new SelectableNode(), "Handle Layer");
        // Both feedback layers are created disabled.
        rootLayer.addLayer(new SelectableNode() {{
            setEnabled(false);
        }}, "Feedback Layer");
        rootLayer.addLayer(new LayoutWithValues(), "Guide Layer");
    }

    public final ZoomNode buildLayerGroup() {
        ZoomNode group = new ZoomNode();
        group.addLayer(newGridLayer(), "Grid Layer");
        group.addLayer(getPrintableLayers(), "Printable Layers");
        group.addLayer(new SelectableNode() {{
            setEnabled(false);
        }}, "Scaled Feedback Layer");
        return group;
    }

    @Override
    public final DrawingSurface resolve(Object key) {
        // Keys the zoomable group knows resolve to its layers; all others fall back to the parent
        // part.
        PickContainer layer = layerGroup.getFigureFor(key);
        if (layer != null)
            return layer;
        return super.resolve(key);
    }

    public final IndexedContainer getLayerGroup() {
        if (layerGroup == null)
            layerGroup = buildLayerGroup();
        return layerGroup;
    }

    @Override
    public final void beginEdit() {
        super.beginEdit();
        getFigure().setProperty(ZoomController.class.toString(), layerRegistry);
    }

    @Override
    public final void cancelEdit() {
        super.cancelEdit();
        getFigure().setProperty(ZoomController.class.toString(), null);
    }
}

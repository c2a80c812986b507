package esign;

/**
 * Root part that provides the layers for the editor and the scalable layer group.
 *
 */
public final class LayerManager extends GridRootPart {
    private ZoomNode layerGroup;
    public ZoomController layerRegistry;

    public LayerManager() {
        // getLayerGroup builds the scalable layer group on first call, so it exists before the
        // ZoomController is created.
        layerRegistry = new ZoomController((ScalableFigure) getLayerGroup(), (PointPairFigure) getPointPairFigure());
    }

    @Override
    public final void addLayers(IndexedContainer rootLayer) {
        rootLayer.addLayer(getLayerGroup(), "Scalable Layers");

        rootLayer.addLayer(new SelectableNode(), "Handle Layer");
        // Feedback drawn here cannot be selected.
        rootLayer.addLayer(new SelectableNode() {{
            setSelectable(false);
        }}, "Feedback Layer");
        rootLayer.addLayer(new LayoutWithValues(), "Guide Layer");
    }

    public final ZoomNode buildLayerGroup() {
        ZoomNode group = new ZoomNode();
        group.addLayer(newGridLayer(), "Grid Layer");
        group.addLayer(getPrintableLayers(), "Printable Layers");
        group.addLayer(new SelectableNode() {{
            setSelectable(false);
        }}, "Scaled Feedback Layer");
        return group;
    }

    @Override
    public final DrawingSurface resolve(Object key) {
        // Layers in the scalable group take precedence over those the superclass resolves.
        PickContainer layer = layerGroup.findLayer(key);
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
    public final void onActivate() {
        super.onActivate();
        // The zoom controller is published under its class name only while the part is active and
        // removed on deactivation.
        properties.setProperty(ZoomController.class.toString(), layerRegistry);
    }

    @Override
    public final void onDeactivate() {
        super.onDeactivate();
        properties.setProperty(ZoomController.class.toString(), null);
    }
}

/*
 * Builds a viewer root whose figure holds a stack of named layers: grid, printable, handle,
 * feedback and guide. The printable layers are a nested container with the primary and connection
 * layers. resolve searches the root layers first and then the printable ones. beginEdit attaches a
 * listener that redraws the grid when snap-to-grid properties change, and cancelEdit detaches it.
 */
package esign;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A graphical viewer root that provides grid layers and handle management as well as viewport autoexposure.
 *
 */
public class GridRootPart extends PageHost implements KeyedProvider {
  /**
   * Null until createNode runs, and until then resolve returns null for every name.
   */
  private IndexedContainer layers;          // root layer container
  private IndexedContainer printableLayers; // nested primary layers that get printed
  
  public GridRootPart() {
    // The root part's model is its key, under which the viewer's registry holds it.
    setContent(getKey());
  }

  /**
   * Only the three snap-to-grid property names trigger a grid refresh; every other change is
   * ignored.
   */
  private PropertyChangeListener gridListener = new PropertyChangeListener() {
  	public final void propertyChange(PropertyChangeEvent pce) {
    	String property = pce.getPropertyName();
    	if (property.equals("SnapToGrid.GridOrigin") || property.equals("SnapToGrid.GridSpacing") || property.equals("SnapToGrid.isVisible"))
      		updateGridLayer();
  	}
	};
  
  @Override
  public final DrawingSurface createNode() {
    PointPairFigure figure = new PointPairFigure(true);
    layers = new NotifyingContainerNode();
    // The layers are filled before the figure gets them as its target.
    addLayers(layers);
    figure.setTarget(layers);
    return figure;
  }
  
  public final GridView newGridLayer() { 
  	return new GridView(); 
  }
  
  /**
   * Adds the various layer containers to the given container.
   */
  public void addLayers(IndexedContainer layers) {
   	// Layers are added in the order listed: grid, printable, handle, feedback and guide. The
   	// feedback layer is hidden at creation by an instance initializer.
   	layers.addLayer(newGridLayer(), "Grid Layer");
  	layers.addLayer(getPrintableLayers(), "Printable Layers");
  	layers.addLayer(new SelectableNode(), "Handle Layer");
  	layers.addLayer(new SelectableNode() {{ setVisible(false); }}, "Feedback Layer");
  	layers.addLayer(new LayoutWithValues(), "Guide Layer");
  }
  
  public final IndexedContainer createPrimaryLayers() {
    NotifyingContainerNode layers = new NotifyingContainerNode();
    layers.addLayer(new SelectableNode(), "Primary Layer");
    layers.addLayer(new IndexedEventHandler(), "Connection Layer");
    return layers;
  }
  
  @Override
  public final Object getAdapter(Class key) {
  	if (key == ViewportAutoexposeHelper.class)
    	return new ViewportAutoexposeHelper(this);
  	else
    	return super.getAdapter(key);
  }
  
  // The printable layers container holds the primary layer.
  @Override
  public final DrawingSurface getTarget() { 
  	// "Primary Layer" sits inside the printable layers, so resolve finds it only on its fallback
  	// search.
  	return resolve("Primary Layer"); 
  }
  
  @Override
  public final SubTool createLayer(AttributeHolder createRequest) {
    return new PlaceholderShape();
  }
  
  @Override
  public DrawingSurface resolve(Object layerName) {
  	if (layers == null)
    	return null;
  	
  	// Root layers take precedence over a printable layer with the same name.
  	PickContainer layer = layers.getFigureFor(layerName);
  	if (layer != null)
    	return layer;
  	
  	if (printableLayers == null)
    	return null;
  	else
    	return printableLayers.getFigureFor(layerName);
  	
  }

  public final Object getKey() { 
  	return KeyedProvider.lookupKey; 
  }

  public final IndexedContainer getPrintableLayers() {
    // Created lazily and then reused, so addLayers and resolve see the same container.
    if (printableLayers == null)
      printableLayers = createPrimaryLayers();
    return printableLayers;
  }

  public final void updateGridLayer() {
    GridView layer = (GridView)resolve("Grid Layer");
    // The grid stays hidden when the visibility property has never been set.
    boolean visible = false;
    Boolean bool = (Boolean)getFigure().getProperty("SnapToGrid.isVisible");
    if (bool != null) 
    	visible = bool.booleanValue();
    layer.setSpacing((IntPoint)getFigure().getProperty("SnapToGrid.GridOrigin"));
    layer.setCellSize((Dimension2)getFigure().getProperty("SnapToGrid.GridSpacing"));
    layer.setVisible(visible);
  }
  
  @Override
  public void beginEdit() {
    super.beginEdit();
    // The listener is attached only when a grid layer exists, and cancelEdit removes it either
    // way.
    if (resolve("Grid Layer") != null) {
      getFigure().addChangeListener(gridListener);
      updateGridLayer();
    }
  }
  
  @Override
  public void cancelEdit() {
    getFigure().removeChangeListener(gridListener);
    super.cancelEdit();
  }
}

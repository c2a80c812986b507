/*
 * Callback that receives the DrawingSurface layer that has changed.
 */
package esign;

public interface LayerListener {

    public void onLayerChanged(final DrawingSurface layer);
}

/*
 * Callback interface that hands a listener the new viewer scale as a double.
 */
package esign;

public interface ViewerScaleListener {

  public void viewerScaleChanged(double newScale);
}

/*
 * Keeps one Dimension2 from the subclass's computeResult and returns it for range requests.
 * Adding, updating or removing a node clears it, so the next request recomputes. getResult and
 * getLocalBounds both return the surface model's size, or an empty Dimension2 when the surface has
 * no model.
 */
package esign;

public abstract class CachedEvaluator implements NodeStore {
   public CachedEvaluator() {
      enabled = false;
   }

   public final Dimension2 getResult(DrawingSurface doc) {
      if(doc.getModel() == null)
         return new Dimension2();
      else
         return doc.getModel().getSize(doc);
   }

   public Object findNode(DrawingSurface doc) {
      return null;
   }

   public void addNode(DrawingSurface doc) {
      clearAll();
   }

   public void updateNode(DrawingSurface doc, Object oldNode) {
      onRemoved(doc);
   }

   public final void onRemoved(DrawingSurface doc) {
      clearAll();
   }

   // Computes the result once and reuses it until the cache is cleared.
   public Dimension2 getRangeCopy(DrawingSurface doc, int start, int end) {
      // The start and end of the call that fills the cache decide the result. Later calls get that
      // same object whatever range they pass.
      if(cachedResult == null)
         cachedResult = computeResult(doc, start, end);
      return cachedResult;
   }

   public Dimension2 getRange(DrawingSurface doc, int start, int end) {
      return getRangeCopy(doc, start, end);
   }

   public void clearAll() {
      cachedResult = null;
   }

   public boolean enabled;
   public Dimension2 cachedResult;

   public abstract Dimension2 computeResult(DrawingSurface doc, int i, int j);

   /**
    * The size the surface's border needs, or none without a border.
    */
   public final Dimension2 getLocalBounds(DrawingSurface doc) {
      if(doc.getModel() == null)
         return new Dimension2();
      return doc.getModel().getSize(doc);
   }
}

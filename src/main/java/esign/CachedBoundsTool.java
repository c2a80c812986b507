/*
 * Keeps two size-keyed caches: getRange memoizes computeResult2, which by default goes through
 * getRangeCopy and the superclass's cachedResult. Each cache is dropped when width or height
 * differ from the size it last recorded and the matching shouldInvalidate hook agrees, and
 * clearAll drops both.
 */
package esign;

public abstract class CachedBoundsTool extends CachedEvaluator {
   private Dimension2 cachedResult2 = null;
   /**
    * Both keys start at -1 so the first non-negative size counts as a change.
    */
   private Dimension2 cachedInput = new Dimension2(-1, -1);
   private Dimension2 lastInput = new Dimension2(-1, -1);

   public Dimension2 computeResult2(DrawingSurface surface, int width, int height) {
      return this.getRangeCopy(surface, width, height);
   }

   @Override
   public final Dimension2 getRange(DrawingSurface surface, int width, int height) {
      // The non-short-circuit | runs both checks; when the hooks return false the recorded size
      // stays and the old result is reused.
      boolean changed = (this.lastInput.width != width && this.shouldInvalidateX(surface)) | (this.lastInput.height != height && this.shouldInvalidateY(surface));
      if (changed) {
         this.cachedResult2 = null;
         this.lastInput.width = width;
         this.lastInput.height = height;
      }

      if (this.cachedResult2 == null) {
         this.cachedResult2 = this.computeResult2(surface, width, height);
      }

      return this.cachedResult2;
   }

   @Override
   public final Dimension2 getRangeCopy(DrawingSurface surface, int width, int height) {
      boolean changed = (this.cachedInput.width != width && this.shouldInvalidateX(surface)) | (this.cachedInput.height != height && this.shouldInvalidateY(surface));
      if (changed) {
         super.cachedResult = null;
         this.cachedInput.width = width;
         this.cachedInput.height = height;
      }

      return super.getRangeCopy(surface, width, height);
   }

   @Override
   public final void clearAll() {
      this.cachedResult2 = null;
      super.clearAll();
   }

   public boolean shouldInvalidateX(DrawingSurface surface) {
      return true;
   }

   public boolean shouldInvalidateY(DrawingSurface surface) {
      return true;
   }
}

/*
 * Edit part exposing primary and target surfaces, item and secondary lists, and a connect call
 * that links a part to a surface with an extra object.
 */
package esign;

import java.util.List;

public interface EdgeSource extends EditPart {

   public abstract DrawingSurface getPrimary();

   public abstract List getItems();

   public abstract List getSecondaries();

   public abstract DrawingSurface getTarget();

   public abstract void connect(EditPart part, DrawingSurface doc, Object obj);
}

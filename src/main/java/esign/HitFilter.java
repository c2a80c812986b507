/*
 * Single-method predicate that accepts or rejects a RouteableFigure.
 */
package esign;

public interface HitFilter {
  
  public boolean accepts(RouteableFigure xGraphic);

}

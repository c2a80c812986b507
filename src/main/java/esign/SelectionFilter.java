package esign;

/**
 * Interface für Filterung von Knoten.
 */
public interface SelectionFilter {
  /**
   * @param pValue
   * @return akzeptieren
   */
  boolean accepts(DrawingSurface pValue);
}

package esign;

/**
 * Interface für Filterung von Knoten.
 */
public interface NodeFilter {
  /**
   * @param pValue
   * @return akzeptieren
   */
  boolean accepts(DrawingSurface pValue);
}

package esign;

/**
 * Interface, um das Model eines Objekts abfragbar zu machen.
 */
public abstract interface ModelProvider
  extends Adaptable
{
  /**
   * Returns the Model belonging to this object.
   */
  public abstract Model getModel();
}

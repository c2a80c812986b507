/*
 * Command that uses a parent point as its element and builds its value once from its
 * ClassInstantiator.
 */
package esign;

public final class CreateChildCommand extends AttributeHolder implements ElementProvider {
  public Dimension2 location;
  public IntPoint parent;
  public ClassInstantiator source;

  public CreateChildCommand() {
    value = "create child";
  }

  public final IntPoint getElement() {
    return parent;
  }

  private Object cachedValue;

  public final Object getValue() {
    // The value is created lazily; a null result is tried again on the next call.
    if(cachedValue == null) {
      cachedValue = source.create();
    }
    return cachedValue;
  }

  public final Object getSourceData() {
    return source.type;
  }
}

/*
 * Command that puts a value into an ObjectStore under a target key and can restore the earlier
 * state. Activation records whether the key existed and what it held, unwrapping ObjectStore
 * values to their item on both sides, then stores the new value. Deactivation writes the saved
 * value back, unless the put created the key.
 */
package esign;

import java.text.MessageFormat;

public final class ValueBinding extends NamedNode {
  public Object target;
  public Object value;
  public Object savedValue;
  public ObjectStore owner;
  public boolean created;
  
  /**
   * Constructor.
   */
  public ValueBinding() {
    super(""); //$NON-NLS-1$
  }
  
  /**
   * Constructor.
   * 
   * @param pValue
   */
  public ValueBinding(final String pValue) {
    // The display name is the registry's binding pattern filled with the value and then trimmed.
    super(MessageFormat.format(Registry.bindingNameFormat,pValue).trim());
  }
  
  /* (non-Javadoc)
   * @see esign.NamedNode#isEnabled()
   */
  @Override
  public final boolean isEnabled() {
    return true;
  }
  
  /* (non-Javadoc)
   * @see esign.NamedNode#execute()
   */
  @Override
  public final void onActivate() {
    final boolean contains = this.owner.contains(this.target);
    
    this.savedValue = this.owner.resolve(this.target);
    
    if(this.savedValue instanceof ObjectStore) {
      this.savedValue = ((ObjectStore)this.savedValue).getItem();
    }
    
    if(this.value instanceof ObjectStore) {
      this.value = ((ObjectStore)this.value).getItem();
    }
    
    this.owner.put(this.target,this.value);
    // created is true only when the key was absent before the put and present after it. A newly
    // added key counts as created, while an overwritten key does not.
    this.created = !contains && this.owner.contains(this.target);
    
    if(this.created) {
      this.savedValue = null;
    }
  }
  
  /* (non-Javadoc)
   * @see esign.NamedNode#activate()
   */
  @Override
  public final void activate() {
    this.onActivate();
  }
  
  /* (non-Javadoc)
   * @see esign.NamedNode#deactivate()
   */
  @Override
  public final void onDeactivate() {
    if(this.created) {
      // A binding that created its key leaves it in place on deactivate instead of removing it.
      return;
    }
    
    this.owner.put(this.target,this.savedValue);
  }
}

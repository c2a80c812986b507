package esign;

public abstract class AbstractElement implements Gesture {

   /**
    * The owning {@link EditPart}.
    */
   public EditPart owner;

   /**
    * Default hooks do nothing; subclasses override only the ones they need.
    */
   public void begin() {
   }

   public void end() {
   }

   public void enter(AttributeHolder context) {
   }

   public void exit(AttributeHolder context) {
   }

   public NamedNode getPlacement(AttributeHolder context) {
      return null;
   }

   public EditPart getAnchor(AttributeHolder context) {
      return null;
   }

   /**
    * Called to specify the {@link EditPart} that owns this instance.
    * 
    * @param owner the owning {@link EditPart}.
    */
   public final void attach(EditPart owner) {
      this.owner = owner;
   }

   public void update(AttributeHolder context) {
   }

   public void release(AttributeHolder context) {
   }

   @Override
   public final String toString() {
      // Requires attach to have been called first. Example: class esign.Foo prints as the owner
      // followed by ".Foo".
      String name = getClass().getName(), simpleName = name.substring(name
            .lastIndexOf('.') + 1);
      return owner.toString() + "." + simpleName;
   }

   public boolean isActive(AttributeHolder context) {
      return false;
   }
}

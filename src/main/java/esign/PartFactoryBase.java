package esign;

 /**
  * Has a single abstract method, so a lambda can implement it.
  */
 public interface PartFactoryBase {

    /**
     * Create edit part
     * @param parent Parent edit part
     * @param model Edit part model
     * @return Edit part
     */
    public EditPart apply(EditPart parent, Object model);

}

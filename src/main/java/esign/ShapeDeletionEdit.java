package esign;

/**
 * Deletes the specified shape from the specified layer when performed and
 * restores the shape to the layer when undone.
 */
public final class ShapeDeletionEdit extends NamedNode {

   /**
    * Undoable edit. activate removes the shape and onDeactivate puts it back.
    */
   private final AbstractShape shape;
   private final ContainerNode2 layer;
   private int shapeIndex = -1;
   private boolean shapeInLayer;

   /**
    * Creates a new ShapeDeletionEdit
    */
   public ShapeDeletionEdit( ContainerNode2 layer, AbstractShape shape ){

      super();

      if ( layer == null || shape == null )
         throw new IllegalArgumentException();

      this.name = "shape deletion";
      this.layer = layer;
      this.shape = shape;

   }

   /**
    * Returns whether the shape was removed from the layer
    */
   @Override
   public final boolean isVisible(){
      return shapeInLayer;
   }

   @Override
   public final void onActivate(){
      this.activate();
   }

   /**
    * Deletes the shape from its layer
    */
   @Override
   public final void activate(){
      // The index is read before removal so the shape can return to the same position. It is -1
      // when the shape was not a child.
      this.shapeIndex = this.layer.children.indexOf( this.shape );
      this.shapeInLayer = this.layer.removeChild( this.shape );
   }

   /**
    * Restores the shape to its former position in the layer
    */
   @Override
   public final void onDeactivate(){
      // Re-adds the shape only if activate actually removed it.
      if ( this.shapeInLayer )
         this.layer.addChild( this.shape, this.shapeIndex );
   }

}

package esign;

/**
 * The tree view's part for a shape of the diagram editor, as its part factory ItemFactory makes it.
 */
public final class PhotoEditPart extends TreeItemBase {
   public PhotoEditPart(AbstractShape shape) {
      super(shape);
   }
}

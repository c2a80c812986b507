/*
 * Deletes a child shape through a ShapeDeletionEdit on its parent's model and falls back to the
 * inherited deletion for other models.
 */
package esign;

public final class ObjectFactory extends ChildrenCommand {
  @Override
  public final NamedNode onDelete(HandleList handles) {
    Object furniture = owner.getParent().getModel2();
    Object object = owner.getModel2();
    if (object instanceof AbstractShape) {
      return new ShapeDeletionEdit((ContainerNode2) furniture, (AbstractShape) object);
    }
    return super.onDelete(handles);
  }
}

package esign;

public final class ObjectFactory extends ChildrenCommand {
  @Override
  public final NamedNode onDelete(HandleList handles) {
    Object furniture = target.getOwner().getNode();
    Object object = target.getSubject();
    if (object instanceof AbstractShape) {
      return new ShapeDeletionEdit((ContainerNode2) furniture, (AbstractShape) object);
    }
    return super.onDelete(handles);
  }
}

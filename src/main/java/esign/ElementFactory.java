package esign;

/**
 * Each command takes the item location, the owner's element cast to Diamond, and the item index.
 * Create and move also set the model anchor to that location before returning.
 */
public final class ElementFactory extends BendpointTool
{
    @Override
    public final NamedNode createBendpointCommand(IndexedItem indexedItem)
    {
        RepositoryStorage repositoryStorage = new RepositoryStorage();
        IntPoint intPoint = indexedItem.location;
        Connection2 connection2 = this.getModel();
        connection2.setAnchor(intPoint);
        repositoryStorage.location = intPoint;
        repositoryStorage.diamond = (Diamond) indexedItem.owner.getElement();
        repositoryStorage.index = indexedItem.index;
        return (repositoryStorage);
    }

    @Override
    public final NamedNode moveBendpointCommand(IndexedItem indexedItem)
    {
        PaintSaver paintSaver = new PaintSaver();
        IntPoint intPoint = indexedItem.location;
        Connection2 connection2 = this.getModel();
        connection2.setAnchor(intPoint);
        paintSaver.location = intPoint;
        paintSaver.diamond = (Diamond) indexedItem.owner.getElement();
        paintSaver.index = indexedItem.index;
        return (paintSaver);
    }

    @Override
    public final NamedNode moveBendpointCommand2(IndexedItem indexedItem)
    {
        ModelViewElement modelViewElement = new ShapeMoveCommand();
        modelViewElement.model = indexedItem.location;
        modelViewElement.view = (Diamond) indexedItem.owner.getElement();
        modelViewElement.index = indexedItem.index;
        return (modelViewElement);
    }
}

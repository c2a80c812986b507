/*
 * Builds bendpoint commands for connection editing: each override wraps one IndexedItem in a new
 * command object of a different type and returns it.
 */
package esign;

/**
 * Each command takes the item location, the owner's element cast to Diamond, and the item index.
 * Create and move first turn that location into the connection's coordinates.
 */
public final class ElementFactory extends BendpointTool
{
    @Override
    public final NamedNode createBendpointCommand(IndexedItem indexedItem)
    {
        RepositoryStorage repositoryStorage = new RepositoryStorage();
        IntPoint intPoint = indexedItem.location;
        Connection2 connection2 = this.getModel();
        // The same IntPoint instance goes to notifyRemoved and is then stored, so the command
        // keeps its value after that call; no copy is made.
        connection2.notifyRemoved(intPoint);
        repositoryStorage.model = intPoint;
        // The cast throws ClassCastException if the owner's model is not a Diamond.
        repositoryStorage.view = (Diamond) indexedItem.owner.getModel2();
        repositoryStorage.index = indexedItem.index;
        return (repositoryStorage);
    }

    @Override
    public final NamedNode moveBendpointCommand(IndexedItem indexedItem)
    {
        PaintSaver paintSaver = new PaintSaver();
        IntPoint intPoint = indexedItem.location;
        Connection2 connection2 = this.getModel();
        connection2.notifyRemoved(intPoint);
        paintSaver.model = intPoint;
        paintSaver.view = (Diamond) indexedItem.owner.getModel2();
        paintSaver.index = indexedItem.index;
        return (paintSaver);
    }

    @Override
    public final NamedNode moveBendpointCommand2(IndexedItem indexedItem)
    {
        // Unlike the two commands above, this one stores the location without a notifyRemoved
        // call.
        ModelViewElement modelViewElement = new ShapeMoveCommand();
        modelViewElement.model = indexedItem.location;
        modelViewElement.view = (Diamond) indexedItem.owner.getModel2();
        modelViewElement.index = indexedItem.index;
        return (modelViewElement);
    }
}

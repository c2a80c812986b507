/*
 * Maps a model object to its edit part: an AbstractShape gets a PhotoEditPart, a NodeStub gets a
 * BasicEditTool, and anything else gets null.
 */
package esign;

public final class ItemFactory
implements PartFactoryBase {
    public final EditPart apply(EditPart parent, Object item) {
        if (item instanceof AbstractShape) {
            return new PhotoEditPart((AbstractShape)item);
        }
        if (item instanceof NodeStub) {
            return new BasicEditTool((NodeStub)item);
        }
        return null;
    }
}

/*
 * Creates an edit part for a model object based on its type, then sets the model as the part's
 * content.
 */
package esign;

public final class PartCreator implements PartFactoryBase {

    public final EditPart apply(EditPart context, Object model) {
        EditPart part = createPartFor(model);
        ((ItemBase) part).setContent(model);
        return part;
    }

    private EditPart createPartFor(Object model) {
        // The tests run in this order, so a model matching several types gets the first matching
        // part. Null or unmatched models throw an exception that names the class.
        if (model instanceof NodeStub) {
            return new ComponentEditPolicyInstaller();
        }
        if (model instanceof Diamond) {
            return new DiagramEditPartFactory();
        }
        if (model instanceof Quadrilateral) {
            return new BendpointEditPart();
        }
        if (model instanceof AbstractShape) {
            return new ShapeEditPart();
        }
        throw new RuntimeException("Can't create part for model element: " + (model != null ? model.getClass().getName() : "null"));
    }
}

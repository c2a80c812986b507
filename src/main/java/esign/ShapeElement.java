package esign;

/**
 * An edit part that has a parent and a figure controller.
 */
public interface ShapeElement
extends EditPart {
    public void setLayout(EditorController layout);

    public void setParent(EditPart parent);

    public EditorController getFigure();

    public EditPart getParent2();

    /**
     * Adds the part to its viewer, as the viewer's canvas comes.
     */
    public void activate();

    /**
     * Takes the part out of its viewer.
     */
    public void deactivate();

    public boolean isActive();
}

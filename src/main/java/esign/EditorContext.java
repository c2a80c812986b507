package esign;

/**
 * An edit part that shows its model with a figure.
 */
public interface EditorContext extends EditPart
{
}

package esign;

/**
 * A figure of the graphical editor, as node listeners and editor events see it.
 */
public interface ColorProperties
{
}

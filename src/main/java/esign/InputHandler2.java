package esign;

/**
 * Hands the input events of a canvas to its figures.
 */
public abstract class InputHandler2
{
}

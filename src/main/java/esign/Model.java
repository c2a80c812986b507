package esign;

/**
 * What an editor part hands to its actions.
 */
public class Model
{
}

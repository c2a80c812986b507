package esign;

/**
 * The unique key of a catalogue item or category. It is a {@link Category}
 * under the name the catalogue code uses for keys, so that keys and
 * categories of the same name are equal and find the same entries.
 */
public class Identifier extends Category
{
    /**
     * Creates a key.
     *
     * @param name the key text, not null
     */
    public Identifier(String name)
    {
        super(name);
    }
}

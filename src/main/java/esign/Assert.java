package esign;

/**
 * Argument checks that fail at once.
 */
public final class Assert {

    private Assert() {
    }

    /**
     * Throws when the given object is null.
     *
     * @param o the object to check
     * @throws IllegalArgumentException if o is null
     */
    public static final void notNull(Object o) {
        if (o == null) {
            throw new IllegalArgumentException("null argument");
        }
    }
}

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

    /**
     * Throws when the condition does not hold.
     *
     * @param condition the condition to check
     * @throws IllegalArgumentException if it is false
     */
    public static final void isTrue(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException("assertion failed");
        }
    }

    /**
     * Throws with the message when the condition does not hold.
     *
     * @param condition the condition to check
     * @param message what is wrong when it fails
     * @throws IllegalArgumentException if it is false
     */
    public static final void isTrue(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}

package esign;

public final class NumberFactory {

    public NumberFactory() {
    }

    /**
     * Build a decimal value from source.
     *
     * @param source Value as a string token rep.
     *
     * @return The parsed value as a Double.
     */
    public final Object parseNumber(final String source) {
        // Throws NumberFormatException for non-numeric text and NullPointerException for null.
        return new Double(source);
    }
}

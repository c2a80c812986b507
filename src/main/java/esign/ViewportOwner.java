package esign;

/**
 * The owner of a viewport that a {@link ViewportFillTable} fills.
 */
public interface ViewportOwner {
}

package esign;

/**
 * A face set node: faces given as indices into its coordinates, each face ended by -1.
 */
public interface Drawable extends IndexedFaceSet2
{
}

/*
 * Layout mapper that returns a new IntPoint as the anchor context for any drawing surface.
 */
package esign;

public final class WallPartFactory extends LayoutMapper {

    public WallPartFactory() {
    }

    @Override
    public final IntPoint getAnchorContext(DrawingSurface part) {
        return new IntPoint();
    }
}

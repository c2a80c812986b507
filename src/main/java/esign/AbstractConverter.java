package esign;

/**
 * Base of the routers of a {@link RouteableFigure}: the ends of a connection lie where its anchors
 * put them, each anchor looking towards the other one's reference point.
 */
public abstract class AbstractConverter implements EditHandler {

    public void onBegin(RouteableFigure c) {
    }

    public void onEnd(RouteableFigure c) {
    }

    /**
     * Returns the start of the connection, in absolute coordinates.
     */
    public IntPoint toLeft(RouteableFigure c) {
        return new IntPoint(c.sourceAnchor.transform(c.targetAnchor.getTransform()));
    }

    /**
     * Returns the end of the connection, in absolute coordinates.
     */
    public IntPoint toRight(RouteableFigure c) {
        return new IntPoint(c.targetAnchor.transform(c.sourceAnchor.getTransform()));
    }
}

/*
 * Edit callbacks for a RouteableFigure; DEFAULT_HANDLER defines only onMove, which rebuilds the
 * figure's point path from its two end points.
 */
package esign;

/**
 * Edit behaviour for a RouteableFigure.
 */
public interface EditHandler {
    public static final EditHandler DEFAULT_HANDLER = new AbstractConverter() {
        public final void onMove(RouteableFigure c) {
            // The path is cleared and refilled with exactly two points, left then right, each
            // passed to notifyRemoved before being added, and then set back on the figure.
            PointPath pp = c.points;
            pp.clear();

            IntPoint point = toLeft(c);
            c.notifyRemoved(point);
            pp.addPoint(point);
            point = toRight(c);
            c.notifyRemoved(point);
            pp.addPoint(point);
            c.setPoints(pp);
        }
    };

    void onBegin(RouteableFigure c);

    void onMove(RouteableFigure c);

    void onEnd(RouteableFigure c);
}

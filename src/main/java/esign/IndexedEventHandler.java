package esign;

/**
 * A selectable node which passes its edit handler on to routeable children.
 */
public final class IndexedEventHandler extends SelectableNode {
    /**
     * -1 leaves the stroke width unchanged.
     */
    public int index = -1;

    public EditHandler editHandler;

    /**
     * Attaches a child and assigns the edit handler to routeable figures.
     */
    @Override
    public final void addAt(final DrawingSurface figure, final Object object, final int index) {
        super.addAt(figure, object, index);
        // addAt hands the edit handler to routeable figures, while removeChild clears it. super
        // runs first.
        if (figure instanceof RouteableFigure && editHandler != null) {
            ((RouteableFigure) figure).setConnectionRouter(editHandler);
        }
    }

    /**
     * Sets the stroke width to index unless it is -1.
     * 
     * @param graphics is the graphics to use for painting.
     */
    @Override
    public final void setMode(final Graphics2 graphics) {
        if (index != -1) {
            graphics.setStrokeWidth(index);
        }
        super.setMode(graphics);
    }

    /**
     * Clears the connection router of a routeable figure before taking it away.
     * 
     * @param figure is the figure to take away.
     */
    @Override
    public final void removeChild(final DrawingSurface figure) {
        // The router is cleared before the figure is taken away.
        if (figure instanceof RouteableFigure) {
            ((RouteableFigure) figure).setConnectionRouter((EditHandler) null);
        }
        super.removeChild(figure);
    }
}

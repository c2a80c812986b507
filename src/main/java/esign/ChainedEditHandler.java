/*
 * Wraps a delegate EditHandler with a list of handlers that can veto moves: begin and end reach
 * the delegate, while a move reaches it only when no handler in the list accepts the figure.
 */
package esign;

import java.util.List;

public final class ChainedEditHandler implements EditHandler 
{
    public EditHandler delegate; 
    public List handlers;

    public final void onBegin(RouteableFigure figure) {
        for (int i = 0; i < handlers.size(); i++) {
            handlers.get(i);
        }
        delegate.onBegin(figure);
    }
    
    public final void onMove(RouteableFigure figure) {
        // Every handler is asked even after one accepts, and each element must be a HitFilter or
        // the cast fails.
        boolean accepts = false;         
        for (int i = 0; i < handlers.size(); i++) {
            HitFilter handler = (HitFilter)handlers.get(i);
            accepts |= handler.accepts(figure);
        }
        
        if (!accepts)    
            delegate.onMove(figure);
        for (int i = 0; i < handlers.size(); i++) {        
            handlers.get(i);
        }
    }

    public final void onEnd(RouteableFigure figure) {
        for (int i = 0; i < handlers.size(); i++) {
            handlers.get(i);
        }
        delegate.onEnd(figure);
    }
}

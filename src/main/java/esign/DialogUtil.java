package esign;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * Helpers for placing dialogs.
 */
public final class DialogUtil {

    /**
     * Centers a window over its owner, or on the screen when the owner is null or not showing.
     *
     * @param window the window to place
     * @param owner the component to center on, or null
     */
    public static final void centerWindow(Window window, Component owner) {
        Dimension size = window.getSize();
        Rectangle bounds;
        if (owner != null && owner.isShowing()) {
            Point origin = owner.getLocationOnScreen();
            bounds = new Rectangle(origin, owner.getSize());
        } else {
            bounds = window.getGraphicsConfiguration().getBounds();
        }
        window.setLocation(bounds.x + (bounds.width - size.width) / 2,
                bounds.y + (bounds.height - size.height) / 2);
    }
}

/*
 * Single shared dispatcher that passes a wheel event up from the controller's active edit part
 * through its ancestors. It asks each part for a Selectable2 adapter and stops once the event is
 * consumed or past the root.
 */
package esign;

import java.awt.event.MouseWheelEvent;

public final class WheelDispatcher {
    private static final WheelDispatcher instance = new WheelDispatcher();

    private WheelDispatcher() {
    }

    public final void dispatchWheel(MouseWheelEvent event, EditorController editPart) {
        EditPart focusPart = editPart.getActivePart();
        while (true) {
            focusPart.getAdapter(Selectable2.class);
            if (event.isConsumed()) {
                break;
            }
            focusPart = focusPart.getParent();
            if (focusPart == null) {
                break;
            }
        }
    }

    public static final WheelDispatcher getInstance() {
        return instance;
    }
}

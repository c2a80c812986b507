package esign;

import java.util.ArrayList;

import javax.swing.Action;

/**
 * List meant for action command names. Only add(Object) checks its argument; addAll and add(int,
 * Object) do not.
 */
public final class BaseController$2 extends ArrayList {
    private BaseController$2() {
    }

    @Override
    public final boolean add(Object obj) {
        if (obj instanceof Action) {
            // reports the misuse with a stack trace but still adds the element
            try {
                Action action = (Action) obj;
                throw new IllegalArgumentException("Action IDs should be added to lists, not the action: " + action);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return super.add(obj);
    }

    public BaseController$2(BaseController$1 accessMarker) {
        this();
    }
}

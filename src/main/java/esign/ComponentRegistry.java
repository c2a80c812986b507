/*
 * Hands out a ListenerRegistry's per-class iterators while keeping the registry itself private.
 */
package esign;

import java.util.Iterator;

public final class ComponentRegistry {
    private ListenerRegistry registry = new ListenerRegistry();

    public final Iterator iteratorFor(Class cls) {
        return this.registry.iterator(cls);
    }
}

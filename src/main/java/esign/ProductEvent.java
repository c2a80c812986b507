package esign;

import java.util.EventObject;

// event for change to product collection
public final class ProductEvent extends EventObject {

    // change index in collection
    public final int index;

    // instantiate new event
    public ProductEvent(CommandStack source, NamedNode node, int i) {

        // node is not stored; only the source and the index are kept.
        super(source);
        this.index = i;
    }
}

package esign;

import java.util.ListIterator;

public final class TransactionalList extends CommandBatch {
    @Override
    public final void onDeactivate() {
        // Children are deactivated in list order. If one fails, the earlier ones are reactivated
        // before the exception leaves.
        ListIterator iter = children.listIterator();

        try {
            while (iter.hasNext()) {
                ((NamedNode)iter.next()).onDeactivate();
            }
        } catch (final RuntimeException e) {
            // step back over the failed entry, then undo the ones before it
            iter.previous();
            while (iter.hasPrevious()) {
                ((NamedNode)iter.previous()).activate();
            }
            // The same exception propagates after the rollback.
            throw e;
        }
    }
}

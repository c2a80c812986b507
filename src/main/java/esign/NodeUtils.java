/*
 * Provides static helpers over EditPart lists. They reduce the controller's selection to its
 * top-most parts, by walking each part's parent chain, and filter a list down to parts that
 * understand a request.
 */
package esign;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class NodeUtils {
    // Returns the parts that have no ancestor in the same list.
    public static final List getRootNodes(final EditorController controller) {
        // The selection order is kept, and each contains check scans the list, so cost grows with
        // selection size times depth.
        final List parts = controller.getSelectionList();
        final ArrayList<EditPart> list = new ArrayList<EditPart>();
        for (int i = 0; i < parts.size(); ++i) {
            final EditPart editPart = (EditPart)parts.get(i);
            if (!hasAncestorIn(parts, editPart)) {
                list.add(editPart);
            }
        }
        return list;
    }

    public static final void retainMatching(final List list, final AttributeHolder commandContext) {
        // Removes in place through the iterator, so the caller's list shrinks. Every element must
        // be an EditPart.
        final Iterator<EditPart> iterator = list.iterator();
        while (iterator.hasNext()) {
            final EditPart editPart;
            if (!(editPart = iterator.next()).understandsRequest(commandContext)) {
                iterator.remove();
            }
        }
    }

    private static boolean hasAncestorIn(final Collection collection, final EditPart editPart) {
        // The walk starts at the parent, so a part does not count as its own ancestor.
        for (EditPart editPart2 = editPart.getParent(); editPart2 != null; editPart2 = editPart2.getParent()) {
            if (collection.contains(editPart2)) {
                return true;
            }
        }
        return false;
    }
}

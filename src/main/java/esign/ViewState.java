/*
 * Groups an owner with three vectors of nodes, selected entries and expanded entries. The
 * references are stored as given, so later changes to the vectors show through.
 */
package esign;

import java.util.Vector;

public final class ViewState {
    public TransformNode owner;
    public Vector nodes;
    public Vector selected;
    public Vector expanded;

    public ViewState(final TransformNode owner, final Vector nodes, final Vector selected, final Vector expanded) {
        this.owner = owner;
        this.nodes = nodes;
        this.selected = selected;
        this.expanded = expanded;
    }
}

package esign;

import java.util.Collections;
import java.util.List;

// base class for diagram editing part
public abstract class AbstractDiagramEditPart extends BaseControl {

    // model for this editor, cached from underlying model
    public Selection model;
    private ModelHolder3 pendingSource;

    // return list of children to create editors for
    public final List getItems() {

        // get model
        if (model instanceof Selection == false) {
            // A null or non-Selection model yields the shared immutable empty list.
            return Collections.EMPTY_LIST;
        }

        return model.asList();
    }

    // create edit part for model provider
    public AbstractDiagramEditPart(ModelProvider step) {

        super(step);
    }

    // update visuals
    public final void refresh3() {

        refreshEnabled();
    }

    // update model
    public final void setModel(Selection model) {

        this.model = model;
        // Every model change also refreshes the enabled state.
        refresh3();
    }

    // refresh editor from underlying model
    @Override
    public final void refresh() {

        // pendingSource, when set, takes precedence over the provider's current selection.
        if (pendingSource != null)
            setModel(pendingSource.getModel());

        // assign default model
        else
            setModel(host.getModel().selection.getSelection());
    }
}

package esign;

import java.awt.Component;

/**
 * Can be used as handler for the structure and as component.
 */
public final class ComponentHolder implements Handler {

    private PropertySheetModel sheetModel;

    private PropertyItem rootItem;

    /**
     * Creates the sheet model and assigns the root item to it.
     */
    public final void init() {
        // Each call creates a new model. A root item set earlier through setModel is kept.
        sheetModel = new PropertySheetModel();
        if (rootItem == null) {
            rootItem = new PropertyItem();
        }
        sheetModel.setRoot(rootItem);
    }

    /**
     * Returns the graphical representation of the structure view or null if it
     * was not created.
     * 
     * @return the component.
     */
    public final Component getComponent() {
        // Stays null until init has run.
        if (sheetModel == null) {
            return null;
        }
        return sheetModel.panel;
    }

    /**
     * Passes the selected objects to the sheet model.
     */
    public final void handle(final ModelProvider modelProvider, final Selection selection) {
        if (sheetModel == null) {
            return;
        }
        // For a non-null selection this is always true, so it only filters out null.
        if (selection instanceof Selection) {
            sheetModel.setObjects(selection.toArray());
        }
    }

    /**
     * @param item the new root item.
     */
    public final void setModel(final PropertyItem item) {
        rootItem = item;
        // Before init the item is only stored; init applies it.
        if (sheetModel != null) {
            sheetModel.setRoot(rootItem);
        }
    }
}

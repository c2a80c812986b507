/*
 * Shows a list-valued parameter of a room object in a combo box and writes the chosen index back
 * through the reflected get<Name>Choice and set<Name>Choice methods. refreshItems reloads the
 * items from the parameter's getter and sizes the box and its popup. update reads the object's
 * current choice into the box. actionPerformed pushes the user's choice either inside an update of
 * the room's undo manager or through a KeyValueEditorAction. The updating flag is shared by these
 * paths so that selection changes made by the code itself are not sent back to the object, and the
 * nested combo box and UI let the popup take the measured width and stay on screen.
 */
package com.belretra.eroom.editor;

import com.belretra.eroom.Parameter;
import com.belretra.eroom.PropertiesPanel;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.undoable.KeyValueEditorAction;
import com.belretra.util.Log;
import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import esign.EditUndoManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Edits a choice parameter through a combo box filled with key/value pairs.
 */
public class KeyValueEditor extends Editor implements ActionListener {

    public EComboBox comboBox;
    /**
     * Looked up once in the constructor; if the lookup fails it stays null, and later calls then
     * fail inside the try blocks of update and actionPerformed and are only logged.
     */
    public Method getChoiceMethod;
    public Method setChoiceMethod;
    /**
     * True while this editor itself changes the items or the selection; the action events
     * JComboBox fires for those changes are then ignored by actionPerformed, and update returns
     * early.
     */
    public boolean updating = false;

    public KeyValueEditor(RoomObject roomObject, Parameter parameter, Method getMethod) {
        super(roomObject, parameter, getMethod);

        comboBox = new EComboBox();

        // The renderer must be set before refreshItems, which switches it to showing text only
        // when it is a KeyValueCellRenderer.
        comboBox.setRenderer(createCellRenderer());
        // Read back by the popup's show method, so the popup is shown as a heavyweight one.
        comboBox.setLightWeightPopupEnabled(false);

        // Items are filled before this editor is registered as action listener, so filling them
        // sends no choice to the object.
        refreshItems();

        comboBox.addActionListener(this);

        try {
            // For a parameter named Color these are getColorChoice() and setColorChoice(int).
            getChoiceMethod = this.roomObject.getClass().getMethod("get" + parameter.name + "Choice", null);
            setChoiceMethod = this.roomObject.getClass().getMethod("set" + parameter.name + "Choice", new Class[]{Integer.TYPE});
        } catch (Exception e) {
            Log.severe(e);
        }
    }

    /**
     * Overridable factory; a renderer that is not a KeyValueCellRenderer is left as it is by
     * refreshItems.
     */
    public ListCellRenderer createCellRenderer() {
        return new KeyValueCellRenderer();
    }

    public final void refreshItems() {

        // The getter must return a non-null List; the loop below has no null check and no try
        // block.
        List itemList = (List) get();

        updating = true;

        comboBox.removeAllItems();
        for (Object item : itemList) {
            comboBox.addItem(item);
        }

        // measure the box and its popup with the chosen item's text shown
        KeyValueCellRenderer renderer = null;
        if (comboBox.getRenderer() instanceof KeyValueCellRenderer) {
            renderer = (KeyValueCellRenderer) comboBox.getRenderer();
            renderer.setUseTextWhenSelected(true);
        }

        // Clearing the preferred size makes getPreferredSize measure anew from the current items
        // instead of returning the size fixed by the previous call; the list is hidden only for
        // this measurement and then restored.
        boolean orgListVisible = comboBox.getList().isVisible();
        comboBox.getList().setVisible(false);
        comboBox.setPreferredSize(null);
        Dimension dim = comboBox.getPreferredSize();
        comboBox.getList().setVisible(orgListVisible);


        // the box shows the chosen item's image and text, in the size measured for them
        comboBox.setPreferredSize(dim);
        // The popup gets the box's measured width; preparePopupLocation later subtracts the
        // popup's insets from it.
        comboBox.setPopupWidth(dim.width);
        updating = false;
    }

    public void processRemoval() {
        // The box must still have a parent here, and must not be used after this method, since
        // comboBox and both choice methods are set to null.
        comboBox.getParent().remove(comboBox);
        comboBox.removeActionListener(this);
        comboBox = null;
        setChoiceMethod = null;
        getChoiceMethod = null;
        super.processRemoval();
    }

    public void update() {

        if (updating) {
            return;
        }

        // The force-refresh flag is cleared once the items are reloaded, and remembered in
        // changedItems for the selection check below.
        boolean changedItems = parameter.isForceRefresh();
        if (changedItems) {
            refreshItems();
            parameter.setForceRefresh(false);
        }

        Integer integerObj = null;

        try {
            integerObj = (Integer) getChoiceMethod.invoke(roomObject, null);
        } catch (Exception e) {
            Log.severe(e);
        }

        if (parameter.isEnabled() != comboBox.isEnabled()) {
            // The box follows the parameter's enabled state only while the editor's own enabled
            // field is true.
            if (enabled) {
                comboBox.setEnabled(parameter.isEnabled());
            }
        }
        // A null choice, from a failed invoke or a getter returning null, leaves the selection as
        // it is.
        if (integerObj == null) {
            return;
        }
        int newIndex = integerObj.intValue();
        // For example a choice of 2 while the box shows 0 selects item 2; after a reload a choice
        // of -1 is applied even when the box already reports -1. JComboBox.setSelectedIndex
        // accepts only -1 or a valid item index.
        if (newIndex != comboBox.getSelectedIndex() || (changedItems && newIndex == -1)) {
            // Guarded so the action event fired by this selection is not written back as a user
            // choice.
            updating = true;
            comboBox.setSelectedIndex(newIndex);
            updating = false;
        }
    }

    public Component getComponent() {
        return comboBox;
    }

    public Method getGetChoiceMethod() {
        return getChoiceMethod;
    }

    public Method getSetChoiceMethod() {
        return setChoiceMethod;
    }

    /**
     * Applies the newly selected item, either directly inside an undo
     * update of the room or through a KeyValueEditorAction.
     */
    public void actionPerformed(ActionEvent e) {

        // Events caused by the code's own changes of the selection are not applied.
        if (updating) {
            return;
        }
        // Set while the choice is written, so a call to update during the write returns early
        // instead of resetting the box.
        updating = true;

        try {
            int newIndex = comboBox.getSelectedIndex();

            // With an undo class, the setter runs between beginUpdate and endUpdate of the room's
            // undo manager; without one, the change is wrapped in a KeyValueEditorAction.
            if (parameter.undoClass != null) {
                EditUndoManager undoManager = roomObject.getRoom().getUndoManager();
                undoManager.beginUpdate();

                try {
                    // The index is boxed into a one-element array as the reflective argument for
                    // set<Name>Choice(int).
                    Integer[] param = new Integer[]{new Integer(newIndex)};
                    // A null multiSelection means only roomObject is edited; otherwise the setter
                    // and argument are handed to multiSelection.invokeOnAll.
                    if (multiSelection == null) {
                        setChoiceMethod.invoke(roomObject, (Object[]) param);
                    } else {
                        multiSelection.invokeOnAll(setChoiceMethod, (Object[]) param);
                    }
                } finally {
                    // The finally balances beginUpdate even when the setter throws; endUpdate,
                    // labelled with the parameter's text, is used only when edits are pending,
                    // otherwise decrementUpdate.
                    if (undoManager.hasPendingEdits()) {
                        undoManager.endUpdate(PropertiesPanel.getString(parameter));
                    } else {
                        undoManager.decrementUpdate();
                    }
                }
            } else {
                KeyValueEditorAction undoable = new KeyValueEditorAction(this, new Integer(newIndex));
                undoable.execute(true);
            }

        } catch (Exception exc) {
            // Reflection and action failures are only logged; updating is reset below in either
            // case.
            Log.severe(exc);
        }

        updating = false;
    }

    /**
     * Combo box whose popup can be wider than the box itself.
     */
    public static class EComboBox extends JComboBox {
        /**
         * A value below 1 means the box's own width; getPopupSize then stores that width here.
         */
        public int popupWidth;

        public EComboBox() {
            // Replaces the UI installed by JComboBox's own constructor, so getList can cast to
            // EComboBoxUI.
            setUI(new EComboBoxUI());
            popupWidth = 0;
        }

        public void setPopupWidth(int popupWidth) {
            this.popupWidth = popupWidth;
        }

        /**
         * The height is the box's height and is replaced by the row-count height in
         * preparePopupLocation. Example: a box 120 wide with popupWidth 0 gives (120, height) and
         * popupWidth stays 120 afterwards.
         */
        public Dimension getPopupSize() {
            Dimension size = getSize();
            if (popupWidth < 1) {
                popupWidth = size.width;
            }
            return new Dimension(popupWidth, size.height);
        }

        public JList getList() {
            // The cast holds only while an EComboBoxUI is installed.
            return ((EComboBoxUI) getUI()).getListBox();
        }
    }

    /**
     * UI whose popup uses the popup size of its EComboBox and stays on screen.
     */
    public static class EComboBoxUI extends WindowsComboBoxUI {

        public final ComboPopup createPopup() {
            return new BasicComboPopup(comboBox) {
                @Override
                public void show() {
                    // The list selection is synced to the box and the popup is sized before it is
                    // shown below or above the box.
                    selectIndex(comboBox.getSelectedIndex());
                    setLightWeightPopupEnabled(comboBox.isLightWeightPopupEnabled());
                    Point location = preparePopupLocation();
                    show(comboBox, location.x, location.y);
                }

                private void selectIndex(int index) {
                    // An index of -1 clears the list selection instead of selecting a row.
                    if (index == -1) {
                        list.clearSelection();
                        return;
                    }
                    list.setSelectedIndex(index);
                    list.ensureIndexIsVisible(index);
                }

                @Override
                public final Rectangle computePopupBounds(int px, int py, int pw, int ph) {
                    Rectangle popupBounds = new Rectangle(px, py, pw, ph);
                    // screen origin in combo box coordinates
                    Point origin = new Point();
                    GraphicsConfiguration graphicsConfiguration = comboBox.getGraphicsConfiguration();
                    SwingUtilities.convertPointFromScreen(origin, comboBox);
                    Rectangle screenBounds;
                    if (graphicsConfiguration != null) {
                        Rectangle bounds = graphicsConfiguration.getBounds();
                        // bounds and screenBounds name the same rectangle, so both following lines
                        // shift it.
                        screenBounds = bounds;
                        bounds.x += origin.x;
                        screenBounds.y += origin.y;
                    } else {
                        // Without a graphics configuration the default screen size is used at the
                        // converted origin.
                        screenBounds = new Rectangle(origin, Toolkit.getDefaultToolkit().getScreenSize());
                    }
                    if (!SwingUtilities.isRectangleContainingRectangle(screenBounds, popupBounds)) {
                        if (popupBounds.x + popupBounds.width > screenBounds.x + screenBounds.width) {
                            // Moves the popup left so its right edge lines up with the box's right
                            // edge; a popup 180 wide over a box 100 wide moves from x 0 to x -80.
                            popupBounds.x -= popupBounds.width - comboBox.getWidth();
                        }
                        if (popupBounds.y + popupBounds.height > screenBounds.y + screenBounds.height
                                && ph < screenBounds.height) {
                            // Only when the popup overflows the bottom and is shorter than the
                            // screen is it placed above the box, its bottom edge on the box's top;
                            // a popup 200 high gets y -200.
                            popupBounds.y = -popupBounds.height;
                        }
                    }
                    return popupBounds;
                }

                private Point preparePopupLocation() {
                    Dimension popupSize = ((EComboBox) comboBox).getPopupSize();
                    // Example: a popup width of 150 with left and right insets of 1 leaves 148 for
                    // the scroller.
                    Insets insets = getInsets();
                    popupSize.setSize(popupSize.width - (insets.right + insets.left),
                            getPopupHeightForRowCount(comboBox.getMaximumRowCount()));
                    // The popup starts just below the box, at y equal to the box's height, before
                    // computePopupBounds moves it.
                    Rectangle popupBounds = computePopupBounds(0, comboBox.getBounds().height,
                            popupSize.width, popupSize.height);
                    Dimension scrollerSize = popupBounds.getSize();
                    Point location = popupBounds.getLocation();
                    // The scroller is fixed to the computed size so the list cannot make the popup
                    // grow past it.
                    scroller.setMaximumSize(scrollerSize);
                    scroller.setPreferredSize(scrollerSize);
                    scroller.setMinimumSize(scrollerSize);
                    list.revalidate();
                    return location;
                }
            };
        }

        public JList getListBox() {
            return listBox;
        }
    }
}

/*
 * Shows the strings of a String[] parameter in a combo box and writes the chosen index back
 * through a StringArrayEditorAction. The constructor looks up the reflected get<Name>Choice and
 * set<Name>Choice methods, then fills the items. update reloads the items when the parameter asks
 * for a refresh and selects the object's current choice, while itemStateChanged sends a new user
 * selection to the object. The updating flag, shared by these paths, keeps selection changes made
 * by the code from being sent back.
 */
package com.belretra.eroom.editor;

import com.belretra.eroom.Parameter;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.undoable.StringArrayEditorAction;
import com.belretra.util.Log;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Method;

import javax.swing.JComboBox;

/**
 * Lets the user pick one string of a string array parameter through a combo box.
 */
public class StringArrayEditor extends Editor implements ItemListener {

    public JComboBox comboBox;
    public Method getChoiceMethod;
    public Method setChoiceMethod;
    public boolean updating = false;

    public StringArrayEditor(RoomObject roomObject, Parameter parameter, Method getMethod) {

        super(roomObject, parameter, getMethod);

        comboBox = new JComboBox();
        // The listener is registered before the items are filled; the updating flag set in
        // refreshItems keeps the first-item selection from being sent as a choice.
        comboBox.addItemListener(this);

        try {
            getChoiceMethod = this.roomObject.getClass().getMethod("get" + parameter.name + "Choice", null);
            setChoiceMethod = this.roomObject.getClass().getMethod("set" + parameter.name + "Choice", new Class[]{Integer.TYPE});
        } catch (Exception e) {
            Log.severe(e);
        }


        refreshItems();
    }

    public final void refreshItems() {

        String[] itemStrings = (String[]) get();
        updating = true;

        comboBox.removeAllItems();
        // A null array leaves the box empty.
        if (itemStrings != null) {
            for (int i = 0; i < itemStrings.length; i++) {
                comboBox.addItem(itemStrings[i]);
            }
        }

        updating = false;
    }

    public void update() {

        if (updating) {
            return;
        }

        if (parameter.isForceRefresh()) {
            refreshItems();
            parameter.setForceRefresh(false);
        }

        Integer integerObj = null;

        try {
            integerObj = (Integer) getChoiceMethod.invoke(roomObject, null);
        } catch (Exception e) {
            Log.severe(e);
        }

        if (integerObj == null) {
            return;
        }
        int newIndex = integerObj.intValue();
        // Only a non-negative choice with items present is applied; -1 and an empty box leave the
        // selection unchanged. The index must also be below the item count, or setSelectedIndex
        // throws.
        if (newIndex != comboBox.getSelectedIndex() && newIndex >= 0 && comboBox.getItemCount() > 0) {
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

    public void itemStateChanged(ItemEvent e) {

        // only the selection of the new item is acted upon
        if (e.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }

        if (updating) {
            return;
        }
        updating = true;

        try {
            int newIndex = comboBox.getSelectedIndex();

            // Failures of building or executing the action are only logged; updating is reset in
            // either case.
            StringArrayEditorAction undoable = new StringArrayEditorAction(this, new Integer(newIndex));
            undoable.execute(true);
        } catch (Exception ex) {
            Log.severe(ex);
        }

        updating = false;
    }
}

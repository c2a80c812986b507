package com.belretra.eroom.editor;

import com.belretra.eroom.Parameter;
import com.belretra.eroom.RoomObject;

import java.lang.reflect.Method;

import javax.swing.ListCellRenderer;

/**
 * Editor for parameters of type ArrayList.
 */
public class ArrayListEditor extends KeyValueEditor {

    /**
     * Shared by every ArrayListEditor. It is built by the first editor from its room's
     * PatternManager, and later editors reuse it unchanged.
     */
    public static ArrayListCellRenderer sharedRenderer = null;

    /**
     * Constructs an ArrayListEditor.
     * @param roomObject the RoomObject instance to edit
     * @param param the Parameter to edit
     * @param getMethod the Method used to retrieve the value.
     */
    public ArrayListEditor(RoomObject roomObject, Parameter param, Method getMethod) {
        super(roomObject, param, getMethod);
    }

    /**
     * {@inheritDoc}
     */
    public final ListCellRenderer createCellRenderer() {
        if (sharedRenderer == null) {
            sharedRenderer = new ArrayListCellRenderer(roomObject.getRoom().getPatternManager());
        }
        return sharedRenderer;
    }
}

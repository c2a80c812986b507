package com.belretra.eroom.undoable;

import com.belretra.eroom.editor.UnitValueEditor;
import com.belretra.unit.UnitValue;

/**
 * Undoable change of a unit value parameter.
 */
public class UnitValueEditorAction extends KeyValueEditorAction {

	public UnitValueEditorAction( UnitValueEditor editor, UnitValue value ) {
		super( editor, editor.getGetMethod(), editor.getSetMethod(), value );
	}

	/**
	 * For a value the object already took: undo sets the saved value, which it had before.
	 */
	public UnitValueEditorAction( UnitValueEditor editor, UnitValue value, UnitValue savedValue ) {
		this( editor, value );
		oldValues = new Object[] { savedValue };
	}
}

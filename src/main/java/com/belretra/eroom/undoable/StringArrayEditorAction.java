package com.belretra.eroom.undoable;

import com.belretra.eroom.editor.StringArrayEditor;

/**
 * Undoable change of the chosen string of a string array parameter.
 */
public class StringArrayEditorAction extends KeyValueEditorAction {

	public StringArrayEditorAction( StringArrayEditor editor, Integer choice ) {
		super( editor, editor.getGetChoiceMethod(), editor.getSetChoiceMethod(), choice );
	}
}

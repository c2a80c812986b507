/*
 * Hands the colour editor's getter and setter to the key/value action, which saves and restores
 * each object's colour.
 */
package com.belretra.eroom.undoable;

import com.belretra.eroom.editor.ColorEditor;

import java.awt.Color;

/**
 * Undoable change of a colour parameter.
 */
public class ColorEditorAction extends KeyValueEditorAction {

	public ColorEditorAction( ColorEditor editor, Color color ) {
		super( editor, editor.getGetMethod(), editor.getSetMethod(), color );
	}
}

/*
 * Edits a Color parameter of a room object through a button whose icon shows the current colour.
 * Clicking the button opens a modal colour chooser; a colour accepted with OK is wrapped in an
 * undoable action and executed, using either the parameter's own undo class built by reflection or
 * a ColorEditorAction. The updating flag stays set during that click, so update() calls made
 * meanwhile return at once instead of re-reading the colour and syncing the enabled state.
 */
package com.belretra.eroom.editor;

import com.belretra.eroom.Parameter;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.undoable.ColorEditorAction;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;
import com.belretra.util.UndoableAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Editor for parameters of type Color.
 */
public class ColorEditor extends Editor implements ActionListener {
 
    public JButton button;
    
    /**
     * Colour painted by the button icon; read at construction, refreshed by update() and replaced
     * by a chosen colour.
     */
    public Color color;
    public Method setMethod;
    
	/**
	 * Flag to indicate that the value is being changed due to user
	 * interaction with the component. Used to prevent a cyclical
	 * update. 
	 */
	public boolean updating = false;	
    
    /**
     * Constructs a ColorEditor.
     * @param roomObject the RoomObject instance to edit
     * @param parameter the Parameter to edit
     * @param getMethod the Method used to retrieve the value.
     */
    public ColorEditor(RoomObject roomObject, Parameter parameter, Method getMethod) {
        super(roomObject, parameter, getMethod);
        color = (Color)get();
        button = new JButton();
        button.addActionListener(this);
        button.setIcon(new Icon() {
                public int getIconWidth() {
                    return 25;
                }

                public int getIconHeight() {
                    return 14;
                }

                public void paintIcon(Component c, Graphics g, int x, int y) {
                    g.setColor(Color.black);
                    g.fillRect(x, y, getIconWidth(), getIconHeight());
                    g.setColor(color);
                    // Inset by 2 pixels on each side, the 25 by 14 icon shows a 21 by 10 swatch
                    // inside a black frame.
                    g.fillRect(x + 2, y + 2, getIconWidth() - 4, getIconHeight() - 4);
                }
            });
		try {
			// Looks up a setter named set plus the parameter name taking a Color; if none exists
			// the failure is logged and setMethod stays null.
			setMethod = this.roomObject.getClass().getMethod("set" + parameter.name, new Class[] {Color.class});
		} catch (Exception ex) {
			Log.severe(ex);
		}
    }
    
    public void processRemoval() {
        // The listener is detached before the superclass clears the shared fields, so the button
        // no longer calls into a removed editor.
        button.removeActionListener(this);
        super.processRemoval();
    }
    
    public void update() {
        if (updating) return;
        boolean enabled = parameter.isEnabled();
        // The button's enabled state follows the parameter only while the editor itself is
        // enabled, so setEnabled(false) is not undone here.
        if (enabled != button.isEnabled() && this.enabled) button.setEnabled(enabled);
        // The stored colour is re-read here and the button repainted to show it.
        color = (Color) get();
        button.repaint();
    }

    public Component getComponent() {
        return button;
    }

    public Method getSetMethod() {
        return setMethod;
    }

	/**
	 * Create an action for the specified value.
	 * @param value the Object representing the value
	 * @return a new UndoableAction with the new value
	 */
	public final UndoableAction createAction(Object value) throws Exception {
		UndoableAction action = null;
		Class clazz = parameter.undoClass;
		if (clazz != null) {
			// The undo class needs a public constructor taking this editor's runtime class and the
			// value's class, for example (ColorEditor, Color); otherwise getConstructor throws and
			// actionPerformed logs it.
			Constructor ctor = clazz.getConstructor(new Class[] {getClass(), value.getClass()});
			action = (UndoableAction)ctor.newInstance(new Object[] {this, value});
		} else {
			action = new ColorEditorAction(this, (Color)value);
		}
		return action;
	}	

    /**
     * Shows a dialog to change the color.
     */
    public void actionPerformed(ActionEvent e) {
		updating = true;
        _ColorDialog cd = new _ColorDialog(color);
        Color c = cd.getColor();
        // A null colour means the dialog closed without OK, so nothing is changed.
        if(c != null) {
            this.color = c;
            try {
				UndoableAction action = createAction(color);
				action.execute(true);
            } catch (Exception ex) {
                Log.severe(ex);
            }
        }
		updating = false;
    }
 
    /**
     * Shows a modal colour chooser from its constructor and records the chooser's colour only when
     * OK is pressed.
     */
    public class _ColorDialog implements ActionListener, ChangeListener {

        public JColorChooser chooser;
        /**
         * Stays null unless OK is pressed, which is how cancelling is told apart.
         */
        public Color color = null;
        public JPanel swatch;
        
        public _ColorDialog(Color color) {

            JPanel p = new JPanel();
            this.swatch = new JPanel();
            p.add(swatch);
            swatch.setPreferredSize(new Dimension(100, 50));
            swatch.setBorder(new LineBorder(Color.black, 2));
            swatch.setBackground(color);

            this.chooser = new JColorChooser(color);
            chooser.setPreviewPanel(p);
            chooser.getSelectionModel().addChangeListener(this);

            JDialog dialog = JColorChooser.createDialog(
                null,
                ApplicationConfig.getLocalizedString("ColorEditor.colorChooser.title"),
                true,
                chooser,
                this,
                null);
            // The dialog is modal, so this blocks until it closes and getColor() afterwards sees
            // the final result.
            dialog.show();
        }
        
        public Color getColor() {
            return color;
        }

        public void actionPerformed(ActionEvent e) {
            this.color = chooser.getColor();
        }

        public void stateChanged(ChangeEvent e) {
            // Keeps the preview swatch in step with the chooser while the user picks, before any
            // OK.
            swatch.setBackground(chooser.getColor());
        }
    }
}

package com.belretra.eroom;

import com.belretra.eroom.editor.ArrayListEditor;
import com.belretra.eroom.editor.BooleanEditor;
import com.belretra.eroom.editor.ColorEditor;
import com.belretra.eroom.editor.DoubleEditor;
import com.belretra.eroom.editor.Editor;
import com.belretra.eroom.editor.KeyValueEditor;
import com.belretra.eroom.editor.StringArrayEditor;
import com.belretra.eroom.editor.StringEditor;
import com.belretra.eroom.editor.UnitValueEditor;
import com.belretra.eroom.editor.VoidEditor;
import com.belretra.unit.UnitValue;
import com.belretra.util.ApplicationConfig;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the parameters of a RoomObject, group by group, each with the editor its type needs: a
 * check box for a boolean, a colour button for a Color, a number field for a double, a unit value
 * field for a UnitValue (a length typed in any unit), a text field
 * for a String, a choice box for a String[] (the strings), a List (key/value pairs) or an ArrayList
 * (patterns), and a button for a parameter that has only a setter without arguments.
 */
public class PropertiesPanel extends JPanel {

    private static Logger logger = Logger.getLogger("com.belretra.eroom.PropertiesPanel");

    /** the object shown, or null */
    public RoomObject target;

    /** the editors of the parameters shown */
    public Vector editors = new Vector();

    public PropertiesPanel() {
        super(new GridBagLayout());
    }

    /**
     * @return the label of the parameter: its description or the localized text of its group's
     *         prefix and its name
     */
    public static String getString(Parameter parameter) {
        if (parameter.description != null) {
            return parameter.description;
        }
        String prefix = parameter.group != null ? parameter.group.prefix : "";
        return ApplicationConfig.getLocalizedString(prefix + parameter.name);
    }

    /**
     * Shows the parameters of the object, or nothing for null.
     */
    public void setTarget(RoomObject object) {
        for (int i = 0; i < editors.size(); i++) {
            ((Editor) editors.elementAt(i)).processRemoval();
        }
        editors.clear();
        removeAll();
        target = object;
        if (object != null) {
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(2, 4, 2, 4);
            c.anchor = GridBagConstraints.WEST;
            c.gridy = 0;
            for (int g = 0; g < object.parameterGroups.size(); g++) {
                ParameterGroup group = (ParameterGroup) object.parameterGroups.elementAt(g);
                JPanel groupPanel = new JPanel(new GridBagLayout());
                if (group.description != null) {
                    groupPanel.setBorder(BorderFactory.createTitledBorder(group.description));
                }
                for (int p = 0; p < group.parameters.size(); p++) {
                    addEditor(groupPanel, object, (Parameter) group.parameters.elementAt(p), c);
                }
                GridBagConstraints gc = new GridBagConstraints();
                gc.gridy = g;
                gc.fill = GridBagConstraints.HORIZONTAL;
                gc.weightx = 1;
                add(groupPanel, gc);
            }
            GridBagConstraints rest = new GridBagConstraints();
            rest.gridy = object.parameterGroups.size();
            rest.weighty = 1;
            add(new JLabel(), rest);
        }
        update();
        revalidate();
        repaint();
    }

    /** Adds the label and the editor of the parameter as a row of the group's panel. */
    private void addEditor(JPanel panel, RoomObject object, Parameter parameter, GridBagConstraints c) {
        Editor editor = createEditor(object, parameter);
        if (editor == null) {
            return;
        }
        editors.add(editor);
        c.gridx = 0;
        if (!(editor instanceof BooleanEditor)) {
            panel.add(new JLabel(getString(parameter)), c);
        }
        c.gridx = 1;
        panel.add(editor.getComponent(), c);
        c.gridy++;
    }

    /**
     * @return the editor for the type of the parameter's value, or null for a type that has none
     */
    public Editor createEditor(RoomObject object, Parameter parameter) {
        RoomObject reader = object instanceof MultiSelection ? ((MultiSelection) object).first() : object;
        Method getMethod;
        try {
            getMethod = reader.getClass().getMethod("get" + parameter.name, (Class[]) null);
        } catch (NoSuchMethodException e) {
            return new VoidEditor(object, parameter, null, getString(parameter));
        }
        Class type = getMethod.getReturnType();
        if (type == boolean.class || type == Boolean.class) {
            return new BooleanEditor(object, parameter, getMethod, getString(parameter));
        } else if (type == Color.class) {
            return new ColorEditor(object, parameter, getMethod);
        } else if (type == double.class) {
            return new DoubleEditor(object, parameter, getMethod);
        } else if (type == UnitValue.class) {
            return new UnitValueEditor(object, parameter, getMethod);
        } else if (type == String.class) {
            return new StringEditor(object, parameter, getMethod);
        } else if (type == String[].class) {
            return new StringArrayEditor(object, parameter, getMethod);
        } else if (type == ArrayList.class) {
            return new ArrayListEditor(object, parameter, getMethod);
        } else if (List.class.isAssignableFrom(type)) {
            return new KeyValueEditor(object, parameter, getMethod);
        }
        logger.warning("no editor for " + parameter.name + " of type " + type.getName());
        return null;
    }

    /** Shows the current values of the target's parameters. */
    public void update() {
        for (int i = 0; i < editors.size(); i++) {
            ((Editor) editors.elementAt(i)).update();
        }
    }
}

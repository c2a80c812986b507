package com.belretra.eroom;

import java.util.Hashtable;

/**
 * A property of a RoomObject that the properties panel edits. Its name gives the accessors of the
 * object: for a parameter named "Color" they are getColor() and setColor(...); a choice parameter
 * also has get/setColorChoice. Its label is its description or, without one, the localized text
 * of its group's prefix and its name.
 */
public class Parameter {

    /** the name the accessors of the room object are built from */
    public String name;

    /** the label, or null to look it up by the group's prefix and the name */
    public String description;

    /**
     * The undoable action class the editor creates for a change, or null for the editor's own
     * action.
     */
    public Class undoClass;

    /** the group the parameter belongs to, set when it is added to one */
    public ParameterGroup group;

    public boolean enabled = true;

    /** true when the editor must read its list of choices again */
    public boolean forceRefresh = false;

    /** further values that the editors read, such as "bold" */
    public Hashtable values = new Hashtable();

    public Parameter(String name) {
        this.name = name;
    }

    public Parameter(String name, String description) {
        this(name);
        this.description = description;
    }

    public Parameter(String name, Class undoClass) {
        this(name);
        this.undoClass = undoClass;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /**
     * @return the value kept under the key, or null
     */
    public Object getValue(String key) {
        return values.get(key);
    }
}

package com.belretra.eroom;

import java.util.Vector;

/**
 * The parameters of a RoomObject that the properties panel shows together.
 */
public class ParameterGroup {

    public String name;

    /** the title shown above the group, or null for none */
    public String description;

    /** the start of the localization keys of the parameters' labels, e.g. "Wall.param." */
    public String prefix = "";

    public Vector parameters = new Vector();

    /** the kind of group the room object gives, kept for the panel */
    public int style;

    /** the kind of editors the room object asks for, kept for the panel */
    public int controllType;

    public ParameterGroup(String name) {
        this.name = name;
    }

    public ParameterGroup(String name, int style) {
        this(name);
        this.style = style;
    }

    public void setControllType(int controllType) {
        this.controllType = controllType;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void add(Parameter parameter) {
        parameter.group = this;
        parameters.add(parameter);
    }
}

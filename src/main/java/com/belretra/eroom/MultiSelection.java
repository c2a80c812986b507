package com.belretra.eroom;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

/**
 * Several selected room objects edited as one: its parameters are those of the first object that
 * every other object has as well, and a change is made on all of them.
 */
public class MultiSelection extends RoomObject {

    public Vector objects;

    public MultiSelection(List objects) {
        this.objects = new Vector(objects);
        room = first().getRoom();
        selected = true;
        for (int g = 0; g < first().parameterGroups.size(); g++) {
            ParameterGroup group = (ParameterGroup) first().parameterGroups.elementAt(g);
            ParameterGroup common = new ParameterGroup(group.name);
            common.description = group.description;
            common.prefix = group.prefix;
            for (int p = 0; p < group.parameters.size(); p++) {
                Parameter parameter = (Parameter) group.parameters.elementAt(p);
                if (isCommon(parameter)) {
                    common.parameters.add(parameter);
                }
            }
            if (!common.parameters.isEmpty()) {
                parameterGroups.add(common);
            }
        }
    }

    /** @return true if every object has a parameter of that name in one of its groups */
    private boolean isCommon(Parameter parameter) {
        for (int i = 1; i < objects.size(); i++) {
            boolean found = false;
            Vector groups = ((RoomObject) objects.elementAt(i)).parameterGroups;
            for (int g = 0; g < groups.size() && !found; g++) {
                Vector parameters = ((ParameterGroup) groups.elementAt(g)).parameters;
                for (int p = 0; p < parameters.size() && !found; p++) {
                    found = ((Parameter) parameters.elementAt(p)).name.equals(parameter.name);
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    public RoomObject first() {
        return (RoomObject) objects.firstElement();
    }

    public List getObjects() {
        return objects;
    }

    /**
     * Calls the method, or the method of the same name and parameter types of each object's own
     * class, on all objects.
     */
    public void invokeOnAll(Method method, Object[] args) throws Exception {
        for (int i = 0; i < objects.size(); i++) {
            Object object = objects.elementAt(i);
            object.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(object, args);
        }
    }

    @Override
    public void updateRepresentations() {
        for (int i = 0; i < objects.size(); i++) {
            ((RoomObject) objects.elementAt(i)).updateRepresentations();
        }
    }

    @Override
    public String getXMLTagName() {
        return "MultiSelection";
    }
}

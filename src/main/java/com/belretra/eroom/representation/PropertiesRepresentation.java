/*
 * Connects a properties panel to the representation mechanism: it is always live, update refreshes
 * the panel, and setTarget changes the room object it stands for.
 */
package com.belretra.eroom.representation;

import com.belretra.eroom.PropertiesPanel;
import com.belretra.eroom.RoomObject;

public class PropertiesRepresentation extends Representation
{
    public PropertiesRepresentation(PropertiesPanel panel)
    {
        // Starts with no room object until setTarget supplies one.
        super(null);
        this.panel = panel;
    }

    public PropertiesPanel panel;

    public boolean isLive()
    {
        return true;
    }
    public void update()
    {
        panel.update();
    }

    public void setTarget(RoomObject target)
    {
        this.roomObject = target;
    }


    //unimplemented
    public void setHighlighted(boolean highlighted){}
    public void setVisible(boolean visible){}
    public void setSelected(boolean selected){}
}

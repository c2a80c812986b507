/*
 * Base for every view of a room object, holding the object and a bit mask of enabled controls.
 * Subclasses supply liveness, updating, highlighting, visibility and selection. The mask is read
 * through two single-bit tests, and processSelection forwards selection changes to the object's
 * room.
 */
package com.belretra.eroom.representation;

import com.belretra.eroom.EroomConstants;
import com.belretra.eroom.RoomObject;

public abstract class Representation implements EroomConstants
{
    /**
     * 65535 sets the low 16 bits, so both control bits tested below start enabled.
     */
    public int enabledMask = 65535; //bit vector of active controls
    public RoomObject roomObject;

    public Representation(RoomObject roomObject)
    {
        this.roomObject = roomObject;
    }

    public RoomObject getRoomObject()
    {
        return roomObject;
    }

    public abstract boolean isLive();

    public abstract void update();

    public abstract void setHighlighted(boolean highlighted);
    public abstract void setVisible(boolean visible);
    public abstract void setSelected(boolean selected);

    public int getEnabled()
    {
        return enabledMask;
    }

    public void setEnabled(int mask)
    {
        enabledMask = mask;
    }

    public boolean isOtherControllsEnabled() //bit 1: controls other than geometry controls
    {
        if((enabledMask & 1) != 0)
                return true;
        else
                return false;
    }

    public boolean isGeometryControllsEnabled() //bit 2: geometry controls
    {
        if((enabledMask & 2) != 0)
                return true;
        else
                return false;
    }

    /**
     * Deselection passes null, with the same extend flag, to the room.
     */
    public void processSelection(boolean selected, boolean extend)
    {
        if(selected)
                roomObject.getRoom().setSelectedObjects(roomObject, extend);
        else
                roomObject.getRoom().setSelectedObjects(null, extend);
    }
}

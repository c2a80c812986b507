package com.belretra.eroom.command;

import com.belretra.eroom.ExpansionJoint;
import com.belretra.eroom.RepresentationFactory;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.representation.Representation2D;
import com.belretra.eroom.undoable.AddExpansionJointAction;
import com.belretra.util.Log;

import java.awt.event.MouseEvent;

/**
 * Adds an expansion joint to the room of its command panel: the first press in the 2D view places
 * its first point, where it is added undoably; its second point follows the mouse until the next
 * press places it, which ends the command. Both points snap to the points of other objects.
 */
public class AddExpansionJointCmd extends Command {

    /** the joint whose second point is being placed, or null before the first press */
    public ExpansionJoint joint;

    public AddExpansionJointCmd() {
        super("Add Expansion Joint");
        objectClass = ExpansionJoint.class;
    }

    /** A new run starts a new joint. */
    @Override
    public void start() {
        joint = null;
        super.start();
    }

    @Override
    public void pressEvent(MouseEvent event, double x, double y, boolean doubleClick, RoomObject target) {
        if (joint != null) {
            joint.movePointSnap(1, x, y);
            stopAfterRelease();
            return;
        }
        joint = (ExpansionJoint) constructObject();
        RepresentationFactory.getInstance().createRepresentations(joint);
        // the second point lies 0.00001 beside the first, so that the joint has a direction
        joint.points[1].set(x + 0.00001, y);
        try {
            new AddExpansionJointAction(commandPanel.getRoom(), joint).execute(true);
        } catch (Exception e) {
            Log.severe(e);
        }
        joint.movePointSnap(0, x, y);
    }

    /** A move of the mouse drags the joint's second point, once the first is placed. */
    @Override
    public void moveEvent(MouseEvent event, double x, double y, RoomObject target) {
        if (joint != null) {
            commandPanel.getRoom().setFastUpdates(Representation2D.class);
            joint.movePointSnap(1, x, y);
        }
    }
}

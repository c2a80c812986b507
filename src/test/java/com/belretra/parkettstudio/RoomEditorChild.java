package com.belretra.parkettstudio;

import static com.belretra.parkettstudio.ParkettstudioClientChild.perform;
import static com.belretra.parkettstudio.ParkettstudioClientChild.result;

import com.belretra.eroom.DimensioningLine;
import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.ExpansionJoint;
import com.belretra.eroom.PropertiesPanel;
import com.belretra.eroom.undoable.AddDimensioningLineAction;
import com.belretra.eroom.undoable.AddExpansionJointAction;
import com.belretra.eroom.undoable.ChangeDimensioningLineSnappingAction;
import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.actions.NewAction;
import com.belretra.parkettstudio.ui.Eroom2DTopComponent;
import com.belretra.parkettstudio.ui.EroomPropertiesTopComponent;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.ApplicationConfigBuilder;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * One room editor job of the Parkettstudio client, run in a child JVM (see RoomEditorJobsTest) as
 * ParkettstudioClientChild runs its jobs: the client is built behind the licence check (new
 * ParkettstudioClient() and initComponents()). A dimensioning line and an expansion joint are added
 * through their undoable actions, as the room editor's commands add them.
 */
public class RoomEditorChild {
    static ParkettstudioClient client;

    public static void main(String[] args) {
        try {
            job(args[0]);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }

    static void job(String job) throws Exception {
        new ApplicationConfigBuilder().loadConfigurations(ApplicationConfig.instance, "ParkettstudioClient");
        SwingUtilities.invokeAndWait(() -> {
            client = new ParkettstudioClient();
            B3DClient.instance = client;
            client.initComponents();
        });
        final EroomViewer room = client.viewer;
        final DimensioningLine line = new DimensioningLine();
        final ExpansionJoint joint = new ExpansionJoint();
        joint.points[1].set(2, 0);
        SwingUtilities.invokeAndWait(() -> {
            result("empty", room.getObjects().size());
            try {
                new AddDimensioningLineAction(room, line).execute(true);
                new AddExpansionJointAction(room, joint).execute(true);
                line.connectTo(joint, 1, 1);
                new ChangeDimensioningLineSnappingAction(line, joint, 1, 1, false).execute(true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        if (job.equals("new")) {
            SwingUtilities.invokeAndWait(() -> result("2d", (Eroom2DTopComponent.findDefault() == client.eroomViewer.getParent())
                + " " + (room.getGraphicsManager().getParent() == client.eroomViewer)));
            result("added", room.getObjects().size() + " " + client.undoAction.isEnabled());
            perform(NewAction.class);
            result("new", room.getObjects().size() + " " + client.undoAction.isEnabled() + " " + line.getRoom());
        } else if (job.equals("undo")) {
            for (int i = 0; i < 3; i++) {
                String name = (String) client.undoAction.getValue(Action.NAME);
                SwingUtilities.invokeAndWait(() -> client.undoAction.actionPerformed(null));
                result("undo" + i, name + ": " + room.getObjects().size() + " " + (line.getTarget(1) != null));
            }
            for (int i = 0; i < 3; i++) {
                SwingUtilities.invokeAndWait(() -> client.redoAction.actionPerformed(null));
            }
            result("redone", room.getObjects().size() + " " + (line.getTarget(1) == joint) + " " + line.getID() + " " + joint.getID());
        } else if (job.equals("select")) {
            SwingUtilities.invokeAndWait(() -> {
                EroomPropertiesTopComponent window = EroomPropertiesTopComponent.findDefault();
                window.open();
                PropertiesPanel panel = (PropertiesPanel) client.properties.getPropertiesPanel();
                room.setSelectedObjects(line, true);
                result("one", (panel.getParent() == window) + " " + (panel.target == line));
                room.setSelectedObjects(joint, false);
                result("two", panel.target.getClass().getSimpleName() + " " + ((com.belretra.eroom.MultiSelection) panel.target).getObjects().size());
            });
            SwingUtilities.invokeAndWait(() -> client.undoAction.actionPerformed(null));
            SwingUtilities.invokeAndWait(() -> client.undoAction.actionPerformed(null));
            result("left", ((PropertiesPanel) client.properties.getPropertiesPanel()).target == line);
        }
    }
}

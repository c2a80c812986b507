package com.belretra.eroom;

import com.belretra.eroom.representation.DimensioningLine2D;
import com.belretra.eroom.representation.Door2D;
import com.belretra.eroom.representation.Door3D;
import com.belretra.eroom.representation.ExpansionJoint2D;
import com.belretra.eroom.representation.ExpansionJoint3D;
import com.belretra.eroom.representation.Floor2D;
import com.belretra.eroom.representation.FloorRegion2D;
import com.belretra.eroom.representation.FloorRegion3D;
import com.belretra.eroom.representation.Niche2D;
import com.belretra.eroom.representation.Origin2D;
import com.belretra.eroom.representation.Product2D;
import com.belretra.eroom.representation.Representation;
import com.belretra.eroom.representation.Representation2D;
import com.belretra.eroom.representation.Representation3D;
import com.belretra.eroom.representation.Wall2D;
import com.belretra.eroom.representation.Wall3D;
import com.belretra.eroom.representation.Window2D;
import com.belretra.eroom.representation.Window3D;
import com.belretra.x3d.X3DBrowser;

import java.util.Vector;
import java.util.logging.Logger;

/**
 * Creates the views of the room objects: the 2D view in the room's 2D view (that of a door, window
 * or niche below its wall's) and the 3D view in the scene of the client's 3D view, below its node
 * "X3DRoot" (that of a door or window below its wall's).
 */
public class RepresentationFactory {

    private static Logger logger = Logger.getLogger("com.belretra.eroom.RepresentationFactory");

    private static RepresentationFactory instance = new RepresentationFactory();

    /** the browser of the 3D view, or null while there is none */
    public X3DBrowser browser;

    public static RepresentationFactory getInstance() {
        return instance;
    }

    /**
     * Creates the representations of the object: its 2D view and its 3D view, where its kind has
     * them. They are put in use when the object is added to a room ({@link #registerUse}).
     */
    public void createRepresentations(RoomObject roomObject) {
        Vector views = new Vector();
        if (create2D(roomObject) != null) {
            views.add(create2D(roomObject));
        }
        if (create3D(roomObject) != null) {
            views.add(create3D(roomObject));
        }
        roomObject.representations = (Representation[]) views.toArray(new Representation[views.size()]);
    }

    /**
     * Puts the views of an object of a room in use, made first where it has none: the 2D view into
     * the room's 2D view, the 3D view into the browser's scene where that has its root. A 3D view
     * that the browser can't build (a model it can't load) is dropped.
     */
    public void registerUse(RoomObject roomObject) {
        if (roomObject.representations == null) {
            createRepresentations(roomObject);
        }
        Vector views = new Vector(java.util.Arrays.asList(roomObject.representations));
        for (int i = 0; i < roomObject.representations.length; i++) {
            Representation view = roomObject.representations[i];
            if (view.isLive()) {
                continue;
            }
            if (view instanceof Representation2D) {
                ((Representation2D) view).registerUse(roomObject.getRoom(), (Representation2D) wallView(roomObject, Wall2D.class));
            } else if (browser != null && browser.getNode("X3DRoot") != null) {
                try {
                    ((Representation3D) view).registerUse(browser, (Representation3D) wallView(roomObject, Wall3D.class));
                } catch (RuntimeException e) {
                    logger.warning("no 3D view of " + roomObject.getXMLTagName() + ": " + e);
                    views.remove(view);
                }
            }
        }
        roomObject.representations = (Representation[]) views.toArray(new Representation[views.size()]);
    }

    /** Takes the views of the object out of use, as it leaves its room. */
    public void unregisterUse(RoomObject roomObject) {
        for (int i = 0; roomObject.representations != null && i < roomObject.representations.length; i++) {
            if (!roomObject.representations[i].isLive()) {
                continue;
            }
            if (roomObject.representations[i] instanceof Representation2D) {
                ((Representation2D) roomObject.representations[i]).unregisterUse();
            } else {
                ((Representation3D) roomObject.representations[i]).unregisterUse();
            }
        }
    }

    /**
     * @return the live view of the kind given (Wall2D or Wall3D) of the wall of a door, window or
     *         niche, below which its own hangs
     */
    private Representation wallView(RoomObject roomObject, Class type) {
        Vector views = roomObject instanceof WallComponent ? ((WallComponent) roomObject).getWall().getRepresentations() : new Vector();
        for (int i = 0; i < views.size(); i++) {
            if (type.isInstance(views.get(i)) && ((Representation) views.get(i)).isLive()) {
                return (Representation) views.get(i);
            }
        }
        return null;
    }

    private Representation2D create2D(RoomObject o) {
        return o instanceof Wall ? new Wall2D((Wall) o) : o instanceof Door ? new Door2D((Door) o)
            : o instanceof Window ? new Window2D((Window) o) : o instanceof Niche ? new Niche2D((Niche) o)
            : o instanceof Origin ? new Origin2D((Origin) o) : o instanceof Product ? new Product2D((Product) o)
            : o instanceof DimensioningLine ? new DimensioningLine2D((DimensioningLine) o)
            : o instanceof ExpansionJoint ? new ExpansionJoint2D((ExpansionJoint) o)
            : o instanceof Floor ? new Floor2D((Floor) o) : o instanceof FloorRegion ? new FloorRegion2D((FloorRegion) o) : null;
    }

    private Representation3D create3D(RoomObject o) {
        return o instanceof Wall ? new Wall3D((Wall) o) : o instanceof FloorRegion ? new FloorRegion3D((FloorRegion) o)
            : o instanceof Door ? new Door3D((Door) o) : o instanceof Window ? new Window3D((Window) o)
            : o instanceof ExpansionJoint ? new ExpansionJoint3D((ExpansionJoint) o) : null;
    }
}

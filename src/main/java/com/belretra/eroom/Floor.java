package com.belretra.eroom;

import com.belretra.eroom.dialog.AccessoryDialog;
import com.belretra.eroom.geom.Path;
import com.belretra.eroom.geom.PathUtilities;
import com.belretra.eroom.undoable.ChangeFloorDefaultRegionAction;

import com.belretra.x3d.X3DBrowser;

import esign.Box3D;
import esign.Described;
import esign.Placeable;
import esign.PolygonRegion;
import esign.SceneRenderer;
import esign.Vector2d;
import esign.Vector3;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The floor of the room within its outline, laid region by region: its FloorRegions divide it
 * without overlapping, and a floor without regions is laid as one, its default region. The points
 * of the outline and of the regions' paths are registered with the floor, so that the regions
 * share the points they have in common.
 */
public class Floor extends RoomObject {

    /** the outline of the floor */
    public Path path;

    public Vector floorRegions = new Vector();

    /** the patterns chosen for its regions (ItemBinding, with their products), which each of them can be laid with */
    public ArrayList patterns = new ArrayList();

    /** the registered points, each once */
    public Vector points = new Vector();

    /** true when the floor is lit by its lightmap */
    public boolean enableLightmap;

    /** the renderer of the floor's lightmap, made when first asked for */
    public SceneRenderer lightmap;

    /** the height above the floor of the light of its lightmap */
    public float lightHeight = 2.3f;

    public Floor(Path path) {
        this.path = path;
        points.addAll(PathUtilities.getPoints(path));
        ParameterGroup group = new ParameterGroup("Floor");
        group.setPrefix("Floor.param.");
        group.add(new Parameter("DefaultRegion", ChangeFloorDefaultRegionAction.class));
        group.add(new Parameter("Accessories"));
        parameterGroups.add(group);
    }

    /**
     * @param path the outline, or null for a floor whose outline is not known yet
     * @param defaultRegion true to lay the floor as its default region at once
     */
    public Floor(Path path, boolean defaultRegion) {
        this(path != null ? path : new Path());
        if (defaultRegion) {
            setDefaultRegion();
        }
    }

    @Override
    public String getXMLTagName() {
        return "Floor";
    }

    public Path getPath() {
        return path;
    }

    public Vector getFloorRegions() {
        return floorRegions;
    }

    public Vector getPoints() {
        return points;
    }

    /**
     * Adds the region, as far as it lies on the floor, and cuts it out of the other regions; a
     * region left empty is dropped. A region outside the floor is not added.
     */
    public void add(FloorRegion region) {
        PolygonRegion inside = PolygonRegion.booleanOp(PathUtilities.toArea(region.getPath()), PathUtilities.toArea(path), 1);
        if (inside == null) {
            return;
        }
        region.setPath(toPath(inside));
        for (int i = floorRegions.size() - 1; i >= 0; i--) {
            FloorRegion other = (FloorRegion) floorRegions.elementAt(i);
            PolygonRegion rest = PolygonRegion.booleanOp(PathUtilities.toArea(other.getPath()), inside, 2);
            if (rest == null) {
                if (room != null) {
                    room.removeObject(other);
                } else {
                    remove(other);
                }
            } else {
                other.setPath(toPath(rest));
                other.update();
            }
        }
        addWithoutCheck(region);
        region.update();
    }

    /** @return the path of all the loops of the area */
    private static Path toPath(PolygonRegion area) {
        Path[] paths = PathUtilities.fromArea(area);
        for (int i = 1; i < paths.length; i++) {
            paths[0].append(paths[i].getPathIterator(), false);
        }
        return paths[0];
    }

    /** Adds the region as it is, and to the floor's room. */
    public void addWithoutCheck(FloorRegion region) {
        region.floor = this;
        floorRegions.add(region);
        if (room != null && region.getRoom() == null) {
            room.addObject(region);
        }
    }

    /** Takes the region off the floor. */
    public void remove(FloorRegion region) {
        floorRegions.remove(region);
        region.floor = null;
    }

    /** Registers the points of the region's path that the floor does not hold yet. */
    public void registerPoints(FloorRegion region) {
        Vector regionPoints = PathUtilities.getPoints(region.getPath());
        for (int i = 0; i < regionPoints.size(); i++) {
            if (!points.contains(regionPoints.elementAt(i))) {
                points.add(regionPoints.elementAt(i));
            }
        }
    }

    /** Drops the points of the region's path that neither the outline nor another region has. */
    public void unregisterPoints(FloorRegion region) {
        Vector used = PathUtilities.getPoints(path);
        for (int i = 0; i < floorRegions.size(); i++) {
            if (floorRegions.elementAt(i) != region) {
                used.addAll(PathUtilities.getPoints(((FloorRegion) floorRegions.elementAt(i)).getPath()));
            }
        }
        Vector regionPoints = PathUtilities.getPoints(region.getPath());
        for (int i = 0; i < regionPoints.size(); i++) {
            if (!used.contains(regionPoints.elementAt(i))) {
                points.remove(regionPoints.elementAt(i));
            }
        }
    }

    /** Lays the whole floor as its default region: the regions that are left are dropped. */
    public void setDefaultRegion() {
        while (!floorRegions.isEmpty()) {
            FloorRegion region = (FloorRegion) floorRegions.lastElement();
            if (room != null) {
                room.removeObject(region);
            } else {
                remove(region);
            }
        }
        updateRepresentations();
    }

    /** The outline moved with its walls: the regions are measured again and the floor shown. */
    public void update() {
        for (int i = 0; i < floorRegions.size(); i++) {
            ((FloorRegion) floorRegions.elementAt(i)).update();
        }
        updateRepresentations();
    }

    /** the id of a wall of the floor's closed group as read from a file, until resolveIDs finds it; -1 for none */
    public int wallId = -1;

    /** Joins the floor read from a file to the closed group of walls of the wall it names. */
    @Override
    public void resolveIDs() {
        RoomObject wall = wallId != -1 ? room.getObjectByID(wallId) : null;
        if (wall instanceof Wall) {
            ((Wall) wall).setFloor(this);
        }
        wallId = -1;
    }

    /** The floor's regions come into the room with it. */
    @Override
    public void processAdd() {
        for (int i = 0; i < floorRegions.size(); i++) {
            if (((FloorRegion) floorRegions.elementAt(i)).getRoom() == null) {
                room.addObject((FloorRegion) floorRegions.elementAt(i));
            }
        }
    }

    public void setEnableLightmap(boolean enableLightmap) {
        this.enableLightmap = enableLightmap;
    }

    /** @return the outline's points: row 0 their x, row 1 their plan y (the 3D view's z) */
    public double[][] getFloorPolygon() {
        Vector outline = PathUtilities.getPoints(path);
        double[][] polygon = new double[2][outline.size()];
        for (int i = 0; i < outline.size(); i++) {
            polygon[0][i] = ((Vector2d) outline.elementAt(i)).x;
            polygon[1][i] = ((Vector2d) outline.elementAt(i)).y;
        }
        return polygon;
    }

    /**
     * @return the lightmap: the 3D view's scene (below its root "X3DRoot") lit onto the floor by a
     *         point light of the 3D view's browser over the middle of the floor; null while the
     *         lightmap is off or the 3D view has no scene
     */
    public SceneRenderer getLightmap() {
        X3DBrowser browser = RepresentationFactory.getInstance().browser;
        Described root = enableLightmap && browser != null ? browser.getNode("X3DRoot") : null;
        if (root == null) {
            return null;
        }
        if (lightmap == null) {
            lightmap = new SceneRenderer();
        }
        lightmap.root = root;
        Box3D bounds = toBounds(getFloorPolygon());
        Placeable light = browser.createPointLight();
        light.setOrigin(new Vector3((float) (bounds.x + bounds.width / 2), lightHeight, (float) (bounds.y + bounds.height / 2)));
        light.setScaleX(100);
        light.setAnchor(new Vector3(1, 0, 0));
        ArrayList lights = new ArrayList();
        lights.add(light);
        lightmap.setLights(lights);
        return lightmap;
    }

    /** Shows the accessory dialog, where the accessories of the floor's regions are chosen. */
    public void setAccessories() {
        new AccessoryDialog(this).setVisible(true);
    }
}

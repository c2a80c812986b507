/*
 * Regenerates the lightmaps of the room's floors as a one-shot command. A first pass over the
 * room's objects turns on lightmapping for each Floor, rebuilds its lightmap mesh from the floor
 * polygon and collects the 3D scene nodes of FloorRegion objects. A second pass then renders each
 * collected lightmap with those nodes excluded, and the command stops itself when done.
 */
package com.belretra.eroom.command;

import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.representation.Representation3D;

import esign.SceneRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Updates the lightmaps used on the floors.
 */
public class UpdateLightmapsCmd extends Command {

    /**
     * Constructs a UpdateLightmapsCmd.
     */
    public UpdateLightmapsCmd() {
        super("Update Lightmaps", null, null);
    }

    public void start() {
        super.start();
        List objects = commandPanel.getRoom().getObjects();
        List lightmaps = new ArrayList();
        ArrayList excludedSceneNodes = new ArrayList();
        for (int i = 0; i < objects.size(); i++) {
            Object obj = objects.get(i);
            if (obj instanceof Floor) {
                Floor floor = (Floor)obj;
                floor.setEnableLightmap(true);
                SceneRenderer lightmap = floor.getLightmap();
                if (lightmap != null) {
                    lightmap.buildMesh(floor.getFloorPolygon(), 0f, null);
                    lightmaps.add(lightmap);
                }
            } else if (obj instanceof FloorRegion) {
                FloorRegion fr = (FloorRegion)obj;
                Representation3D r3D = fr.findRepresentation3D();
                if (r3D != null && r3D.getNode() != null) excludedSceneNodes.add(r3D.getNode());
            }
        }
        // Rendering waits until the first pass has ended so that every lightmap excludes the nodes
        // of all regions, including regions listed after its floor.
        for (int i = lightmaps.size() - 1; i >= 0; i--) {
            SceneRenderer lightmap = (SceneRenderer)lightmaps.get(i);
            lightmap.setExcludedNodes(excludedSceneNodes);
            lightmap.render();
        }
        stop();
    }
}

package com.sun.j3d.loaders.vrml97;

import com.sun.j3d.loaders.vrml97.impl.Scene;

import java.io.FileNotFoundException;
import java.net.URL;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97), which no registry serves:
 * it parses no VRML, so a load reads nothing (an empty scene); nodes are made by the program.
 */
public class VrmlLoader {
    /**
     * @param newScenes whether each load makes a scene of its own
     */
    public VrmlLoader(boolean newScenes) {
    }

    /** Begins a load of nodes into the scene shown. */
    public void a() {
    }

    /** Ends a load of nodes into the scene shown. */
    public void b() {
    }

    /**
     * @return the scene read from the address: empty, as the stand-in parses no VRML
     * @throws FileNotFoundException never here
     */
    public VrmlScene load(URL url) throws FileNotFoundException {
        return new VrmlScene(new Scene());
    }
}

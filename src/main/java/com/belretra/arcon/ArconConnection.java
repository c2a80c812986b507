package com.belretra.arcon;

import arcon.ArconApplication;

import java.util.logging.Logger;

/**
 * The link between this program and the ArCon CAD program: it is opened
 * when ArCon hands a room over and closed when the room goes back.
 */
public class ArconConnection {
    private static Logger logger = Logger.getLogger("com.belretra.arcon.ArconConnection");

    /** The client that works on ArCon's behalf; may be null. */
    public Object client;

    /** The ArCon program while the connection is open, else null. */
    public ArconApplication arcon;

    /**
     * Create a closed connection.
     * @param client the client that works on ArCon's behalf, or null
     */
    public ArconConnection(Object client) {
        this.client = client;
    }

    /**
     * Open the connection to ArCon, unless it is open already.
     * @return true if the connection is open
     */
    public boolean openConnection() {
        if (arcon == null) {
            arcon = ArconApplication.attach();
            logger.info(arcon != null ? "ArCon connection opened" : "ArCon is not running");
        }
        return arcon != null;
    }

    /**
     * Close the connection, if it is open.
     */
    public void closeConnection() {
        if (arcon != null) {
            arcon.detach();
            arcon = null;
            logger.info("ArCon connection closed");
        }
    }
}

/*
 * Stand-in for the NetBeans 3.x core class org.netbeans.core.NbTopManager, the host that ran the
 * client. It is not available from any repository; this plain stand-in holds no documents and
 * its exit ends the program.
 */
package org.netbeans.core;

/**
 * The host of the client: saving and exiting.
 */
public class NbTopManager {

    private static NbTopManager instance = new NbTopManager();

    /**
     * @return the host
     */
    public static NbTopManager get() {
        return instance;
    }

    /**
     * Saves all modified documents of the host; the stand-in holds none.
     */
    public void saveAll() {
    }

    /**
     * Ends the program.
     */
    public void exit() {
        System.exit(0);
    }
}

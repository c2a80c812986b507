/*
 * Checks that the window's "connect" button sets a connection and that "close" clears it and exits
 * the program. A security manager that throws on exit turns that exit into an exception, so the
 * test can go on to check the state. The previous manager is then put back.
 */
package com.belretra.arcon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.security.Permission;

import javax.swing.JButton;

import org.junit.Test;

/**
 * The ArCon test window job: "connect" opens the connection, "close" closes it and exits.
 */
public class ArconTestWindowTest {

    /**
     * Searches only the content pane's direct children, by exact text; a missing button fails the
     * test.
     */
    private static JButton button(ArconConnectionTest window, String text) {
        for (Component component : window.getContentPane().getComponents()) {
            if (component instanceof JButton && text.equals(((JButton) component).getText())) {
                return (JButton) component;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void connectThenCloseAndExit() {
        ArconConnectionTest window = new ArconConnectionTest();
        button(window, "connect").doClick();
        assertNotNull(window.arcon.arcon);

        SecurityManager previous = System.getSecurityManager();
        // Allowing every other permission keeps the test running, including restoring the manager
        // in finally.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            button(window, "close").doClick();
            // Reached only if "close" returns without calling System.exit.
            fail("close must exit");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(previous);
            window.dispose();
        }
        assertNull(window.arcon.arcon);
    }
}

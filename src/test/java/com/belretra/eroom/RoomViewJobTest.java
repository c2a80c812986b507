/*
 * Drives the room viewer's drawing canvas with synthetic mouse drags on the event thread and
 * checks the pan offset and zoom scale they leave behind.
 */
package com.belretra.eroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import esign.DrawingCanvas;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The room's 2D view (an esign.Viewer of its canvas): the right mouse button pans it, the middle
 * one zooms into the rectangle dragged, also while the room is empty.
 */
public class RoomViewJobTest {

    /**
     * Sends a press, a single drag and a release straight to the canvas, all with one timestamp;
     * the button goes in as the modifiers mask, and the release carries 0 because no button is
     * held after it.
     */
    private static void drag(DrawingCanvas canvas, int button, int x0, int y0, int x1, int y1) {
        long t = System.currentTimeMillis();
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, t, button, x0, y0, 1, false));
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, t, button, x1, y1, 1, false));
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, t, 0, x1, y1, 1, false));
    }

    @Test
    public void theViewIsPannedAndZoomedWithTheMouse() throws Exception {
        // Builds and drives the Swing components on the event thread; a failed assertion inside
        // comes back wrapped in an InvocationTargetException and fails the test.
        SwingUtilities.invokeAndWait(() -> {
            EroomViewer room = new EroomViewer(null);
            DrawingCanvas canvas = room.getGraphicsManager();
            canvas.setSize(200, 200);
            // The right-button drag moves by 40−10 = 30 and 30−10 = 20, the translation asserted
            // below.
            drag(canvas, InputEvent.BUTTON3_DOWN_MASK, 10, 10, 40, 30);
            assertEquals(30, canvas.transform.translateX, 1e-9);
            assertEquals(20, canvas.transform.translateY, 1e-9);
            // The scale before the middle-button drag, so the 50×50 rectangle dragged on the
            // 200×200 canvas must raise it.
            double scale = room.getScale();
            drag(canvas, InputEvent.BUTTON2_DOWN_MASK, 50, 50, 100, 100);
            assertTrue(room.getScale() + " " + scale, room.getScale() > scale);
        });
    }
}

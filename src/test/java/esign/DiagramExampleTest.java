package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Test;

/**
 * The README's diagram example, taken from README.md as it stands, compiled and run: its window
 * shows the rectangle and the ellipse in the shapes' green where the example puts them, a click
 * shows the rectangle's handles, and its Edit menu's Delete and Undo take the rectangle away and
 * bring it back, the screen following each step with no repaint from outside.
 */
public class DiagramExampleTest {

    private Frame frame;

    @After
    public void closeFrame() {
        if (frame != null) {
            frame.dispose();
        }
    }

    @Test
    public void readmeExampleShowsItsShapes() throws Exception {
        String readme = new String(Files.readAllBytes(new File("README.md").toPath()), StandardCharsets.UTF_8);
        int start = readme.lastIndexOf("```java", readme.indexOf("public class DiagramExample"));
        String code = readme.substring(readme.indexOf('\n', start) + 1, readme.indexOf("```", start + 7));
        File dir = Files.createTempDirectory("example").toFile();
        File source = new File(dir, "DiagramExample.java");
        Files.write(source.toPath(), code.getBytes(StandardCharsets.UTF_8));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
                System.getProperty("java.class.path"), "-d", dir.getPath(), source.getPath()));

        ClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL()}, getClass().getClassLoader());
        loader.loadClass("DiagramExample").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Frame f : Frame.getFrames()) {
                    if (f.isShowing() && "Diagram".equals(f.getTitle())) {
                        frame = f;
                    }
                }
            }
        });
        assertNotNull(frame);
        Component canvas = AccessorySelectionDemoTest.find(frame, LightweightPanel.class);
        BufferedImage image = DiagramViewJobTest.shown(canvas);
        // the rectangle (20, 30, 80, 50) and the ellipse at (150, 60, 50, 50) in the shapes' green;
        // the canvas's background between them and at the corner of the ellipse's bounds
        int green = Color.green.getRGB();
        int background = image.getRGB(300, 250);
        assertEquals(green, image.getRGB(60, 55));
        assertEquals(green, image.getRGB(175, 85));
        assertEquals(background, image.getRGB(125, 55));
        assertEquals(background, image.getRGB(152, 62));

        // a click on the rectangle shows its handle in the middle of its top side (60, 30)
        DiagramViewJobTest.mouse(canvas, MouseEvent.MOUSE_MOVED, 60, 55);
        DiagramViewJobTest.mouse(canvas, MouseEvent.MOUSE_PRESSED, 60, 55);
        DiagramViewJobTest.mouse(canvas, MouseEvent.MOUSE_RELEASED, 60, 55);
        assertEquals(Color.black.getRGB(), DiagramViewJobTest.shown(canvas).getRGB(58, 28));
        // the Edit menu holds the controller's actions by their names
        final JMenu edit = ((JFrame) frame).getJMenuBar().getMenu(0);
        assertEquals("Undo", edit.getItem(0).getText());
        assertEquals("Redo", edit.getItem(1).getText());
        assertEquals("Delete", edit.getItem(2).getText());
        clickItem(edit, 2);
        assertEquals(background, DiagramViewJobTest.shown(canvas).getRGB(60, 55));
        assertEquals("Undo Delete", edit.getItem(0).getText());
        clickItem(edit, 0);
        assertEquals(green, DiagramViewJobTest.shown(canvas).getRGB(60, 55));
    }

    private static void clickItem(final JMenu menu, final int index) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                menu.getItem(index).doClick();
            }
        });
    }
}

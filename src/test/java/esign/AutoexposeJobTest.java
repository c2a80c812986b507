package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;

/**
 * The auto-expose of a scrolled view: while the mouse rests in the band inside the view's edge
 * during a drag, the view scrolls that way.
 */
public class AutoexposeJobTest {

    /** The part whose figure lies in the view: its figure and the root of the viewer. */
    static EdgeSource part(final DrawingSurface figure, final DrawingSurface root) {
        return (EdgeSource) Proxy.newProxyInstance(EdgeSource.class.getClassLoader(), new Class[] {EdgeSource.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getTarget")) {
                            return figure;
                        }
                        if (method.getName().equals("getPrimary")) {
                            return root;
                        }
                        return method.getName().equals("toString") ? "part" : null;
                    }
                });
    }

    @Test
    public void viewScrollsWhileTheMouseRestsNearItsEdge() throws Exception {
        CanvasController canvas = new CanvasController();
        DrawingSurface root = canvas.defaultTool;
        root.setSelection(new IntRectangle(0, 0, 100, 100));
        PointPairFigure view = new PointPairFigure(true);
        canvas.setTool(view);
        view.setSelection(new IntRectangle(0, 0, 100, 100));
        BaseNode2 contents = new BaseNode2();
        contents.setSelection(new IntRectangle(0, 0, 400, 400));
        view.setTarget(contents);
        view.refresh();

        ViewportAutoexposeHelper helper = new ViewportAutoexposeHelper(part(contents, root));
        // the middle of the view and a point outside it start nothing
        assertFalse(helper.canExposeUp(new IntPoint(50, 50)));
        assertFalse(helper.canExposeUp(new IntPoint(50, 150)));
        // the band along the bottom edge does
        IntPoint bottom = new IntPoint(50, 95);
        assertTrue(helper.canExposeUp(bottom));

        // the first step only starts the clock; the next scrolls by the time gone
        assertTrue(helper.autoexpose(bottom));
        Thread.sleep(60);
        assertTrue(helper.autoexpose(bottom));
        int y = view.currentLocation().y;
        assertTrue("scrolled down by " + y, y > 0);
        assertEquals(0, view.currentLocation().x);

        // once scrolled, the band is still found where the mouse is
        assertTrue(helper.canExposeUp(bottom));
        assertFalse(helper.autoexpose(new IntPoint(50, 50)));
    }

    @Test
    public void toolScrollsTheViewUntilTheButtonIsReleased() throws Exception {
        CanvasController canvas = new CanvasController();
        canvas.defaultTool.setSelection(new IntRectangle(0, 0, 100, 100));
        final PointPairFigure view = new PointPairFigure(true);
        canvas.setTool(view);
        view.setSelection(new IntRectangle(0, 0, 100, 100));
        BaseNode2 contents = new BaseNode2();
        contents.setSelection(new IntRectangle(0, 0, 400, 400));
        view.setTarget(contents);
        view.refresh();

        // a drag with the button down rests in the band along the right edge
        final SelectionTool tool = new SelectionTool();
        tool.moveCursor(new IntPoint(95, 50));
        tool.getTracker().buttons = InputEvent.BUTTON1_DOWN_MASK;
        final ViewportAutoexposeHelper helper = new ViewportAutoexposeHelper(part(contents, canvas.defaultTool));
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                tool.setListener(helper);
            }
        });
        Thread.sleep(300);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        int x = view.currentLocation().x;
        assertTrue("scrolled right by " + x, x > 0);

        // the button goes up: the tool lets the helper go and the view stays
        tool.getTracker().buttons = 0;
        Thread.sleep(100);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                assertEquals(null, tool.getListener());
            }
        });
        int stopped = view.currentLocation().x;
        Thread.sleep(100);
        assertEquals(stopped, view.currentLocation().x);
    }
}

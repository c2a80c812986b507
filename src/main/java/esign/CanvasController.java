/*
 * Bridges an AWT component to a node tree. It owns a root node built by createContext, a renderer
 * that draws that root, and an input handler that receives the component's mouse, key, focus and
 * wheel events through MouseHandler. The constructor creates the renderer before building the
 * root, because setContextImpl registers the root with it. setComponent then picks the repaint
 * target, informs the handler, attaches listeners and sizes the root to the component; later
 * resizes go through revalidate, and paint hands all drawing to the renderer.
 */
package esign;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;

public final class CanvasController {

    /**
     * One instance receives every listener callback and forwards each to the event handler, which
     * it looks up on every call, so a replaced handler takes effect at once. It also tracks
     * whether a drag is in progress and whether the pointer left the component during it.
     */
    protected final class MouseHandler implements MouseMotionListener, MouseListener, KeyListener, FocusListener, MouseWheelListener {

        public MouseHandler() {
        }

        public final void focusGained(FocusEvent focusevent)
        {
            getEventHandler().focusGained(focusevent);
        }

        public final void focusLost(FocusEvent focusevent)
        {
            getEventHandler().focusLost(focusevent);
        }

        public final void mouseWheelMoved(MouseWheelEvent e)
        {
            getEventHandler().mouseWheelMoved(e);
        }

        public final void keyPressed(KeyEvent keyevent)
        {
            getEventHandler().keyPressed(keyevent);
        }

        public final void keyTyped(KeyEvent e)
        {
        }

        public final void keyReleased(KeyEvent keyevent)
        {
            getEventHandler().keyReleased(keyevent);
        }

        public final void mouseClicked(MouseEvent e)
        {       
            // Only the second click of a double click is forwarded; single clicks produce no call
            // here.
            if(e.getClickCount() == 2)
            {
                getEventHandler().mousePressed(e);
            }
        }

        public final void mousePressed(final MouseEvent mouseevent)
        {
            // When the component lacks focus, focus is requested and the event is forwarded in a
            // later event-queue turn instead of immediately.
            if(!CanvasController.getComponent(CanvasController.this).hasFocus())
            {
                CanvasController.getComponent(CanvasController.this).requestFocus();
                EventQueue.invokeLater(new Runnable() {

                    public final MouseEvent mouseEvent;
                    public final MouseHandler mouseHandler;
                    
                    public final void run() {
                        mouseHandler.getOuter().getEventHandler().mouseMoved(mouseEvent);
                    }

                    {
                        mouseHandler = MouseHandler.this;
						mouseEvent = mouseevent;
                    }
                });
                
            } else
            {
                getEventHandler().mouseMoved(mouseevent);
            }
        }

        public final void mouseEntered(MouseEvent mouseevent)
        {
            // During a drag, re-entering only clears the exited flag, and the handler is not told.
            if(dragged)
            {
                exited = false;
            } else
            {
                getEventHandler().mouseReleased(mouseevent);
            }
        }

        public final void mouseExited(MouseEvent mouseevent)
        {
            // During a drag, leaving only records that the pointer is outside, so the release can
            // later be recognised as happening outside.
            if(dragged)
            {
                exited = true;
            } else
            {
                getEventHandler().mouseClicked(mouseevent);
            }
        }

        public final void mouseMoved(MouseEvent mouseevent)
        {
            getEventHandler().mouseEntered(mouseevent);
        }

        public final void mouseDragged(MouseEvent mouseevent)
        {
            getEventHandler().mouseExited(mouseevent);            
            dragged = true;
        }

        public final void mouseReleased(MouseEvent mouseevent)
        {
            getEventHandler().mouseDragged(mouseevent);
                       
            // The extra call runs only for a drag that was still outside when the button came up.
            // For example, drag, exit, re-enter and release clears exited on entry, so the call is
            // skipped.
            if(dragged && exited) // mouseReleaseOutside 
            {
                getEventHandler().mouseClicked(mouseevent);
            }  
            // Both flags are reset on every release, so each gesture starts with them false.
            exited = false;
            dragged = false;
        }

        final CanvasController getOuter() {
            return CanvasController.this;
        }

        public boolean exited;
        public boolean dragged;
    }

    /**
     * Child placed under defaultTool by setTool; it is null until the first call.
     */
    public DrawingSurface tool;
    public DrawingSurface defaultTool;
    public Renderer2 updateManager;
    
    private InputHandler2 eventHandler;
    private Component component;
    /**
     * Any positive value makes revalidate return without resizing the root.
     */
    private int updateLock;

    public CanvasController() {
        updateManager = new DeferredRenderer();
        initialize();
    }

    /**
     * Requires a component to be set first, and of type LightweightPanel, or the final cast
     * throws. Each call builds a fresh MouseHandler and registers it under all five listener
     * types, plus a resize listener.
     */
    public final void installListeners() {
        MouseHandler listener = getListener();
        
        component.addMouseListener(listener);
        component.addMouseMotionListener(listener);
        component.addKeyListener(listener);
        component.addFocusListener(listener);
        component.addMouseWheelListener(listener);
        component.addComponentListener(new ComponentAdapter() {
            
            public final void componentResized(ComponentEvent componentevent) {
                revalidate();
            }
        });
        ((LightweightPanel) component).setLightweightSystem(this);
    }

    public final void revalidate() {
        if(updateLock > 0) return; 

        // The root always covers the full component area from the origin; for example, a 300 by
        // 200 component gives the rectangle 0,0,300,200.
        IntRectangle r = new IntRectangle(0, 0, component.getWidth(), component.getHeight());
        
        defaultTool.setSelection(r);
        defaultTool.update();      
        updateManager.resetClip();
    }

    public final InputHandler2 getEventHandler() {
        // Installs an InputController lazily the first time a handler is needed, and that also
        // binds it to the root and the component.
        if(eventHandler == null) setEventHandlerImpl(new InputController());
        return eventHandler; 
    }

    public final MouseHandler getListener() {
        return createListener();
    }

    public final BaseNode2 createContext() {
        // Colours fall back to the component's colours when no explicit colour is set, and to null
        // when no component exists yet. isRightToLeft has no such null check and needs a
        // component.
        BaseNode2 base = new BaseNode2()
        {
           
            public final Color getBackground() {
                if(backgroundColor != null) return backgroundColor;
                if(CanvasController.getComponent(CanvasController.this) != null) return CanvasController.getComponent(CanvasController.this).getBackground();
                else return null;
            }

            public final Color getForeground() {
                if(foregroundColor != null) return foregroundColor;
                if(CanvasController.getComponent(CanvasController.this) != null) return CanvasController.getComponent(CanvasController.this).getForeground();
                else return null;
            }

            public final Renderer2 getPainter() {
                return updateManager;
            }

            public final InputHandler2 getHandler() {
                return CanvasController.this.getEventHandler();
            }

            public final boolean isRightToLeft() {
                if(!CanvasController.getComponent(CanvasController.this).getComponentOrientation().isLeftToRight())
                {
                    return true;
                } else
                {
                    return false;
                }
            }
            
            public final boolean isShowing() {
                return true;
            }

            public final boolean isOpaque() {
                return true;
            }
        };
        // The root is attached and made opaque before its layout manager is set, all before
        // setContextImpl stores it as defaultTool.
        base.onAttach();
        base.setOpaque(true);
        base.setLayoutManager(new BoundsCollector());
        return base;
    }

    public final void initialize() {
        setContextImpl(createContext());
    }

    public final MouseHandler createListener() {
        return new MouseHandler();
    }

    public final void paint(Graphics2D graphics2d) {
        updateManager.drawClip(graphics2d);
    }

    public final void setTool(DrawingSurface control) {
        // The previous tool is detached first, so replacing a tool leaves only the new one under
        // the root.
        if(tool != null) defaultTool.removeChild(tool);
        tool = control;
        defaultTool.addChild(tool);
    }

    public final void setComponent(Component component1) {
        // Setting the same component again does nothing, so listeners are not attached to it
        // twice.
        if(component == component1) return;
        component = component1;

        // Double-buffered Swing components get a repaint-based target, and any other component
        // gets an image-graphics one.
        if(component instanceof JComponent && ((JComponent)component).isDoubleBuffered()) 
        {
        	updateManager.drawText(new ComponentRepaintListener(component));
        	                                          
        } else
        {
        	updateManager.drawText(new ImageGraphicsRenderer(component));        	                                      
        }

        // The handler learns of the new component before the listeners start delivering its
        // events.
        getEventHandler().onComponentChanged(component1);
        installListeners();                

        IntRectangle r = new IntRectangle(0, 0, component.getWidth(), component.getHeight());
        
        defaultTool.setSelection(r);
        defaultTool.update();
    }

    /**
     * The new handler is bound at once to the current root and component, and the component may
     * still be null if this runs before setComponent.
     */
    public final void setEventHandlerImpl(InputHandler2 eventHandler1) {
        eventHandler = eventHandler1;
        eventHandler.onShapeDeselected(defaultTool);
        eventHandler.onComponentChanged(component);
    }

    public final void setContextImpl(BaseNode2 control) {
        updateManager.drawShape(control);
        defaultTool = control;
    }

    public static final Component getComponent(CanvasController drawingsurface) {
        return drawingsurface.component;
    }
}

/*
 * Hosts the client's 3D view as a single window-system component. It can tell whether it is
 * maximized by comparing its width with the enclosing JLayeredPane, and can switch that state by
 * running the platform's MaximizeWindowAction, which it finds by class name through reflection.
 * The one instance is reached through findDefault or getDefault, and the serialization hooks map
 * stored copies back onto it.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.generic_client.B3DClient;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JLayeredPane;

import org.openide.ErrorManager;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Top component which displays the 3D room view.
 */
public class Eroom3DTopComponent extends TopComponent {
	private static Logger logger = Logger.getLogger("com.belretra.parkettstudio.ui.Eroom3DTopComponent");
	
	public static final long serialVersionUID =-7928061244902842125L;

	/**
	 * Holds the single instance; it is set only in getDefault.
	 */
	static private Eroom3DTopComponent instance = null;

	/**
	 * The id must match preferredID so that findDefault's window-manager lookup finds this
	 * component.
	 */
	static private String componentId = "eroom3d";

	private Eroom3DTopComponent() {
		setLayout(new BorderLayout());
		ParkettstudioClient client = (ParkettstudioClient)B3DClient.instance;
		// Before the client is initialized, the component is created empty, and the 3D view is not
		// added later by this class.
		if(client.isInitialized()) {
			add(client.getView());
		}		
		setName(ApplicationConfig.getLocalizedString("Eroom3DTopComponent.title"));
	}
	
	/**
	 * It walks up the parents to the first JLayeredPane and counts as maximized when its width is
	 * within 10 pixels of that pane. For example, pane 1280 and component 1275 gives a difference
	 * of 5, so the result is true. If the pane has zero width, the result is false.
	 */
	public boolean isMaximized() {
		Component root = null;
		Component component = this;
		while(component != null) {
			if(component instanceof JLayeredPane) {
				root = component;
				break;
			}
			component = component.getParent();
		}
		// Being outside any JLayeredPane is treated as a broken invariant rather than as "not
		// maximized".
		if(root == null)
			throw new AssertionError("Netbeans desktop root component was not found");
		
		if (root.getWidth() > 0) {
			if(root.getWidth() - this.getWidth() < 10) {
				return true;
			}
		}
		return false;
	}

	public void setMaximized(boolean maximized) {
		// Because the action only changes state and takes no target state, skipping it when the
		// state already matches keeps the call from undoing itself.
		if(this.isMaximized() == maximized)
			return;
		this.requestActive();

		Action actionObj = createMaximizeWindowAction(this);
		actionObj.actionPerformed(null);
	}

	/**
	 * The class is loaded by name through the thread's context class loader. If it is missing, the
	 * error is logged and then an AssertionError is thrown, so this never returns null.
	 */
	public static Class getMaximizeWindowActionClass() {
		Class maximizeWindowActionClass = null;
		try {
			maximizeWindowActionClass = Thread.currentThread().getContextClassLoader().loadClass(
	            "org.netbeans.core.windows.actions.MaximizeWindowAction");
		} catch (ClassNotFoundException e) {
			logger.log(Level.SEVERE, "Cannot find required class", e);
		}
		if(maximizeWindowActionClass == null)
			throw new AssertionError("MaximizeWindowAction class must exist, maybe is was renamed?");
		
		return maximizeWindowActionClass;
	}

	/**
	 * Unlike the overload below, a failed instantiation is only logged, so callers can get null.
	 */
	public static Action createMaximizeWindowAction() {
		Class maximizeWindowActionClass = getMaximizeWindowActionClass();
		
		Action actionObj = null;
		try {
			actionObj = (Action) maximizeWindowActionClass.newInstance();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Cannot create new instance", e);
		}
		
		return actionObj;
	}

	/**
	 * It returns the first of the component's own actions that is an instance of the maximize
	 * class; if none matches, it throws instead of returning null.
	 */
	public static Action createMaximizeWindowAction(TopComponent tc) {
		Class maximizeWindowActionClass = getMaximizeWindowActionClass();
		
		Action actionObj = null;
		Action[] actions = tc.getActions();
		if(actions != null) {
			for(int i=0;i<actions.length;i++) {
				if(actions[i] != null && maximizeWindowActionClass.isAssignableFrom(actions[i].getClass())) {
					actionObj = actions[i];
					break;
				}
			}
		}
		
		if(actionObj == null)
			throw new AssertionError("we are in trouble, MaximizeWindowAction was not found in the TopComponent list of actions");
		
		return actionObj;
	}

	/** Obtain the Eroom3DTopComponent instance. Never call {@link #getDefault} directly!
	 */
	synchronized static public Eroom3DTopComponent findDefault() {
		if(instance == null) {
			// The lookup may restore the component from settings through readResolve, which calls
			// getDefault and sets instance. When it finds nothing or another class, getDefault
			// creates the instance directly.
			TopComponent win = WindowManager.getDefault().findTopComponent(componentId);
			if(win != null) {
				if(!(win instanceof Eroom3DTopComponent)) {
					IllegalStateException e = new IllegalStateException(
							"Incorrect settings file. Unexpected class returned. Expected:"+
							Eroom3DTopComponent.class.getName()+" Returned:"+win.getClass().getName());
					ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL,e);
					//do not break the usage only report the error and continue
					getDefault();
				}
			}
			else
				getDefault();
		}
		return instance;
	}

	/** Gets default instance. Do not use directly: reserved for *.settings files only,
	 * 	i.e. deserialization routines; otherwise you could get a non-deserialized instance.
	 * To obtain the singleton instance, use {@link #findDefault()}.
	 */
	synchronized static public Eroom3DTopComponent getDefault() {
		if(instance == null)
			instance = new Eroom3DTopComponent();
		return instance;
	}

	/** Replaces this in object stream. */
	public Object writeReplace() {
		// Only this small object is written, so the component's Swing state stays out of the
		// stream, and reading it back resolves to the singleton.
		return new Serializable() {
			public static final long serialVersionUID = 7424646018839457793L;
			public final Object readResolve() {
				return Eroom3DTopComponent.getDefault();
			}
		};
	}

	public int getPersistenceType() {
		// The window system always stores this component, so it comes back across sessions.
		return TopComponent.PERSISTENCE_ALWAYS;
	}

	/** Makes findDefault possible. */
	public Object readResolve() throws ObjectStreamException {
		return getDefault();
	}
	
	public String preferredID() {
		return componentId;
	}

}

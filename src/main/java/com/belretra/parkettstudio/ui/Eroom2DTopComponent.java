package com.belretra.parkettstudio.ui;

import com.belretra.generic_client.B3DClient;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.ObjectStreamException;
import java.io.Serializable;

import org.openide.ErrorManager;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Top component which displays the 2D room viewer.
 */
public class Eroom2DTopComponent extends TopComponent {

	public static final long serialVersionUID =-4995309619282685528L;

	static private Eroom2DTopComponent instance = null;

	static private String componentId = "eroom2d";

	/**
	 * The viewer and side panel are added only if the client is already initialized; otherwise
	 * addEroomViewer must be called later.
	 */
	private Eroom2DTopComponent() {
		setLayout(new BorderLayout());
		ParkettstudioClient client = (ParkettstudioClient)B3DClient.instance;
		if(client.isInitialized()) {
			addEroomViewer();
			add(client.sidePanel, BorderLayout.EAST);
		}
		setName(ApplicationConfig.getLocalizedString("Eroom2DTopComponent.title"));
	}

	/**
	 * Returns true only when the viewer was moved into this component. Swing's add takes it out of
	 * any previous parent.
	 */
	public boolean addEroomViewer() {
		ParkettstudioClient client = (ParkettstudioClient)B3DClient.instance;
		Container view = client.eroomViewer;
		boolean added = false;
		if(view.getParent() != this) {
			add(view, BorderLayout.CENTER);
			added = true;
		}
		return added;
	}
	
	/** Obtain the Eroom2DTopComponent instance. Never call {@link #getDefault} directly!
	 */
	synchronized static public Eroom2DTopComponent findDefault() {
		// The constructor is private and called only from getDefault, so a matching component from
		// the window system means instance is already set. A wrong class is reported and a fresh
		// instance is created instead.
		if(instance == null) {
			TopComponent win = WindowManager.getDefault().findTopComponent(componentId);
			if(win != null) {
				if(!(win instanceof Eroom2DTopComponent)) {
					IllegalStateException e = new IllegalStateException(
							"Incorrect settings file. Unexpected class returned. Expected:"+
							Eroom2DTopComponent.class.getName()+" Returned:"+win.getClass().getName());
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
	synchronized static public Eroom2DTopComponent getDefault() {
		if(instance == null)
			instance = new Eroom2DTopComponent();
		return instance;
	}

	/** Replaces this in object stream. */
	public Object writeReplace() {
		// The component's state is never written. On reading, this replacement resolves to the
		// singleton, so deserialization cannot make a second instance.
		return new Serializable() {
			public static final long serialVersionUID = 7424646018839457793L;
			public final Object readResolve() {
				return Eroom2DTopComponent.getDefault();
			}
		};
	}

	public int getPersistenceType() {
		// The window system always stores this component, which goes through writeReplace.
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

package com.belretra.parkettstudio.ui;

import com.belretra.generic_client.B3DClient;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.io.ObjectStreamException;
import java.io.Serializable;

import org.openide.ErrorManager;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Top component which displays the room properties panel.
 */
public class EroomPropertiesTopComponent extends TopComponent {
	public static final long serialVersionUID =-3394152396823370751L;

	static private EroomPropertiesTopComponent instance = null;

	static private String componentId = "eroomProperties";

	/**
	 * The properties panel is added only if the client is already initialized, in a scroll pane, so
	 * that its fields keep their width in a window lower than the panel.
	 */
	private EroomPropertiesTopComponent() {
		setLayout(new BorderLayout());
		ParkettstudioClient client = (ParkettstudioClient)B3DClient.instance;
		if(client.isInitialized()) {
			add(new javax.swing.JScrollPane(client.properties.getPropertiesPanel()));
		}		
		setName(ApplicationConfig.getLocalizedString("EroomPropertiesTopComponent.title"));
	}

	/** Obtain the EroomPropertiesTopComponent instance. Never call {@link #getDefault} directly!
	 */
	synchronized static public EroomPropertiesTopComponent findDefault() {
		// The constructor is private and only getDefault calls it, so a matching component from
		// the window system means instance is already set. A wrong class is reported and a fresh
		// one is created instead.
		if(instance == null) {
			TopComponent win = WindowManager.getDefault().findTopComponent(componentId);
			if(win != null) {
				if(!(win instanceof EroomPropertiesTopComponent)) {
					IllegalStateException e = new IllegalStateException(
							"Incorrect settings file. Unexpected class returned. Expected:"+
							EroomPropertiesTopComponent.class.getName()+" Returned:"+win.getClass().getName());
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
	synchronized static public EroomPropertiesTopComponent getDefault() {
		if(instance == null)
			instance = new EroomPropertiesTopComponent();
		return instance;
	}

	/** Replaces this in object stream. */
	public Object writeReplace() {
		return new Serializable() {
			public static final long serialVersionUID = 7424646018839457793L;
			public final Object readResolve() {
				return EroomPropertiesTopComponent.getDefault();
			}
		};
	}

	public int getPersistenceType() {
		// Always stored by the window system, through writeReplace.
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

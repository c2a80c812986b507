package com.belretra.parkettstudio.ui;

import com.belretra.eroom.CommandPanel;
import com.belretra.generic_client.B3DClient;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.swing.JToolBar;

import org.openide.ErrorManager;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Window holding one toolbar built from the client's command panels. There is one instance per
 * process, reached through findDefault or getDefault.
 */
public class PaletteTopComponent extends TopComponent {
	public static final long serialVersionUID = 3320710909806278264L;

	private static PaletteTopComponent instance = null;
	
	    private static String preferredId = "palette";
	
	/* singleton */
	private PaletteTopComponent() {
		setLayout(new BorderLayout());
		JToolBar toolBar= new JToolBar();
		toolBar.setLayout(new FlowLayout(FlowLayout.LEFT));
		toolBar.setFloatable(false);

		// Needs B3DClient.instance to be a ParkettstudioClient that is already set up. Any other
		// client type fails the cast here.
		ParkettstudioClient client = (ParkettstudioClient)B3DClient.instance;
		CommandPanel[] commandPanels = client.getCommandPanels();
		// The components are moved, not copied. Afterwards the command panels are empty, so only
		// the first instance built gets a filled toolbar.
		for (int i = 0; i < commandPanels.length; ++i) {
			CommandPanel commandPanel = commandPanels[i];
			// adding a component to the toolbar removes it from the panel, so index 0 is taken each time
			for (int n=commandPanel.getComponentCount()-1; n >= 0; --n) {				
				Component component= commandPanel.getComponent(0);
				toolBar.add(component);
			}
		}
		
		Container container= this;
		container.add(toolBar);
		setName(ApplicationConfig.getLocalizedString("PaletteTopComponent.title"));
	}
	
	/**
	 * @return the singleton instance
	 */
	public static synchronized PaletteTopComponent findDefault() {
		if (instance == null){
		  // A window restored from settings resolves through readResolve to getDefault, and that
		  // sets instance.
		  TopComponent win = WindowManager.getDefault().findTopComponent(preferredId);
		  if (win != null) {
		    if (!(win instanceof PaletteTopComponent)) {
		      // Something is out of sync, complain and fix
		      String msg= "Incorrect settings file. Unexpected class returned. Expected:" + PaletteTopComponent.class.getName() + " Returned:" + win.getClass().getName();
		      ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, new IllegalStateException(msg));
		      
		      // Attempt to fix by calling getDefault to start fresh
		      getDefault();
		    }
		  } else {
		    // nothing found yet, call getDefault to start with one
		    getDefault();
		    }
		}
		return(instance);
	  }


	/**
	 * Convenience method for retrieving the singleton instance of this component.
	 * @return the singleton instance
	 */
	public static synchronized PaletteTopComponent getDefault() {
		if (instance == null) {
			instance = new PaletteTopComponent();
		}
		return instance;
	}

	/**
	 * The "persistence type" of this window controls how its settings are
	 * persisted. PERSISTENCE_ALWAYS means the window will always be reopened
	 * after program restarts.
	 * @return {@link #PERSISTENCE_ALWAYS}
	 */
	public int getPersistenceType() {
		return PERSISTENCE_ALWAYS;
	}

	/**
	 * Replaces this in object stream.
	 * @return the singleton instance
	 * @throws ObjectStreamException In case of error replacing the instance.
	 */
	public Object readResolve() throws ObjectStreamException {
		return getDefault();
	}

	/**
	 * Returns plain ID 
	 */
	public String preferredID() {
		// The same id is used in findDefault's window lookup. The two must stay equal or the
		// restored window is not found.
		return preferredId;
	}

	/**
	 * Replaces this in object stream.
	 * @return Replacement for this top component in object stream.
	 */
	public Object writeReplace() {
		// Only this stub is written to the stream. On reading it resolves to the live singleton,
		// so the toolbar is always rebuilt from the command panels.
		return new Serializable() {
			public static final long serialVersionUID = 7424646018839457793L;
			public final Object readResolve() {
				return getDefault();
			}
		};
	}
}

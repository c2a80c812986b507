/*
 * Lets applets run outside a browser by acting as their stub. Each host keeps its own
 * name-to-value parameters, while all hosts share one static context that maps names to registered
 * applets and loads images. Both the code base and the document base come from
 * Utilities.getCodeBase.
 */
package esign;

import com.belretra.util.Utilities;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public final class AppletHost implements AppletStub {
	/**
	 * Created by the first constructor call and then shared by every host, so applets added
	 * through any host can look each other up by name.
	 */
	public static HostContext	 context	 = null;
	public Hashtable				  parameters  = new Hashtable();

	public AppletHost() {
		if (context == null) {
			context = new HostContext();
		}
	}

	public final void setParameter(String name, String value) {
		parameters.put(name, value);
	}

	/**
	 * Registers the applet in the shared context first, then makes this host its stub, so the
	 * applet's getParameter and getAppletContext calls come back here.
	 */
	public final void addApplet(String name, Applet applet) {
		context.addApplet(name, applet);
		applet.setStub(this);
	}

	public final URL getDocumentBase() {
		return getCodeBase();
	}

	public final URL getCodeBase() {
		return Utilities.getCodeBase();
	}

	public final String getParameter(String name) {
		// Hashtable.get returns null for a name that was never set.
		return (String) parameters.get(name);
	}

	public final AppletContext getAppletContext() {
		return context;
	}

	public final void appletResize(int width, int height) {
	}

	public final boolean isActive() {
		return true;
	}

	// Shared context that keeps the registered applets by name
	static final class HostContext implements AppletContext {
		private Hashtable		 applets = new Hashtable();

		public final void addApplet(String name, Applet applet) {
			applets.put(name, applet);
		}

		public final AudioClip getAudioClip(URL url) {
			return null;
		}

		public final Image getImage(URL url) {
			// The image comes from the default AWT toolkit, so loading does not depend on a
			// browser.
			return Toolkit.getDefaultToolkit().getImage(url);
		}

		public final Applet getApplet(String name) {
			return (Applet) applets.get(name);
		}

		public final Enumeration getApplets() {
			return null;
		}

		public final void showDocument(URL url) {
		}

		public final void showDocument(URL url, String target) {
		}

		public final void showStatus(String status) {
		}

		@Override
		public final InputStream getStream(String key) {
			return null;
		}

		@Override
		public final Iterator getStreamKeys() {
			return null;
		}

		@Override
		public final void setStream(String key, InputStream is) throws IOException {
		}
	}
}

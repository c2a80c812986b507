/*
 * Wraps a Shout3D ImageTexture node and exposes its url and image fields. Each accessor first
 * ensures the node exists, and each setter then starts the browser's render timer.
 */
package esign;

import com.belretra.x3d.shout3d.Shout3DBrowser;

import java.awt.Image;

import shout3d.core.ImageTexture;
import shout3d.core.Node;

public final class ImageTextureNode
	extends FaceSetBase
	implements ImageTextureNode2 {
	// ImageTexture node
	public ImageTextureNode(Node org) {
		super(org);
	}
	/* first entry of the url field, or null */
	public final String getUrl() {
		ensureCreated();
		String[] cv;
		String url = null;
		// An empty or null url field yields null; extra entries are ignored.
		if ((cv = ((ImageTexture) node).url.getValue()) != null &&
			cv.length != 0) {
			url = cv[0];
		}
		return url;
	}
	/**
	 * Replaces the whole url field with a one-element array holding the value.
	 */
	public final void setUrl(String value) {
		ensureCreated();
		String[] cv = new String[1];
		cv[0] = value;
		((ImageTexture) node).
			url.setValue(cv);
		Shout3DBrowser.instance.startRenderTimer();
	}
	public final void setImage(Image value) {
		ensureCreated();
		((ImageTexture) node).
			image.setValue(value);
		Shout3DBrowser.instance.startRenderTimer();
	}
}

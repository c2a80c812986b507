package esign;

import com.belretra.x3d.shout3d.Shout3DBrowser;

import java.awt.Color;

import shout3d.core.Background;
import shout3d.core.ImageTexture;
import shout3d.core.Node;

public final class BackgroundNodeWrapper extends BindableNode implements ColoredItem { 

	public BackgroundNodeWrapper(Node node) { 
		super(node); 
	}

	public final Color getColor() { 
		// refresh the node before reading it
		ensureCreated(); 
		float[] rgb = ((Background) node).color.getValue(); 
		// The node holds float components in 0..1, which is the range the float Color constructor
		// expects.
		return new Color(rgb[0], rgb[1], rgb[2]);
	}

	/** Returns the first URL of the background texture, or null if there is no texture. */
	public final String getBackUrl() {
		String name = null; 
		// refresh the node before reading it
		ensureCreated(); 
        Node backTexture = ((Background) node).texture.getValue(); 
		if (null != backTexture) { 
			ImageTexture texture = (ImageTexture)backTexture;
			// Only the first URL is read. The texture must be an ImageTexture with at least one
			// URL.
			name = texture.url.getValue()[0];
		}
		return name;
	}

	public final void setColor(Color color) { 
		// refresh the node before changing it
		ensureCreated(); 
		((Background) node).color.setValue(toFloatRgb(color));
		// The render timer is restarted so that the new color is drawn.
		Shout3DBrowser.instance.startRenderTimer();
	}

	private float[] toFloatRgb(Color color) {
		float[] rgb = new float[3]; 
		// Converts the 0..255 range to 0..1. For example, 255 gives 1.0 and 128 gives about 0.502.
		rgb[0] = (float)(color.getRed() / 255.0); 
		rgb[1] = (float)(color.getGreen() / 255.0); 
		rgb[2] = (float)(color.getBlue() / 255.0);
		return rgb; 
	}
}

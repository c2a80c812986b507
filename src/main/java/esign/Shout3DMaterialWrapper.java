/*
 * Exposes a Shout3D Material node as a ColoredObject: the diffuse colour is the main colour, the
 * emissive colour is the secondary one, and transparency is the alpha. Every accessor calls
 * ensureCreated first, and each setter restarts the browser's render timer so the change gets
 * redrawn.
 */
package esign;

import com.belretra.util.ApplicationConfig;
import com.belretra.x3d.shout3d.Shout3DBrowser;

import java.awt.Color;

import shout3d.core.Material;
import shout3d.core.Node;

public final class Shout3DMaterialWrapper extends FaceSetBase implements ColoredObject {
    public Shout3DMaterialWrapper(Node node) {
        super(node);
        // Only a case-insensitive "true" turns on texture modulation; any other value, or no
        // value, leaves the node as it was.
        String config = ApplicationConfig.getProperty("Shout3D.modulateTextureWithDiffuse");
        if ("true".equalsIgnoreCase(config)) {
            ((Material)this.node).modulateTextureWithDiffuse.setValue(true);
        }

    }

    public final Color getColor() {
        this.ensureCreated();
        float[] color = ((Material)this.node).diffuseColor.getValue();
        return new Color(color[0], color[1], color[2]);
    }

    public final Color getSecondaryColor() {
        this.ensureCreated();
        float[] color = ((Material)this.node).emissiveColor.getValue();
        return new Color(color[0], color[1], color[2]);
    }

    public final float getAlpha() {
        this.ensureCreated();
        return ((Material)this.node).transparency.getValue();
    }

    public final void setColor(Color color) {
        this.ensureCreated();
        ((Material)this.node).diffuseColor.setValue(this.toFloatArray(color));
        Shout3DBrowser.instance.startRenderTimer();
    }

    public final void setSecondaryColor(Color color) {
        this.ensureCreated();
        ((Material)this.node).emissiveColor.setValue(this.toFloatArray(color));
        Shout3DBrowser.instance.startRenderTimer();
    }

    private float[] toFloatArray(Color color) {
        float[] result = new float[3];
        // Channels map from 0–255 onto 0–1, so 255 becomes 1.0 and 128 about 0.502, which is the
        // range the float Color constructor in the getters expects.
        result[0] = (float)(color.getRed() / 255.0);
        result[1] = (float)(color.getGreen() / 255.0);
        result[2] = (float)(color.getBlue() / 255.0);
        return result;
    }
}

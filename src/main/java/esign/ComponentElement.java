/*
 * Parses the attribute table of a component definition element. Only the full object name and the
 * comma-split 3D labels are kept in fields; the other attributes are read into locals, and width,
 * height and diffuse colour are parsed, so bad numbers there still make parsing throw.
 */
package esign;

import com.belretra.xml.Document;
import com.belretra.xml.Element;

import java.awt.Color;
import java.util.Hashtable;
import java.util.StringTokenizer;

public final class ComponentElement extends Element {
	public String objectName;
	public String labels[];

	public ComponentElement(Document document) {
		super("ComponentElement", document);
	}

	@Override
	public final boolean parseAttributes(Hashtable hashtable) {
		objectName = (String) hashtable.get("fullObjectname");
		// Without a fullObjectname attribute parsing fails at once and nothing else is read.
		if (objectName == null) {
			return false;
		}
		String label = (String) hashtable.get("label");
		String description = (String) hashtable.get("description");
		String tooltip = (String) hashtable.get("tooltip");
		String guiElement = (String) hashtable.get("guiElement");
		String displayInfo = (String) hashtable.get("displayInfo");
		String disabled = (String) hashtable.get("disabled");
		String imageUp = (String) hashtable.get("imageUp");
		String imageDn = (String) hashtable.get("imageDn");
		String imageHi = (String) hashtable.get("imageHi");
		String imageXx = (String) hashtable.get("imageXx");
		String max = (String) hashtable.get("maxValue");
		String min = (String) hashtable.get("minValue");
		String defaultValue = (String) hashtable.get("defaultValue");
		int width;
		int height;
		String tmp;
		if ((tmp = (String) hashtable.get("width")) != null) {
			// A non-numeric width or height throws NumberFormatException out of parseAttributes.
			width = Integer.parseInt(tmp);
		}
		if ((tmp = (String) hashtable.get("height")) != null) {
			height = Integer.parseInt(tmp);
		}
		if ((tmp = (String) hashtable.get("x3dLabel")) != null) {
			// x3dLabel "a,b" gives labels {"a","b"}; StringTokenizer skips empty tokens, so "a,,b"
			// also yields two labels. Without the attribute, labels keeps its earlier value.
			StringTokenizer st = new StringTokenizer(tmp, ",");
			int count = st.countTokens();
			this.labels = new String[count];
			for (int i = 0; i < count; i++) {
				labels[i] = st.nextToken();
			}
		}
		String texturefile = (String) hashtable.get("textureFile");
		Color diffuseColor = null;
		if ((tmp = (String) hashtable.get("diffuseColor")) != null) {
			// diffuseColor needs three comma-separated integers such as "255,0,0"; fewer tokens
			// throw NoSuchElementException, and values outside 0 to 255 make Color throw
			// IllegalArgumentException.
			StringTokenizer st = new StringTokenizer(tmp, ",");
			int red = Integer.parseInt(st.nextToken());
			int green = Integer.parseInt(st.nextToken());
			int blue = Integer.parseInt(st.nextToken());
			diffuseColor = new Color(red, green, blue);
		}
		String wrlfile = (String) hashtable.get("wrlFile");
		String switchName = (String) hashtable.get("switchName");
		String switchValue = (String) hashtable.get("switchValue");
		String expressionObject = (String) hashtable.get("expressionObject");
		String hintValue = (String) hashtable.get("hintValue");
		// Returns true whenever fullObjectname is present and no parse above threw.
		return true;
	}
}

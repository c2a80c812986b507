/*
 * Defines a window on top of WallComponent. Its constructors set default size, elevation and niche
 * values, let application configuration override them, and register editor parameter groups named
 * after this class's accessor pairs. Texture choices come from a static list of entries in the
 * media/door directory, filled at the first construction and shared by all windows for both window
 * and frame textures. Texture and color setters store the value and refresh representations, and
 * XML writing and parsing round-trip those values on top of the inherited geometry.
 */
package com.belretra.eroom;

import com.belretra.eroom.undoable.ReshapeWallComponentUndoableEdit;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.KeyValuePair;
import com.belretra.util.Log;
import com.belretra.xml.XMLWriter;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * A window placed in a wall, with window and frame textures and colors.
 */
public class Window extends WallComponent {
	/**
	 * Paths taken from textureOptions keys; they stay null when the list is empty.
	 */
	private String windowTexture = null, frameTexture = null;
	private java.awt.Color windowColor = java.awt.Color.white,
						   frameColor = java.awt.Color.white;

	public Window() {
		// Delegates with width 1, height 0.5 and ground distance 0.5, then lets the configured
		// width, height and ground distance replace them; non-numeric properties throw
		// NumberFormatException.
		this(1, .5, .5);

        String property;
        if ((property = ApplicationConfig.getProperty("Window.width")) != null) {
    		frontShape.width = Double.valueOf(property).doubleValue();
        }
        if ((property = ApplicationConfig.getProperty("Window.height")) != null) {
    		frontShape.height = Double.valueOf(property).doubleValue();
        }
        if ((property = ApplicationConfig.getProperty("Window.groundDistance")) != null) {
    		frontShape.y = Double.valueOf(property).doubleValue();
        }
	}
	
	public Window(double width, double height, double groundDistance) {
		super(width, height, java.awt.Color.darkGray);
		// Ground distance is the component's y, which move and resizeNiches compare against
		// nicheHeight.
		frontShape.y = groundDistance;
		
        String property;
        // Window.frontNiche goes to slot 1 and Window.backNiche to slot 0, matching getFrontNiche
        // and getBackNiche on a wall whose closed-group value is not positive.
        if ((property = ApplicationConfig.getProperty("Window.frontNiche")) != null) {
    		nicheDepths[1] = Double.valueOf(property).doubleValue();
        }
        if ((property = ApplicationConfig.getProperty("Window.backNiche")) != null) {
    		nicheDepths[0] = Double.valueOf(property).doubleValue();
        }
        if ((property = ApplicationConfig.getProperty("Window.nicheHeight")) != null) {
        	nicheHeight = Double.valueOf(property).doubleValue();
        }
        
        // The first window created fills the static list; if the directory is missing or empty,
        // the list stays empty.
        if (textureOptions == null) {
        	textureOptions = new Vector();
        	addDirectoryEntries(textureOptions, "media/door", null);
        }
        // The default is the first entry from File.list, whose order the platform does not
        // guarantee.
        if (windowTexture == null && textureOptions.size() > 0) {
        	windowTexture  = ((KeyValuePair)textureOptions.get(0)).key.toString();
        }
        if (frameTexture == null && textureOptions.size() > 0) {
        	frameTexture = ((KeyValuePair)textureOptions.get(0)).key.toString();
        }

        ParameterGroup defaultGroup = new ParameterGroup("ParameterGroup");
        defaultGroup.setPrefix("Window.param.");
        defaultGroup.setControllType(2);
        parameterGroups.add(defaultGroup);
                
		// Width and Height carry the undoable-edit class that their WallComponent setters use.
		defaultGroup.add(new Parameter("PositionX"));
		defaultGroup.add(new Parameter("PositionY"));
		defaultGroup.add(new Parameter("Width", ReshapeWallComponentUndoableEdit.class));
		defaultGroup.add(new Parameter("Height", ReshapeWallComponentUndoableEdit.class));
		defaultGroup.add(new Parameter("FrontNiche"));
		defaultGroup.add(new Parameter("BackNiche"));
		defaultGroup.add(new Parameter("NicheHeight"));
		
        ParameterGroup lookGroup= new ParameterGroup("LookGroup", 1);
        lookGroup.setPrefix("Window.param.");
        lookGroup.setControllType(1);
        parameterGroups.add(lookGroup);
        lookGroup.add(new Parameter("WindowTextures"));
				
	}

	@Override
	public java.lang.String getXMLTagName() {
		return "Window";
	}

	/**
	 * Adds one pair per directory entry, keyed by the directory path plus the entry name;
	 * File.list returns null for a missing directory, which adds nothing.
	 */
	private void addDirectoryEntries(List list, String parentDirectoryName, String value) {
		String[] names;
		File dirFile = new File(parentDirectoryName);
		if ((names = dirFile.list()) != null) {
			for (int i=0;i<names.length;i++) {
				list.add(new KeyValuePair(parentDirectoryName+"/"+names[i], value));
			}
		}
	}	
	
	
	public String getWindowTexture() {
		return windowTexture;
	}

	/**
	 * Setting the window texture also resets the frame texture to the same path.
	 */
	public void setWindowTexture(String texture) {
		this.windowTexture = texture;
		this.frameTexture = windowTexture;
		updateRepresentations();
	}

	public String getFrameTexture() {
		return frameTexture;
	}

	public void setFrameTexture(String texture) {
		this.frameTexture = texture;
		updateRepresentations();
	}

	@Override
	public void writeAttributes(XMLWriter writer) throws IOException {
		super.writeAttributes(writer);
		// Textures are written only when non-empty, and colors as the signed integer from getRGB
		// that parseAttributes turns back into a Color.
		if (windowTexture != null && windowTexture.length() > 0) {
			writer.writeAttribute("windowTexture", windowTexture);
		}
		if (windowColor != null) {
			writer.writeAttribute("windowColor", windowColor.getRGB() + "");
		}
		if (frameTexture != null && frameTexture.length() > 0) {
			writer.writeAttribute("frameTexture", frameTexture);
		}
		if (frameColor != null) {
			writer.writeAttribute("frameColor", frameColor.getRGB() + "");
		}
	}

	@Override
	public boolean parseAttributes(Hashtable attributes) {
		String strValue;
		File file;

		// Textures are applied only if the file exists. The window texture goes first because its
		// setter overwrites the frame texture, so a saved frameTexture read afterward takes
		// effect.
		if ((strValue = (String) attributes.get("windowTexture")) != null) {
			file = new File(strValue);
			if (file.exists()) {
				setWindowTexture(strValue);
			}
			else {
				Log.severe("Window: windowTexture file "+file+" cannot be opened, ignoring.");
			}
		}
		if ((strValue = (String)attributes.get("windowColor")) != null) {
			// Non-numeric color text throws NumberFormatException from Integer.
			setWindowColor(new Color(new Integer(
					strValue).intValue()));
		}
		if ((strValue = (String) attributes.get("frameTexture")) != null) {
			file = new File(strValue);
			if (file.exists()) {
				setFrameTexture(strValue);
			}
			else {
				Log.severe("Window: frameTexture file "+file+" cannot be opened, ignoring.");
			}
		}
		if ((strValue = (String) attributes.get("frameColor")) != null) {
			setFrameColor(new Color(new Integer(
					strValue).intValue()));
		}
		// WallComponent then parses the geometry attributes.
		return super.parseAttributes(attributes);
	}

	private static Vector textureOptions = null;
	
	public Vector getWindowTextures() {
		return textureOptions;
	}
	
	/**
	 * Linear search for the current window texture in the shared list; returns -1 when the texture
	 * is absent or null.
	 */
	public int getWindowTexturesChoice() {
		int index = -1;
		int size = textureOptions.size();
		for (int i=0; i<size; i++) {
			KeyValuePair temp = (KeyValuePair)textureOptions.elementAt(i);
			if (temp.key.equals(windowTexture)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * An index outside the list makes elementAt throw; choosing a window texture also resets the
	 * frame texture.
	 */
	public void setWindowTexturesChoice(int index) {
		setWindowTexture((String)((KeyValuePair)textureOptions.elementAt(index)).key);
	}
	
	/**
	 * Returns the same shared list as getWindowTextures.
	 */
	public Vector getFrameTextures() {
		return textureOptions;
	}
	
	public int getFrameTexturesChoice() {
		int index = -1;
		int size =textureOptions.size();
		for (int i=0; i<size; i++) {
			KeyValuePair temp = (KeyValuePair)textureOptions.elementAt(i);
			if (temp.key.equals(frameTexture)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Changes only the frame texture, leaving the window texture as it is.
	 */
	public void setFrameTexturesChoice(int index) {
		setFrameTexture((String)((KeyValuePair)textureOptions.elementAt(index)).key);
	}

	public java.awt.Color getWindowColor() {
		return windowColor;
	}

	public void setWindowColor(java.awt.Color color) {
		this.windowColor = color;
		updateRepresentations();
	}

	public java.awt.Color getFrameColor() {
		return frameColor;
	}

	public void setFrameColor(java.awt.Color color) {
		this.frameColor = color;
		updateRepresentations();
	}	
}

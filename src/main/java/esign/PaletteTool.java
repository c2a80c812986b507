package esign;

import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

/**
 * A palette entry that creates input handlers of a given class.
 */
public abstract class PaletteTool extends PaletteEntry {

	/**
	 * The type object used to flag palette tools.
	 */
	public static final Object paletteName = "$Palette Tool";
	/**
	 * Name-value pairs applied to each created input handler.
	 */
	public Map properties;
	/**
	 * The class of the input handlers this tool creates.
	 */
	private Class controllerClass;

	public PaletteTool(String name, String desc, Image small, Image lrgIcon,
			Class toolClass) {
		// paletteName is the type tag passed to the entry, marking it as a palette tool.
		super(name, desc, small, lrgIcon, PaletteTool.paletteName);
		setControllerClass(toolClass);
	}

	/**
	 * Creates a new input handler of the controller class and applies the
	 * properties to it; returns null if there is no class or it cannot be
	 * instantiated.
	 */
	public InputHandler createController() {

		// do we have a tool class to instantiate?
		if (controllerClass == null) {
			return (null);
		}
		InputHandler tool = null;
		try {
			// Requires an accessible no-argument constructor; the cast relies on
			// setControllerClass having checked the type.
			tool = (InputHandler) controllerClass.newInstance();
		} catch (IllegalAccessException iae) {
			return (null);
		} catch (InstantiationException ie) {
			return (null);
		}
		// apply the properties to the tool we just created
		tool.applyOptions(properties);

		// and return the tool
		return tool;
	}

	/**
	 * Returns the value for the named property, returns <tt>null</tt> if there
	 * are no properties.
	 */
	public final Object getProperty(Object name) {
		if (properties != null) {
			// The table is created only on the first setProperty, so it can still be null here.
			return (properties.get(name));
		}
		return null;
	}

	/**
	 * Sets the class of the input handlers this tool creates. A non-null class
	 * must be assignable to InputHandler.
	 */
	public final void setControllerClass(Class toolClass) {
		if (toolClass != null) {
			// test the tool class to verify that it is assignable
			// to the input handler type
			Assert.isTrue(InputHandler.class.isAssignableFrom(toolClass));
		}
		controllerClass = toolClass;
	}

	/**
	 * Sets a property on this tool, creating the properties table if needed.
	 */
	public final void setProperty(Object name, Object value) {
		if (properties == null) {
			// Created on first use, which is why getProperty and createController must allow null.
			properties = new HashMap();
		}
		// actually set the option value for the
		// specified key, within the properties table
		properties.put(name, value);
	}
}

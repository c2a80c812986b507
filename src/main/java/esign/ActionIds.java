package esign;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Texts of the graphical editor's actions. Each public static String field of a registered class
 * takes its text from the resource bundle of the class's name (the key is the field's name).
 */
public final class ActionIds
{
	private static final Logger LOG = Logger.getLogger(ActionIds.class.getName());

	public static String firstKey;
	public static String secondKey;
	public static String thirdKey;
	/** The name of the delete action and of its command of several parts. */
	public static String BATCH;
	/** The menu group and the tool bar group of the edit actions. */
	public static String MENU;
	public static String TOOLBAR;
	/** The undo action's name and tool tip ({0}: the command's name). */
	public static String undoText;
	public static String undoToolTip;
	/** The redo action's name and tool tip ({0}: the command's name). */
	public static String namePattern;
	public static String tooltipPattern;
	/** The zoom actions' names and descriptions. */
	public static String zoomInText;
	public static String zoomInDescription;
	public static String ZOOM_OUT;
	public static String ZOOM_OUT_DESCRIPTION;

	static
	{
		register(ActionIds.class);
	}

	private ActionIds()
	{
	}

	/**
	 * Sets the public static String fields of the class from the bundle of its name; a field
	 * without a text there keeps its value.
	 */
	public static void register(Class texts)
	{
		ResourceBundle bundle;
		try
		{
			bundle = ResourceBundle.getBundle(texts.getName());
		}
		catch(MissingResourceException e)
		{
			LOG.log(Level.WARNING, "no texts for " + texts.getName());
			return;
		}
		Field[] fields = texts.getFields();
		for(int i = 0; i < fields.length; i++)
		{
			Field field = fields[i];
			int modifiers = field.getModifiers();
			if(field.getType() != String.class || !Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)
					|| !bundle.containsKey(field.getName()))
				continue;
			try
			{
				field.set(null, bundle.getString(field.getName()));
			}
			catch(IllegalAccessException e)
			{
				LOG.log(Level.WARNING, "can't set " + field, e);
			}
		}
	}

	/**
	 * The name of the selection tool's palette entry.
	 */
	public static String SELECT;

	/**
	 * The name of the marquee tool's palette entry, and its descriptions by the marquee's
	 * behaviour: shapes, shapes with their children, shapes with the connections between them.
	 */
	public static String DEFAULT_LABEL;
	public static String SHAPES_LABEL;
	public static String HIERARCHY_LABEL;
	public static String SHAPES_CONNECTED_LABEL;
}

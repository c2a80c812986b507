/*
 * A filter group that loads a properties file and accepts an item when the file left no entries or
 * when the name of the item's key is one of its keys.
 */
package esign;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;

public final class PropertiesFilter
extends FilterGroup
{
	public Properties properties = new Properties();

	public PropertiesFilter(final File file)
	{
		FileInputStream stream = null;
		try
		{
			// A null or missing file leaves properties empty, so every item passes.
			if (file != null && file.exists())
			{
				stream = new FileInputStream(file);
				this.properties.load(stream);
			}
		}
		catch (IOException ex)
		{
			// Load errors are logged rather than thrown, so construction always finishes.
			GalleryBatchRenderer.getLogger().log(Level.SEVERE,
			        "error while loading '" + file + "'", ex);
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException ex)
				{
					GalleryBatchRenderer.getLogger().log(Level.SEVERE,
					        "error while closing '" + file + "'", ex);
				}
			}
		}
		this.filter = new ItemFilter()
		{
			public final boolean matches(NumericValue item)
			{
				// Only the keys are consulted; property values are ignored.
				if (properties == null || properties.size() == 0 || properties.containsKey(item.getKey().name))
					return true;
				else
				{
					return false;
				}
			}
		};
	}
}

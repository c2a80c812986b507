/*
 * Shows the full-size images of a product item's texture. loadTexture opens the window if it is
 * hidden and finds the texture named by the item's "texture" property in the shared
 * TextureDatabase. It loads that texture's files from the full-size directory, and keeps the
 * item's title as the overview title.
 */
package esign;

import com.belretra.assortment.Texture;
import com.belretra.assortment.TextureDatabase;
import com.belretra.assortment.dialog.ImageViewer;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;

public final class TextureViewer extends ImageViewer
{

	public String imageName;

	public TextureViewer(Frame frame)
	{
		super(frame);
		hasSized = true;
	}

	public final void setupMenus()
	{
		buildPopupMenu(false);
	}

	public final void loadTexture(ProductItem item)
	{
		setTitle(localize("ImageViewer.loading"));
		if(!isVisible())
		{
			// Only a window with no size yet gets half its owner's width and the owner's full
			// height.
			if(getWidth() <= 0 || getHeight() <= 0)
			{
				Window window = getOwner();
				setSize(window.getWidth() / 2, window.getHeight());
				fitWindowToScreen(false);
			}
			setVisible(true);
		}
		imageName = item.getTitle();
		TextureDatabase t = TextureDatabase.getInstance();
		Texture texture = null;
		String texName;
		if((texName = (String)item.getProperty("texture")) != null)
			texture = t.getTexture(texName);
		ArrayList files;
		// With no texture property, no such texture or no files, nothing is loaded and the loading
		// title stays.
		if(texture != null && (files = texture.fileNames).size() > 0)
		{
			File ifiles[] = new File[files.size()];
			for(int i = 0; i < files.size(); i++)
			{
				// Stored names may use backslashes; they are turned into this platform's separator.
				String fileStr = ((String) files.get(i)).replace('\\', File.separatorChar);
				ifiles[i] = new File(t.fullSizeDirectory, fileStr).getAbsoluteFile();
			}

			loadImages(ifiles, true);
		}
	}

	public final String getOverviewTitle()
	{
		return imageName;
	}
}

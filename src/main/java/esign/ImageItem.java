/*
 * A tool item that also carries an arbitrary caller-supplied object, passed as param and kept in
 * data.
 */
package esign;

import java.awt.Image;

public final class ImageItem extends ToolItem
{
	public Object data;
	
	public ImageItem(
		String title,
		String tooltip,
		Object param,
		ClassInstantiator instantiator,
		Image smallImage,
		Image largeImage) {
		super(title, tooltip, instantiator, smallImage, largeImage);
		this.data = param;
	}
}

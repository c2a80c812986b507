/*
 * Gives the accessors of a texture node; Vrml97Writer writes getUrl() as an ImageTexture's url
 * field.
 */
package esign;

import java.awt.Image;

public interface		ImageTextureNode2 extends Described
{

public String			getUrl();
public void			setUrl(String url);
public void			setImage(Image img);


//---------------------------------------------------------------------------
}//interface ImageTextureNode2

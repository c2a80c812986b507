/*
 * Declares access to an editor's state and subject, plus adding a further subject element.
 */
package esign;

public interface Editor extends Described 
{
	
	public ColoredObject getState();
	public ImageTextureNode2 getSubject();
	public void setState(ColoredObject state);
	public void setSubject(ImageTextureNode2 container);
	public void addSubject(ImageTextureNode2 element);
	
}

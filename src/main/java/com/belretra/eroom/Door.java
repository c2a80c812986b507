/*
 * Models a door set into a wall, whose opening side (inner or outer) and hinge side (left or
 * right) decide both its floor-plan polygon and the niche it cuts into the wall. The constructors
 * read defaults from the application configuration, build the four door-type choices and the
 * editing parameter groups, and fill a texture list shared by every door on first use. update()
 * turns the inner flag and the sign of the wall's closed-group value into a side, then sets
 * rotation and niche depths, rebuilds the transform and refreshes the wall and representations, in
 * that order. The choice getters and setters map list indices to the type flags and texture paths,
 * and writeAttributes/parseAttributes carry the same state to and from XML.
 */
package com.belretra.eroom;

import com.belretra.eroom.undoable.ReshapeWallComponentUndoableEdit;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.KeyValuePair;
import com.belretra.util.Log;
import com.belretra.xml.XMLWriter;

import esign.Matrix;
import esign.Vector4f;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The wall component representing a door.
 */
public class Door extends WallComponent
{
	/**
	 * Rebuilt by updateTransform from rotation.alpha and right; getDoorPolygon applies it to
	 * points laid out from x = 0.
	 */
	public Matrix transform = new Matrix();
	/**
	 * Only alpha is read here; setToSide sets it to exactly 0 or (float) PI.
	 */
	public Vector4f rotation = new Vector4f(0, 1, 0, 0);
	/**
	 * Together with right this encodes door types 0 to 3, as read by getDoorTypesChoice and
	 * written by setDoorType.
	 */
	public boolean inner = true;
	public boolean right = false;  
	/**
	 * Keys are image paths and values localized labels; a position in this list is the index
	 * passed to setDoorTypesChoice.
	 */
	public Vector doorTypes = new Vector();
	private String doorTexture = null;
	private String frameTexture = null;
	private Color doorColor = Color.WHITE;
	private Color frameColor = Color.WHITE;
  /**
   * Static, so it is filled once, by the first constructed door, and shared by all doors; entries
   * have file paths as keys and null values.
   */
  private static Vector doorTextureList = null;

	/**
	 * Starts from a 1 by 2 door, then lets Door.width and Door.height from the configuration
	 * override it; a non-numeric value throws NumberFormatException.
	 */
	public Door()
	{
		this(1, 2);
		
		String propertyValue = null;
		if ( (propertyValue = ApplicationConfig.getProperty("Door.width")) != null)
		{
			frontShape.width = Double.valueOf(propertyValue).doubleValue();
		}
		if ( (propertyValue = ApplicationConfig.getProperty("Door.height")) != null)
		{
			frontShape.height = Double.valueOf(propertyValue).doubleValue();
		}
	}

	public Door(double width, double height)
	{
		super(width, height, Color.green);
    
		// Set after the superclass constructor, so any y it assigned is replaced with 0.
		frontShape.y = 0;
		
		String propertyValue = null;
		// A configured type outside 0 to 3 leaves inner and right unchanged, because setDoorType
		// has no default case.
		if ( (propertyValue = ApplicationConfig.getProperty("Door.type")) != null)
		{
			setDoorType(Integer.valueOf(propertyValue).intValue());
		}

		KeyValuePair kv;
    
		kv = new KeyValuePair("media/tuerblatt_re_unten_up.gif", getLocalizedString("inner_left"));
		doorTypes.addElement(kv);

		kv = new KeyValuePair("media/tuerblatt_li_unten_up.gif", getLocalizedString("inner_right"));
		doorTypes.addElement(kv);

		kv = new KeyValuePair("media/tuerblatt_li_oben_up.gif", getLocalizedString("outer_right"));
		doorTypes.addElement(kv);

		kv = new KeyValuePair("media/tuerblatt_re_oben_up.gif", getLocalizedString("outer_left"));
		doorTypes.addElement(kv);

    if (doorTextureList == null)
    {
      doorTextureList = new Vector();
      addDoorImages(doorTextureList, "media/door", null);
    }

    // Both textures default to the first listed file; File.list gives no ordering guarantee, so
    // which file comes first depends on the file system.
    if (doorTexture == null && doorTextureList.size() > 0)
    {
      kv = (KeyValuePair) doorTextureList.get(0);
      doorTexture = kv.key.toString();      
    }

    if (frameTexture == null && doorTextureList.size() > 0)
    {
      kv = (KeyValuePair) doorTextureList.get(0);
      frameTexture = kv.key.toString();      
    }
  
		ParameterGroup parameterGroup;
    
    // editing parameters
		parameterGroup = new ParameterGroup("ParameterGroup");
		parameterGroup.setPrefix("Door.param.");
		parameterGroup.setControllType(2);
		parameterGroups.add(parameterGroup);

		parameterGroup.add(new Parameter("PositionX"));
    
		parameterGroup.add(new Parameter("Width", ReshapeWallComponentUndoableEdit.class));
		parameterGroup.add(new Parameter("Height", ReshapeWallComponentUndoableEdit.class));

		// The names match the getDoorTypes, getDoorTypesChoice and setDoorTypesChoice accessors
		// below; DoorTextures likewise matches the texture accessors.
		parameterGroup.add(new Parameter("DoorTypes"));
    
		parameterGroup = new ParameterGroup("LookGroup", 1);
		parameterGroup.setPrefix("Door.param.");
		parameterGroup.setControllType(1);
		parameterGroups.add(parameterGroup);
		parameterGroup.add(new Parameter("DoorTextures"));

	}

	public String getXMLTagName()
	{
		return "Door";
	}
  
  /**
   * Calls update, so the door must already have a wall.
   */
  public void processAdd()
  {
    update();      
  }

	public void move(double x, double y)
	{
		super.move(x, y);
		updateTransform();
	}
  
  public void resize(double width, double height)
	{
		super.resize(width, height);
		// The transform's translation depends on the width, so it must be rebuilt after every
		// resize.
		updateTransform();
    updateRepresentations();
	}
  
  /**
   * Returns false only for a depth of exactly 0; setToSide writes 0.001 to the shallow side, so
   * after it both sides return true unless the wall depth is 0.
   */
  public boolean includeNicheInFloor(int side)
  {
    boolean ret = true;
    
    if (nicheDepths[side] == 0)
      ret = false;
      
    return ret;
  }
  
	/**
	 * Returns two rows, x then y, of seven points: a rectangle spanning the wall depth, the leaf
	 * tip, a point 0.04 inside it, and a point 0.04 in from the far jamb. With width 1 and a wall
	 * depth of 0.2, wallDepth is 0.1, the tip is (0.3, 0.8), the inner point (0.26, 0.76) and the
	 * last (0.96, 0.1). Returns null without a wall.
	 */
	public double[][] getDoorPolygon()
	{
		if (wall == null)
		  return null;
		  
		double wallDepth = wall.getDepthInternal() / 2;
		double arcRatio = 0.7;
		double leafX = frontShape.width * (1 - arcRatio);
		double leafInnerX = leafX - 0.04;
		double leafY = frontShape.width * arcRatio + wallDepth;
		double leafInnerY = leafY - 0.04;

		double points[][] = {
		  {0, 0, frontShape.width, frontShape.width, leafX, leafInnerX, frontShape.width - 0.04},
		  {wallDepth, -wallDepth, -wallDepth, wallDepth, leafY, leafInnerY, wallDepth}};
    
		// apply the door's rotation and mirroring
		transform.transformPoints(points, 0, points, 0, points[0].length);

		// A negative value shifts every point by -wallDepth, a positive one by +wallDepth, and
		// zero leaves them in place.
		double closedGroup = wall.isClosedGroup();
		double depthOffset = 0;
		if (closedGroup < 0)
		  depthOffset = -wallDepth;
		else if (closedGroup > 0)
		  depthOffset = wallDepth; 
    
		for (int i = 0; i < points[0].length; i++)
		{
			// x is added after the transform, so rotation and mirroring act on coordinates
			// that start at x = 0.
			points[0][i] += frontShape.x;
			points[1][i] += depthOffset;
		}

		return points;
	}

	public boolean isInner()
	{
		return inner;
	}

	public boolean isRight()
	{
		return right;
	}

	public Vector4f getRotation()
	{
		return rotation;
	}
  
  public Matrix getTransform()
  {
  	return transform;
  }
  
	/**
	 * Right-hinged doors add a mirror in x. The width translation appears in the right branch when
	 * alpha is 0 and in the left branch when alpha is PI, so each of the four types gets its own
	 * matrix.
	 */
	public void updateTransform()
	{
		if (rotation.alpha == 0)
		{
			transform.assignFrom(Matrix.rotate(0, 0, 0));
			if (right)
			{
				transform.concatenate(Matrix.scaling(-1, 1));
				transform.concatenate(Matrix.translation(frontShape.width, 0));
			}
		}
		else
		{
			transform.assignFrom(Matrix.rotate(Math.PI, 0, 0));
			if (right)
				transform.concatenate(Matrix.scaling(-1, 1));
			else
			  transform.concatenate(Matrix.translation(frontShape.width, 0));
		}
	}

	/**
	 * Needs a non-null wall. Inner doors go to side 1 when the closed-group value is at most 0 and
	 * to side 0 otherwise; outer doors are the reverse, for example outer with value 0 gives side
	 * 0.
	 */
	public void update()
	{
		boolean tmpInner;
		double groupClosed = wall.isClosedGroup();
		if (inner)
		{
			if (groupClosed <= 0)
				tmpInner = true;
			else
				tmpInner = false;
		}
		else
		{
			if (groupClosed > 0)
				tmpInner = true;
			else
				tmpInner = false;
		}

		int tmpSide;
		if (tmpInner)
			tmpSide = 1;
		else
			tmpSide = 0;

		// The side comes first because updateTransform reads the rotation it sets, and the wall
		// geometry is refreshed afterwards because the niche depths have changed.
		setToSide(tmpSide);
		updateTransform();
    wall.updateGeometry(false, false, null);
		updateRepresentations();
	}

	/**
	 * Any value outside 0 to 3 is ignored.
	 */
	public final void setDoorType(int doorType)
	{
		switch (doorType)
		{
			case 0 :
				inner = true;
				right = false;
				break;
			case 1 :
				inner = true;
				right = true;
				break;
			case 2 :
				inner = false;
				right = false;
				break;
			case 3 :
				inner = false;
				right = true;
				break;
		}
	}

	/**
	 * Any side other than 0 is treated as side 1. For a wall depth of 0.2 and side 0, the niches
	 * become 0.15 on side 0 and 0.001 on side 1.
	 */
	public void setToSide(int side)
	{
		if (side == 0)
		{
			rotation.alpha = (float) Math.PI;
			nicheDepths[0] = wall.getDepthInternal() * 0.75;
			nicheDepths[1] = 0.001;
		}
		else
		{
			rotation.alpha = 0;
			nicheDepths[0] = 0.001;
			nicheDepths[1] = wall.getDepthInternal() * 0.75;
		}
	}



  /**
   * The directory is relative to the working directory; list() returns null when it is not a
   * directory or cannot be read, and then nothing is added.
   */
  private void addDoorImages(List doorList, String doorDirectory, String keyName)
  {
    File f = new File(doorDirectory);
    String[] doorImages = f.list();

    if (doorImages != null)
    {
      for (int i=0; i<doorImages.length; i++)
      {
        doorList.add(new KeyValuePair(doorDirectory + "/" + doorImages[i], keyName));        
      }
    }
      
  }


	public String getDoorTexture()
	{
		return doorTexture;
	}

	/**
	 * This also replaces the frame texture, so a separate frame texture has to be set afterwards.
	 */
	public void setDoorTexture(String doorTexture)
	{
		this.doorTexture = doorTexture;
    frameTexture = doorTexture;
		updateRepresentations();
	}

	public String getFrameTexture()
	{
		return frameTexture;
	}

	public void setFrameTexture(String frameTexture)
	{
		this.frameTexture = frameTexture;
		updateRepresentations();
	}

	public void setInnerInternal(boolean isInner)
	{
		inner = isInner;
	}

	public void setRightInternal(boolean isRight)
	{
		right = isRight;
	}

	public void writeAttributes(XMLWriter attributeWriter)
	throws IOException
	{
		super.writeAttributes(attributeWriter);
		// Booleans are written as "true" or "false"; colors below are written as the decimal int
		// from getRGB.
		attributeWriter.writeAttribute("innerDoor", new Boolean(inner).toString());
		attributeWriter.writeAttribute("rightDoor", new Boolean(right).toString());
		if (doorTexture != null && doorTexture.length() > 0) attributeWriter.writeAttribute("doorTexture", doorTexture);
		if (doorColor != null) attributeWriter.writeAttribute("doorColor", ""+doorColor.getRGB());
		if (frameTexture != null && frameTexture.length() > 0) attributeWriter.writeAttribute("frameTexture", frameTexture);
		if (frameColor != null) attributeWriter.writeAttribute("frameColor", ""+frameColor.getRGB());
	}

	/**
	 * Sets the type flags without calling update. Texture paths are accepted only if the file
	 * exists relative to the working directory; otherwise the current texture is kept and the
	 * problem logged. A non-numeric color throws NumberFormatException. The result is the
	 * superclass's.
	 */
	public boolean parseAttributes(Hashtable attributeTable)
	{
		String paramString;

		if ( (paramString = (String) attributeTable.get("innerDoor")) != null)
		{
			inner = new Boolean(paramString).booleanValue();
		}

		if ( (paramString = (String) attributeTable.get("rightDoor")) != null)
		{
			right = new Boolean(paramString).booleanValue();
		}

		String textureFilename;
		File f;
		if ( (textureFilename = (String) attributeTable.get("doorTexture")) != null)
		{
			// test if the door texture file corresponding to the given relative path exists
			f = new File(textureFilename);
            if (f.exists())
            {
			    setDoorTexture(textureFilename);
            }
            else {
                Log.severe("Door: " + "doorTexture file " + f + " cannot be opened, ignoring.");
            }
		}

		if ( (textureFilename = (String) attributeTable.get("doorColor")) != null)
		{
			setDoorColor(new Color(new Integer(textureFilename).intValue()));
		}
		// Read after doorTexture, because setDoorTexture also overwrites the frame texture.
		if ( (textureFilename = (String) attributeTable.get("frameTexture")) != null)
		{
			// test if the frame texture file corresponding to the given relative path exists		
			f = new File(textureFilename);
            if (f.exists())
            {
			    setFrameTexture(textureFilename);
            }
            else {
                Log.severe("Door: " + "frameTexture file " + f + " cannot be opened, ignoring.");
            }
		}
		if ( (textureFilename = (String) attributeTable.get("frameColor")) != null)
		{
			setFrameColor(new Color(new Integer(textureFilename).intValue()));
		}
		
		return super.parseAttributes(attributeTable);
	}

	public Vector getDoorTypes()
	{
		return doorTypes;
	}

	/**
	 * The inverse of setDoorType, for example inner and right give 1.
	 */
	public int getDoorTypesChoice()
	{
		int doorType = 0;
		if (inner)
		{
			if (right)
				doorType = 1;
			else
				doorType = 0;
		}
		else
		{
			if (right)
				doorType = 3;
			else
				doorType = 2;
		}

		return doorType;

	}

	/**
	 * update() follows so the side, niches and transform match the new type.
	 */
	public void setDoorTypesChoice(int doorType)
	{
		setDoorType(doorType);
		update();
	}

	public Vector getDoorTextures()
	{
		return doorTextureList;
	}

	/**
	 * Returns -1 when the current texture is not in the shared list, for example one loaded from
	 * outside media/door, or null.
	 */
	public int getDoorTexturesChoice()
	{
		int iSelect = -1;
		int size = doorTextureList.size();
    KeyValuePair kv;
		for (int i = 0; i < size; i++)
		{
			kv = (KeyValuePair) doorTextureList.elementAt(i);
			if (kv.key.equals(doorTexture))
			{
				iSelect = i;
				break;
			}
		}
		return iSelect;
	}

	/**
	 * An index out of range makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
	 */
	public void setDoorTexturesChoice(int i)
	{
		KeyValuePair kv;		
    kv = (KeyValuePair) doorTextureList.elementAt(i);
		setDoorTexture((String) kv.key);
	}

	/**
	 * Frame and door textures are offered from the same shared list.
	 */
	public Vector getFrameTextures()
	{
		return doorTextureList;
	}

	public int getFrameTexturesChoice()
	{
		int iSelect = -1;
		int size = doorTextureList.size();
    KeyValuePair kv;
		for (int i = 0; i < size; i++)
		{
			kv = (KeyValuePair) doorTextureList.elementAt(i);
			if (kv.key.equals(frameTexture))
			{
				iSelect = i;
				break;
			}
		}
		return iSelect;
	}

	public void setFrameTexturesChoice(int i)
	{
		KeyValuePair kv;
		kv = (KeyValuePair) doorTextureList.elementAt(i);
		setFrameTexture((String) kv.key);
	}

	public Color getDoorColor()
	{
		return doorColor;
	}

	public void setDoorColor(Color doorColor)
	{
		this.doorColor = doorColor;
		updateRepresentations();
	}

	public Color getFrameColor()
	{
		return frameColor;
	}

	public void setFrameColor(Color frameColor)
	{
		this.frameColor = frameColor;
		updateRepresentations();
	}
}

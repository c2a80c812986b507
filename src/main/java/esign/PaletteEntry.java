/*
 * Palette item that holds a name, a description, two icons, a parent group and a type object. Each
 * setter reports real changes through the shared PropertyChangeSupport under a fixed property
 * name.
 */
package esign;

import java.awt.Image;
import java.beans.PropertyChangeSupport;

public class PaletteEntry
{
// **************************************************************************
// Variablendeklaration
// **************************************************************************
  public PropertyChangeSupport changeSupport;
  private String description;
  private Image largeIcon;
  private Group2 parent;
  public String name;
  public boolean visible;
  public Image smallIcon;
  public Object type;

// **************************************************************************
// Konstruktor
// **************************************************************************
	public PaletteEntry(String name, String description, Object type)
	{
    this(name, description, null, null, type);
	}

// **************************************************************************
  public PaletteEntry(String name, String description, Image smallIcon, Image largeIcon, Object type)
	{
    this(name, description, smallIcon, largeIcon, type, null);
	}

// **************************************************************************
	public PaletteEntry(String name, String description, Image smallIcon, Image largeIcon, Object type, String baseUrl)
	{
    // The support object is created before the setters run, because every setter fires through it.
    changeSupport = new PropertyChangeSupport(this);
    visible = true;
    // This default is replaced by the setType call below, even when the type argument is null.
    this.type = "Palette_type_Unknown";

    setName(name);
    setDescription(description);
    setSmallIcon(smallIcon);
    setLargeIcon(largeIcon);
    // A null type argument leaves the field null after this call.
    setType(type);
	}

// **************************************************************************
// Zugriff
// **************************************************************************
  public String getDescription()
	{
    return description;
	}

// **************************************************************************
// Zugriff
// **************************************************************************
  public final void setDescription(String desc)
  {
    // Two nulls count as unchanged and nothing is fired.
    if (desc == null && description == null)
      return;
    // Setting null over a description fires a change to null; an equal non-null text fires
    // nothing.
    if (desc == null || !desc.equals(description))
    {
      String old = description;
      description = desc;
      changeSupport.firePropertyChange("Description", old, description);
    }
  }

// **************************************************************************
  public final void setName(String name1)
  {
    if (name1 == null && name == null)
      return;
    // Same null and equality rules as setDescription, reported under "Name".
    if (name1 == null || !name1.equals(name))
    {
      String old = name;
      name = name1;
      changeSupport.firePropertyChange("Name", old, name);
    }
  }

// **************************************************************************
  public final void setLargeIcon(Image icon)
  {
    // Icons are compared by reference, so an equal but distinct image still fires "Large Icon".
    if (icon != largeIcon)
    {
      Image old = largeIcon;
      largeIcon = icon;
      changeSupport.firePropertyChange("Large Icon", old, largeIcon);
    }
  }

// **************************************************************************
  public final void setParent(Group2 palette)
  {
    // The parent group is compared by reference before "Parent" is fired.
    if (parent != palette)
    {
      Group2 old = parent;
      parent = palette;
      changeSupport.firePropertyChange("Parent", old, parent);
    }
  }

// **************************************************************************
  public final void setSmallIcon(Image icon)
  {
    // Compared by reference; the event carries the new icon as its new value.
    if (icon != smallIcon)
    {
      Image old = smallIcon;
      smallIcon = icon;
      changeSupport.firePropertyChange("Small Icon", old, icon);
    }
  }

// **************************************************************************
  public final void setType(Object type1)
  {
    if (type1 == null && type == null)
      return;
    // Equality is checked on the current value, so a null current type always counts as a change
    // to a non-null one.
    if (type == null || !type.equals(type1))
    {
      Object old = type;
      type = type1;
      changeSupport.firePropertyChange("Type", old, type);
    }
  }

// **************************************************************************
  @Override
  public String toString()
  {
    // A null name shows as "Palette Entry ()".
    return "Palette Entry (" + (name != null ? name : "") + ")";
  }

// **************************************************************************
  /**
   * An entry without name, description, icons and type.
   */
  public PaletteEntry()
  {
    // Goes through the three-argument constructor, so every setter runs with null.
    this(null, null, null);
  }

}

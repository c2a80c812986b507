package com.belretra.assortment;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a {@link TextureTree}. Its user object is a category value, or a {@link Texture} for a
 * leaf.
 */
public abstract class TextureTreeNode extends DefaultMutableTreeNode
{
  /**
   * Creates a node holding the given value.
   *
   * @param userObject the category value or the texture
   */
  public TextureTreeNode(Object userObject)
  {
    super(userObject);
  }

  /**
   * Finds the child whose user object matches the value.
   *
   * @param value the value to look for
   * @return the child, or null if no child holds the value
   */
  public abstract TextureTreeNode findChild(Object value);
}

package com.belretra.assortment;

import com.belretra.assortment.model.KeyValueModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
   The tree model which can be used as a tree model containing the textures.
   The tree is organized from its categorisation by the properties of the contained textures.

   As an example, take three columns A, B and C. Then, the tree will be organized as follows:

   <code>
   root
   A1-|
   |-B1
   | |-C1-|
   | | |-leaf1
   | | |-leaf2
   |-B2-|
   | |-C2-|
   | |-C3-|
   | | |-leaf3
   | | |-leaf4
   A2-|
   |-B3-|
   |-B4-|
   ...
   </code>
 */
public class TextureTree
{
  // the names of the columns which take part in the categorisation
  // this attribute determines the depth of the tree
  public ArrayList columnNames;
  /**
   * Children are matched by equals, and a null value matches a child whose user object is null.
   */
  public TextureTreeNode root;
  public ArrayList textures;
  /**
   * A read-only view that always reflects the current content and order of textures.
   */
  public List texturesView;

  // order textures by descending scores
  public Comparator scoreComparator = new Comparator()
    {
      public final int compare(Object a, Object b)
      {
        return ((Texture)b).flags - ((Texture)a).flags;
      }
    };


  public TextureTree()
  {
    // Without columns every texture leaf hangs directly below root.
    this("", null);
  }

  public TextureTree(String aName,
                     ArrayList aColumnNames)
  {
    root = new TextureTreeNode(aName) {
        public final TextureTreeNode findChild(Object value)
        {
          Object currentChildValue;

          for (Enumeration e = this.children(); e.hasMoreElements();)
          {
            TextureTreeNode child = (TextureTreeNode)e.nextElement();
            currentChildValue = child.getUserObject();
            if (value != null && value.equals(currentChildValue) ||
                value == currentChildValue)
              return child;
          }
          return null;
        }
      };

    columnNames = new ArrayList();
    if (aColumnNames != null)
      columnNames.addAll(aColumnNames);

    textures = new ArrayList();
    texturesView = Collections.unmodifiableList(textures);
  }

  /**
   * Column order follows the keySet iteration order of the given map.
   */
  public final void setColumnNames(HashMap aColumnNames)
  {
    columnNames.clear();
    columnNames.addAll(aColumnNames.keySet());
  }

  /**
     Determines whether the keySet() of the parameter matches the
     keySet() of the tree.

     @return true iff all keys match
   */

  public final boolean columnNamesMatch(HashMap aKeys)
  {
    int columnCount = columnNames.size();
    if (columnCount != aKeys.size())
      return false;

    Iterator keySetIterator = aKeys.keySet().iterator();
    for (int i = 0; i < columnCount; ++i)
    {
      if (!columnNames.get(i).equals(keySetIterator.next()))
        return false;
    }

    return true;
  }

  /**
     Every Object value is converted into a representative instance.
     This is used to normalize values which are used for categorisation before
     putting them into the tree.

     Example: "10" and "010" are treated equal for the categorisation of
     numerical columns.

     @param aColumnName currently, Object values have only to be normalized if the column contains numerical values
     @param value the value to convert. A {@link com.belretra.assortment.model.KeyValueModel} is replaced
     by its key, or by its value if it has no key
     @return the canonical Object representation
   */

  public static final Object normalizeValue(String aColumnName, Object value)
  {
    if (value != null)
    {
      if (value instanceof KeyValueModel)
      {
        if (((KeyValueModel)value).key != null)
          value = ((KeyValueModel)value).key;
        else
          // if there is no key for the value show the value
          value = ((KeyValueModel)value).getValue();
      }

      if (aColumnName == null)
        return value;

      if (aColumnName.equals("Laenge") ||
          aColumnName.equals("Breite"))
      {
        if (value instanceof java.lang.String)
          value = new Integer((String)value);
        else if (value instanceof BigDecimal)
          value = new Integer(((BigDecimal)value).intValue());
      }
    }

    return value;
  }

  /**
     Calculates the tree path to the texture and adds the texture to the leaf

     @return true if texture was added
   */

  public final boolean addTexture(Texture texture)
  {
    TextureTreeNode parentNode;
    Object currentValue;

    HashMap properties = texture.properties;
    int columnCount = columnNames.size();

    parentNode = root;
    TextureTreeNode child = null;

    Iterator valueIterator = properties.values().iterator();
    // iterate through all columns and descent to the leaf

    for (int i = 0; i < columnCount; ++i)
    {
      currentValue = valueIterator.next();
      if ((child = parentNode.findChild(currentValue)) == null)
      {
        child = new TextureTreeNode(currentValue) {
            public final TextureTreeNode findChild(Object value)
            {
              Object currentChildValue;

              for (Enumeration e = this.children(); e.hasMoreElements();)
              {
                TextureTreeNode child = (TextureTreeNode)e.nextElement();
                currentChildValue = child.getUserObject();
                if (value != null && value.equals(currentChildValue) ||
                    value == currentChildValue)
                  return child;
              }
              return null;
            }
          };
        parentNode.add(child);
      }
      parentNode = child;
    }

    // With no columns the loop never runs, so the leaf goes below root.
    if (child == null)
      child = root;

    // A texture already present as a leaf, compared by equals, is added neither to the tree nor to
    // the list.
    boolean alreadyContained = (child.findChild(texture) != null);
    if (!alreadyContained)
    {
      TextureTreeNode leaf;
      (leaf = new TextureTreeNode(texture) {
          public final TextureTreeNode findChild(Object value)
          {
            Object currentChildValue;

            for (Enumeration e = this.children(); e.hasMoreElements();)
            {
              TextureTreeNode child = (TextureTreeNode)e.nextElement();
              currentChildValue = child.getUserObject();
              if (value != null && value.equals(currentChildValue) ||
                  value == currentChildValue)
                return child;
            }
            return null;
          }
        }).setAllowsChildren(false);
      child.add(leaf);

      textures.add(texture);
    }

    return !alreadyContained;
  }

  /**
     Removes the tree leaf representing the texture from the tree
     and removes the textures also from the texture List.

     @return true if texture was in the model and removed
   */

  public final boolean removeTexture(Texture texture)
  {
    int index;
    if ((index = textures.indexOf(texture)) < 0)
      return false;

    TextureTreeNode leaf;
    if ((leaf = findNode(texture)) == null)
      leaf = findLeafNode(texture);
    if (leaf != null)
    {
      removeNode(leaf);
      textures.remove(index);
    }

    return (leaf != null);
  }

  /**
     Removes all nodes in the tree branch with aNode as the leaf.
     Every inner branch which contains no further nodes is also removed.

     @return true if aNode was in the tree and removed
   */

  public final boolean removeNode(TextureTreeNode aNode)
  {
    if (aNode == null)
      return false;

    TextureTreeNode parent = null;
    do
    {
      parent = (TextureTreeNode)aNode.getParent();

      aNode.removeFromParent();

      // assert: nodes which contain leaves, exist
      aNode = parent;
    }
    while (parent != null && parent.getChildCount() == 0 && parent != root);

    return true;
  }

  /**
     Finds a node corresponding to the texture and returns
     it. If there is no node containing the texture, null is returned.

     @return the TreeNode with texture as the UserObject, or null
   */

  public final TextureTreeNode findNode(Texture texture)
  {
    HashMap properties = texture.properties;
    int columnCount = columnNames.size();
    TextureTreeNode parentNode = root;

    Iterator valueIterator = properties.values().iterator();
    for (int i = 0; i < columnCount; ++i)
      if ((parentNode = parentNode.findChild(valueIterator.next())) == null)
        break;

    if (parentNode != null)
      // search for the texture in the leaf
      return parentNode.findChild(texture);
    else
      return null;
  }

  /**
   * Compares by identity, not equals.
   */
  public final TextureTreeNode findLeafNode(Texture texture)
  {
    Enumeration nodeEnumeration = root.depthFirstEnumeration();
    TextureTreeNode node;
    while (nodeEnumeration.hasMoreElements())
      if ((node = (TextureTreeNode)nodeEnumeration.nextElement()).isLeaf() &&
          node.getUserObject() == texture)
        return node;

    return null;
  }

  /**
     Walks the tree below parentNode and sets the flags value of every texture
     leaf to a score of how well its path matches the properties of the given texture.

     A non-numerical column value which differs from the texture's value lowers
     the score by 10. For numerical columns (Laenge, Breite) the factor
     currentDepth is multiplied with the result of {@link #compareScore(int, int)}.
     A leaf gets scoreSoFar + currentDepth.

     @param parentNode the node whose children are scored
     @param texture the texture whose properties are compared
     @param columnIndex the index of the column of the children's values
     @param scoreSoFar the score read so far
     @param currentDepth the factor for numerical matches read so far
   */

  public final void updateScores(TextureTreeNode parentNode, Texture texture,
                                 int columnIndex, int scoreSoFar, int currentDepth)
  {
    Object parameterValue = null;

    boolean compareValues = true;
    boolean numericValues = false;
    int numericParameterValue = 0;

    if (columnIndex < columnNames.size())
    {
      String columnName = (String)columnNames.get(columnIndex);

      parameterValue = texture.getProperty(columnName);

      if (columnName.equals("Laenge") || columnName.equals("Breite"))
      {
        numericValues = true;
        // A texture without this property is compared as 0.
        if (parameterValue == null)
          numericParameterValue = 0;
        else
        {
          if (parameterValue instanceof BigDecimal)
            numericParameterValue = ((BigDecimal)parameterValue).intValue();
          else
            numericParameterValue = ((Integer)parameterValue).intValue();
        }
      }
    }
    else
      compareValues = false;

    // At the level after the last column, the children are texture leaves and receive their flags.
    for (int i = 0; i < parentNode.getChildCount(); ++i)
    {
      TextureTreeNode child;
      child = (TextureTreeNode)parentNode.getChildAt(i);
      Object currentValue = child.getUserObject();

      int childScoreSoFar = scoreSoFar;
      int childDepth = currentDepth;

      if (compareValues)
      {
        if (numericValues)
          // compare the values relative to the parameter value
          childDepth *= compareScore(((Integer)currentValue).intValue(),
                                     numericParameterValue);
        else if (currentValue == null || currentValue.equals(parameterValue))
        {
          // no value or exactly equal
          ;
        }
        else
        {
          // not equal
          // there is no difference of 'closeness' for non-numerical values,
          // so the score is lowered by a fixed amount
          childScoreSoFar -= 10;
        }

        updateScores(child, texture, columnIndex+1, childScoreSoFar, childDepth);
      }
      else
      {
        // view the value as a Texture
        ((Texture)currentValue).flags = scoreSoFar + currentDepth;
      }
    }
  }

  /**
   * The tolerance is relative to theValue, and both bounds are strict. With theValue 200, a
   * parameter of 215 scores 3, 220 and 240 score 2, and 260 scores 1. A theValue of 0 always
   * scores 3.
   */
  public final int compareScore(int theValue, int parameter)
  {
    if (theValue == parameter || theValue == 0)
      return 3;
    else if (theValue + theValue*0.10 > parameter &&
             theValue - theValue*0.10 < parameter)
      return 3;
    else if (theValue + theValue*0.25 > parameter &&
             theValue - theValue*0.25 < parameter)
      return 2;
    else
      return 1;
  }

  public final void rescoreTexture(Texture texture)
  {
    // the score starts at 10 per column; every mismatching column lowers it by 10
    updateScores(root, texture, 0, columnNames.size()*10, 1);
    // Sorts the list in place, so texturesView shows the new order as well.
    Collections.sort(textures, scoreComparator);
  }
}

/*
 * Manages an interior catalog held in a CatalogManager: it reads one compressed XML catalog file
 * or, when that file is absent, merges sample files from a gallery directory, writes the catalog
 * back, and edits its categories and items. Two built-in categories, "interior" and "recommended",
 * anchor the data, and items left with no category or only "recommended" are deleted when a
 * category is removed or an item is moved. Recommended items carry a "key" and a numeric "pattern"
 * or a full ItemBinding; patternFromItem and storePattern convert between these, and the naming
 * and matching methods check them against an outside ItemSource. Every load and save here goes
 * through createXStream, so reading and writing share the same aliases and converters.
 */
package esign;

import com.belretra.assortment.Texture;
import com.belretra.assortment.TextureDatabase;
import com.belretra.parquet.pattern.InstallableItem;
import com.thoughtworks.xstream.XStream;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public final class InteriorManager
{
  /**
   * Shared by this class and, through getLogger, by the anonymous loader in loadGalleryFiles,
   * which reports skipped duplicate items and categories at info level.
   */
  private static Logger logger = Logger.getLogger("com.belretra.parkettstudio.InteriorManager");

  /**
   * Holds both the product list and the category model; every method here reads and writes through
   * it, and loadCatalog resets it before filling it.
   */
  public CatalogManager store = null;
  /**
   * Optional converter registered for the "item" alias; when null, registerAliases creates a fresh
   * InstallableItemConverter, so it has to be set before createXStream is called to take effect.
   */
  public InstallableItemConverter converter = null;

  /**
   * Relative path, so loadCatalog and saveCatalog resolve it against the process working
   * directory; the same name is used for reading and writing.
   */
  private String catalogFileName = "interiorcatalog.xml.gz";
  /**
   * Directory scanned by loadGalleryFiles, also resolved against the working directory.
   */
  public String galleryDir = "gallery";
  public String galleryDirName = "gallery";

  public InteriorManager()
  {
    store = new CatalogManager();
  }

  public final void loadGalleryFiles()
      throws Exception
  {
    // Matching uses the lower-cased file name, so "Kitchen.XML.GZ" is accepted; ".xml.gz" is
    // listed separately because such a name does not end in ".xml".
    String[] exts = new String[]
        {
        ".xml", ".xml.gz"};

    // collect catalog files from the gallery directory
    ArrayList files = new ArrayList();
    File f = new File(galleryDir);
    File[] tmp = f.listFiles();
    // listFiles returns null when the directory is missing or unreadable; no files are collected
    // then, and the load loop below does nothing apart from swapping and restoring the loader.
    if (tmp != null)
    {
      for (int i = 0; i < tmp.length; i++)
      {
        // Subdirectories are skipped; the scan does not recurse.
        if (tmp[i].isFile())
        {
          String name = tmp[i].getName().toLowerCase();
          boolean accept = false;
          for (int j = 0; j < exts.length; j++)
          {
            if (name.endsWith(exts[j]))
            {
              accept = true;
              break;
            }
          }
          if (accept)
          {
            files.add(tmp[i]);
          }
        }
      }
    }

    CatalogLoader oldLoader;
    // Merging loader: its load adds primary items and categories whose keys are not yet present,
    // logging and skipping the rest, then links each secondary collector's items to its context.
    CatalogLoader loader = new CatalogLoader()
    {
      @Override
      public final void load(CatalogManager catalog, ObjectCollection result)
      {
        ProductCollection products = catalog.productList;
        CategoryRegistry model = (CategoryRegistry) catalog.model;

        // items
        ArrayList<DecimalField2> itemlist = result.primaryItems;
        for (DecimalField2 item : itemlist)
        {
          NumericValue existing = products.get(item.key);
          // The first definition of a key wins; since files are loaded in sorted order, an item in
          // "a.xml" shadows one with the same key in "b.xml".
          if (existing == null)
          {
            products.add(item);
          }
          else
          {
            InteriorManager.getLogger().info("InteriorManager: item '" + item.key +
                                             "' already exists");
          }
        }

        List childCats = result.tertiaryItems;
        // Top-level categories from the file are attached under the model's root.
        Identifier parent = model.root.key;
        for (Iterator e = childCats.iterator(); e.hasNext(); )
        {
          TreeNode4 cl = (TreeNode4) e.next();
          loadCategoryTree(model, parent, cl);
        }

        // references
        ArrayList children = result.secondaryItems;
        for (Iterator iter = children.iterator(); iter.hasNext(); /* nothing */ )
        {
          ObjectCollector t = (ObjectCollector) iter.next();
          // Runs after this file's items and categories were added above, so keys defined in the
          // same file are already in the model when linked.
          model.linkAll(t.context, t.items);
        }
      }

      // Adds c under parent t unless a category with c's key exists, then recurses into c's former
      // children with c's key as their parent. Children are detached first so addChild inserts c
      // alone and each child goes through the same duplicate check; if c already exists, its
      // children are attached to the existing category with that key.
      public final void loadCategoryTree(CategoryRegistry m, Identifier t, TreeNode4 c)
      {
        // move children of c to separate array
        // re-add c, then add children from array
        // for each child: call again

        // move children
        ArrayList children = new ArrayList(c.getChildren());
        // Removal runs from the end; the copied list keeps the original order, so the children are
        // re-added below in that order.
        for (int i = children.size() - 1; i >= 0; i--)
        {
          c.removeChild((TreeNode4) children.get(i));
        }

        // add c
        Identifier klass = c.key;
        TreeNode4 cls = m.get(klass);
        if (cls == null)
        {
          m.addChild(t, c);
        }
        else
        {
          InteriorManager.getLogger().info("InteriorManager: category '" + klass +
                                           "' already exists");
        }

        // add each child
        for (int j = 0; j < children.size(); j++)
        {
          TreeNode4 cl = (TreeNode4) children.get(j);
          loadCategoryTree(m, klass, cl);
        }
      }
    };

    // load items from disk
    oldLoader = store.loader;
    store.loader = loader;
    // File compares by path name, so files load in lexicographic order and that order decides
    // which duplicate wins.
    Collections.sort(files);
    // The previous loader is restored in finally even when a file fails to parse, so the merging
    // loader never stays installed after this method.
    try
    {
      XStream xs = createXStream();
      for (int i = 0; i < files.size(); i++)
      {
        // load <object>
        f = (File) files.get(i);
        String path = f.getPath();
        store.loadFromFile(xs, path);
      }
    }
    finally
    {
      store.loader = oldLoader;
    }
  }

  /**
   * Replaces titles with entries from labels looked up by each key's name; entries without a label
   * keep their title, and a null map does nothing.
   */
  public final void applyLabels(Map labels)
  {
    if (labels == null)
    {
      return;
    }

    // from products
    ProductCollection products = store.productList;
    int count = products.size();
    if (count > 0)
    {
      // The range end is count - 1 and the loop reads count entries, so both ends are inclusive;
      // for example 3 products give the range 0..2.
      Identifier[] identifiers = products.keysInRange(0, count - 1);
      for (int i = 0; i < count; i++)
      {
        Identifier id = identifiers[i];
        ProductInfo info = (ProductInfo) products.get(id);
        String v = (String) labels.get(info.key.name);
        if (v != null)
        {
          info.title = v;
        }
      }
    }

    // from interior categories
    List interiorItems = getInteriorItems();
    for (int i = 0; i < interiorItems.size(); i++)
    {
      ProductInfo info = (ProductInfo) interiorItems.get(i);
      String v = (String) labels.get(info.key.name);
      if (v != null)
      {
        info.title = v;
      }
    }
  }

  /**
   * For every item linked to "recommended", rebuilds its title from two parts: the title of the
   * item in items named by its "key" property, and a pattern name from its ItemBinding or, without
   * a binding, from its numeric "pattern" property. Does nothing when childKeyArray gives null for
   * "recommended".
   */
  public final void applyRecommendedNames(Map names, ItemSource items)
  {
    CategoryRegistry model = store.model;
    ItemSource products = store.productList;

    Identifier classID = new Identifier("recommended");
    Identifier[] asti = model.childKeyArray(classID);
    if (asti == null)
    {
      return;
    }

    // Reused for every item; both slots are set to null at the start of each pass, so a value from
    // the previous item never ends up in the next title.
    Object[] tokens = new Object[]
        {
        "", ""};

    // Maps the numeric strings "0" to "9", the form storePattern writes with Integer.toString, to
    // display names; a key missing from names gives null and leaves that item's title unchanged.
    HashMap patternNames = new HashMap();
    patternNames.put(Integer.toString(3), names.get("Pattern.WilderVerband"));
    patternNames.put(Integer.toString(4), names.get("Pattern.11Verband"));
    patternNames.put(Integer.toString(5), names.get("Pattern.12Verband"));
    patternNames.put(Integer.toString(6), names.get("Pattern.13Verband"));
    patternNames.put(Integer.toString(7), names.get("Pattern.14Verband"));
    patternNames.put(Integer.toString(8), names.get("Pattern.WuerfelVerband"));
    patternNames.put(Integer.toString(9), names.get("Pattern.LeiterVerband"));
    patternNames.put(Integer.toString(0), names.get("Pattern.Fischgraet"));
    patternNames.put(Integer.toString(1), names.get("Pattern.DoppelFischgraet"));
    patternNames.put(Integer.toString(2), names.get("Pattern.DreifachFischgraet"));

    for (int i = 0; i < asti.length; i++)
    {
      DecimalField2 item = (DecimalField2) products.get(asti[i]);

      ItemBinding binding = null;
      // A value under "pattern-object" that is not an ItemBinding is ignored, and the item is
      // treated as having no binding.
      Object obj = item.getProperty("pattern-object");
      if (obj != null && obj instanceof ItemBinding)
      {
        binding = (ItemBinding) obj;
      }
      String key = (String) item.getProperty("key");

      tokens[0] = null;
      tokens[1] = null;
      NumericValue source = null;
      if (key != null && key.length() > 0)
      {
        source = items.get(new Identifier(key));
      }
      if (source != null)
      {
        tokens[0] = source.getTitle();
      }
      if (binding != null)
      {
        LayoutTemplate pl = binding.model;
        // A binding without a template leaves tokens[1] null, so the title is not changed.
        if (pl != null)
        {
          String pattern = pl.prefix;
          // Falls back to the text looked up by the name, then to the name itself.
          if (pattern == null)
          {
            pattern = (String) names.get("Pattern." + pl.typeName);
            if (pattern == null)
            {
              pattern = pl.typeName;
            }
          }
          tokens[1] = pattern;
        }
      }
      else
      {
        String pattern = (String) item.getProperty("pattern");
        if (pattern != null)
        {
          // Example: "pattern" = "1" yields names.get("Pattern.DoppelFischgraet"); a value outside
          // "0".."9" yields null.
          tokens[1] = patternNames.get(pattern);
        }
      }
      // The title changes only when both parts are known, for example "Oak, " followed by
      // the pattern name.
      if (tokens[0] != null && tokens[1] != null)
      {
        item.title = tokens[0] + ", " + tokens[1];
      }
    }
  }

  /**
   * Rectangle is added to the store's allowed types because items hold Rectangle values under
   * "tile-data", which copyItemState reads back as a Rectangle.
   */
  public final XStream createXStream()
  {
    XStream result = store.createXStream();
    result.allowTypes(new Class[] {Rectangle.class});
    registerAliases(result);
    return result;
  }

  /**
   * Maps element names to classes; "item" is registered for both AlignedItem and ItemSnapshot. The
   * scene and three shape converters receive the XStream mapper.
   */
  public final void registerAliases(XStream xs)
  {
    xs.alias("pattern", ItemBinding.class);
    xs.registerConverter(new PatternConverter2());

    xs.alias("pattern-definition", LayoutTemplate.class);

    xs.alias("item", AlignedItem.class);

    xs.alias("item", ItemSnapshot.class);
    xs.registerConverter(converter != null ? converter : new InstallableItemConverter());

    xs.alias("rectangle", Rectangle.class);
    xs.registerConverter(new RectangleConverter());

    xs.alias("scene", NodeStub.class);
    xs.registerConverter(new NodeStubConverter(xs.getMapper()));
    xs.alias("polygon3d", Diamond.class);
    xs.registerConverter(new DiamondConverter(xs.getMapper()));
    xs.alias("rectangle3d", Quadrilateral.class);
    xs.registerConverter(new QuadrilateralConverter(xs.getMapper()));
    xs.alias("ellipse3d", DurationSettings.class);
    xs.registerConverter(new ModelXmlConverter(xs.getMapper()));
  }

  /**
   * Returns true only when the catalog file was missing and the gallery samples were loaded
   * instead; false means the catalog file was read.
   */
  public final boolean loadCatalog()
      throws Exception
  {
    boolean result = false;

    store.reset();

    File catalogFile = new File(catalogFileName);
    try
    {
      if (catalogFile.exists())
      {
        XStream xs = createXStream();
        store.loadFromFile(xs, catalogFileName);
      }
      else
      {
        logger.info("InteriorManager: interior file "
                    + catalogFileName + " does not exist, loading examples");

        loadGalleryFiles();
        result = true;
      }
    }
    finally
    {
      // Runs even when loading throws, so "interior" and "recommended" exist afterwards; the
      // exception still propagates to the caller.
      ensureDefaultCategories();
    }
    return result;
  }

  /**
   * Writes the store to catalogFileName, the same file loadCatalog reads.
   */
  public final void saveCatalog()
      throws IOException
  {
    XStream xs = createXStream();
    store.saveToFile(xs, catalogFileName);
  }

  /**
   * Copies from this manager into the manager passed as source, under parent there. When
   * source_is_item is false or selectedItem is not a category node, the selected key is copied as
   * a whole tree; otherwise only the items linked directly to the selected category are copied,
   * not the category itself.
   */
  public final void copyItem(InteriorManager source, CatalogItem selectedItem,
                             Identifier parent, boolean source_is_item)
  {
    if (!source_is_item || !(selectedItem instanceof TreeNode4))
    {
      copyItemTree(source, selectedItem.getKey(),
                   selectedItem instanceof NumericValue, parent);
    }
    else
    {
      CategoryRegistry model = store.model;
      int count;

      // collect child categories
      count = model.childCount(selectedItem.getKey());
      if (count > 0)
      {
        // Inclusive range as in applyLabels: count linked items give keys 0..count-1.
        Identifier[] children = model.dependentKeysInRange(selectedItem.getKey(), 0, count - 1);
        for (int i = 0; i < count; i++)
        {
          copyItemTree(source, children[i], true, parent);
        }
      }
    }
  }

  /**
   * The manager passed as source receives the copy; all reads come from this manager's store. With
   * use_item true the key is copied as an item, its expanded children are attached under it and
   * the method returns; otherwise it is copied as a category, then its linked items are copied as
   * items and its subcategories as categories, each with useKey as the new parent.
   */
  public final void copyItemTree(InteriorManager source, Identifier useKey, boolean use_item,
                                 Identifier parent)
  {
    CategoryRegistry model = store.model;
    CategoryRegistry otherModel = source.store.model;

    if (use_item)
    {
      ItemSource products = store.productList;
      ProductCollection otherProducts = source.store.productList;
      NumericValue item = products.get(useKey);
      DecimalField2 copy = (DecimalField2) otherProducts.get(useKey);
      // An item missing in the target is created with the same key name and linked under parent;
      // an existing one keeps its links and only has its state overwritten.
      if (copy == null)
      {
        copy = new DecimalField2(useKey.name);
        otherProducts.add(copy);
        otherModel.link(parent, copy.key);
      }
      copyItemState(item, copy);

      // Children come from expandItems on this manager; each is matched by key in the target and,
      // when absent, created through createItem, which also links it to the target's "recommended"
      // category.
      List itemChildren = expandItems(useKey);
      for (int i = 0; i < itemChildren.size(); i++)
      {
        NumericValue child = (NumericValue) itemChildren.get(i);
        DecimalField2 childCopy = (DecimalField2) otherProducts.get(child.getKey());
        if (childCopy == null)
        {
          childCopy = source.createItem(child.getKey().name);
        }
        copyItemProperties(child, childCopy);

        {
          // Links the child under a category named after the copied item's key, creating that
          // category under the target root when needed.
          source.addItemToCategory((NumericValue) copy, (NumericValue) childCopy);
        }
      }
      return;
    }
    else
    {
      TreeNode4 oc1 = model.get(useKey);
      TreeNode4 oc2 = otherModel.get(useKey);
      // Missing categories are created under parent in the target; existing ones keep their place
      // and only get title and images replaced.
      if (oc2 == null)
      {
        oc2 = new TreeNode4(useKey.name);
        otherModel.addChild(parent, oc2);
      }
      copyCategory(oc1, oc2);
    }

    // collect child categories
    int count;
    count = model.childCount(useKey);
    if (count > 0)
    {
      Identifier[] children = model.dependentKeysInRange(useKey, 0, count - 1);
      for (int i = 0; i < count; i++)
      {
        copyItemTree(source, children[i], true, useKey);
      }
    }

    // getLevel serves as the subcategory count here, as it does for "interior" in
    // getInteriorItems.
    count = model.getLevel(useKey);
    if (count > 0)
    {
      Identifier[] children = model.childKeysInRange(useKey, 0, count - 1);
      for (int i = 0; i < count; i++)
      {
        copyItemTree(source, children[i], false, useKey);
      }
    }
  }

  /**
   * Only the title and image slots 0 and 1 are copied; children and links are handled by
   * copyItemTree.
   */
  public final void copyCategory(TreeNode4 oc1, TreeNode4 oc2)
  {
    oc2.title = oc1.title;
    oc2.setImage(0, oc1.getImage(0));
    oc2.setImage(1, oc1.getImage(1));
  }

  /**
   * Missing position, orientation, tile-data or scene values leave the target's existing value in
   * place, while fov, width, length, neutral, highlight and shadow are written with whatever the
   * source returns, including null.
   */
  public final void copyItemState(NumericValue source, DecimalField2 target)
  {
    target.title = source.getTitle();
    target.setImage(0, source.getImage(0));
    target.setImage(1, source.getImage(1));
    {
      Vector3 v1 = (Vector3) source.getProperty("position");
      if (v1 != null)
      {
        // Position, orientation, tile rectangle and scene are copied into new objects so that editing
        // the target leaves the source untouched; the other properties are shared by reference.
        v1 = new Vector3(v1.xValue, v1.yValue, v1.zValue);
        target.setProperty("position", v1);
      }
    }
    {
      Vector4f v1 = (Vector4f) source.getProperty("orientation");
      if (v1 != null)
      {
        v1 = new Vector4f(v1.xValue, v1.yValue, v1.zValue, v1.alpha);
        target.setProperty("orientation", v1);
      }
    }
    target.setProperty("fov", source.getProperty("fov"));
    {
      Rectangle r = (Rectangle) source.getProperty("tile-data");
      if (r != null)
      {
        r = new Rectangle(r.x, r.y, r.width, r.height);
        target.setProperty("tile-data", r);
      }
    }
    target.setProperty("width", source.getProperty("width"));
    target.setProperty("length", source.getProperty("length"));

    target.setProperty("neutral", source.getProperty("neutral"));
    target.setProperty("highlight", source.getProperty("highlight"));
    target.setProperty("shadow", source.getProperty("shadow"));

    {
      NodeStub srcnode = (NodeStub) source.getProperty("scene");
      if (srcnode != null)
      {
        NodeStub node = new NodeStub();
        srcnode.copyChildrenTo(node);
        target.setProperty("scene", node);
      }
    }
  }

  /**
   * Creates the two built-in categories under the root when absent; the other methods look them up
   * by these names.
   */
  public final void ensureDefaultCategories()
  {
    CategoryRegistry model = store.model;
    TreeNode4 root = model.root;
    Identifier rootID = root.key;

    // ensure that the built-in categories exist
    TreeNode4 cl;
    Identifier classID;

    classID = new Identifier("interior");
    cl = model.get(classID);
    if (cl == null)
    {
      cl = new TreeNode4("interior");
      model.addChild(rootID, cl);
    }

    classID = new Identifier("recommended");
    cl = model.get(classID);
    if (cl == null)
    {
      cl = new TreeNode4("recommended");
      model.addChild(rootID, cl);
    }
  }

  /**
   * Removes the product entry with the category's key, detaches the category, then deletes each
   * former member left with no category or with "recommended" as its only one.
   */
  public final void removeCategory(Identifier classID)
  {
    ProductCollection products = store.productList;
    CategoryRegistry model = store.model;

    // delete content
    products.remove(classID);
    // Member keys are captured before removeFromParent, so the cleanup loop below still has them.
    Identifier[] asti = model.childKeyArray(classID);
    // delete category
    model.removeFromParent(classID);
    // clean up
    Identifier usedCategoryID = new Identifier("recommended");
    if (asti != null)
    {
      for (int i = 0; i < asti.length; i++)
      {
        Identifier[] categories = model.getDependents(asti[i]);
        // Example: a member whose remaining categories are just "recommended" is deleted, while
        // one that still has any other category is kept.
        if (categories == null || categories.length == 0
            || (categories.length == 1 && categories[0].equals(usedCategoryID)))
        {
          products.remove(asti[i]);
        }
      }
    }
  }

  /**
   * Links item to category by key, first creating a root-level category node named after the
   * category's key when the model has none.
   */
  public final void addItemToCategory(NumericValue category, NumericValue item)
  {
    CategoryRegistry model = store.model;

    Identifier classID = category.getKey();
    TreeNode4 cl = model.get(classID);
    if (cl == null)
    {
      cl = new TreeNode4(classID.name);
      Identifier rootID = model.root.key;
      model.addChild(rootID, cl);
    }
    model.link(classID, item.getKey());
  }

  /**
   * Unlinks the item from oldClassID when that category exists, then deletes the product if
   * nothing but "recommended" still refers to it; returns true only when products.remove reports a
   * deletion.
   */
  public final boolean moveItem(Identifier oldClassID, Identifier useKey)
  {
    boolean itemDeleted = false;

    CategoryRegistry model = store.model;

    TreeNode4 cl = model.get(oldClassID);
    if (cl != null)
    {
      model.unlink(oldClassID, useKey);
    }
    Identifier usedCategoryID = new Identifier("recommended");
    Identifier[] categories = model.getDependents(useKey);
    if (categories == null || categories.length == 0
        || (categories.length == 1 && categories[0].equals(usedCategoryID)))
    {
      ProductCollection products = store.productList;
      itemDeleted = products.remove(useKey);
    }
    return itemDeleted;
  }

  /**
   * Every new item starts in "recommended"; if linking fails, the product just added is removed
   * again and null is returned, so callers must check for null.
   */
  public final DecimalField2 createItem(String name)
  {
    DecimalField2 result;

    result = new DecimalField2(name);
    store.productList.add(result);

    Identifier usedCategoryID = new Identifier("recommended");
    boolean created = store.model.link(usedCategoryID, result.key);
    if (!created)
    {
      // remove again
      store.productList.remove(result.key);
      result = null;
    }
    return result;
  }

  /**
   * Unlike createItem, the product stays added whatever link returns; the boolean is the link
   * result.
   */
  public final boolean addToRecommended(NumericValue item)
  {
    store.productList.add(item);

    Identifier usedCategoryID = new Identifier("recommended");
    return store.model.link(usedCategoryID, item.getKey());
  }

  /**
   * Links the members of item's category to category, creating the target under the root when
   * needed; nothing happens when item's key is not a category. With isItem true each member is
   * duplicated under a name from uniqueItemName, for example "oak" becomes "oak1" because "oak"
   * exists, and the duplicate, which createItem also puts in "recommended", is linked instead.
   */
  public final void copyCategoryItems(NumericValue item, NumericValue category, boolean isItem)
  {
    CategoryRegistry model = store.model;
    ItemSource products = store.productList;
    Identifier classID1 = item.getKey();
    Identifier classID = category.getKey();

    TreeNode4 cls = model.get(classID1);
    if (cls == null)
    {
      return;
    }
    TreeNode4 cls1 = model.get(classID);
    if (cls1 == null)
    {
      cls1 = new TreeNode4(classID.name);
      Identifier rootID = model.root.key;
      model.addChild(rootID, cls1);
    }
    Identifier[] asti = model.childKeyArray(classID1);
    if (asti != null)
    {
      for (int i = 0; i < asti.length; i++)
      {
        Identifier tmp = asti[i];
        if (isItem)
        {
          NumericValue source = products.get(tmp);
          DecimalField2 copy = createItem(uniqueItemName(tmp.name));
          copyItemProperties(source, copy);
          tmp = copy.key;
        }
        model.link(classID, tmp);
      }
    }
  }

  /**
   * Works like copyCategoryItems but takes the items directly; a null array only makes sure the
   * category exists.
   */
  public final void addItems(NumericValue[] items, Identifier category, boolean isItem)
  {
    CategoryRegistry model = store.model;
    Identifier classID = category;

    TreeNode4 cls = model.get(classID);
    if (cls == null)
    {
      cls = new TreeNode4(classID.name);
      Identifier rootID = model.root.key;
      model.addChild(rootID, cls);
    }
    if (items != null)
    {
      for (int i = 0; i < items.length; i++)
      {
        Identifier tmp = items[i].getKey();
        if (isItem)
        {
          NumericValue source = items[i];
          DecimalField2 copy = createItem(uniqueItemName(tmp.name));
          copyItemProperties(source, copy);
          tmp = copy.key;
        }
        model.link(classID, tmp);
      }
    }
  }

  /**
   * Copies the title and the "key", "texture" and "pattern" values as they are, while the
   * ItemBinding is copied into a new ItemBinding with copyTo. A source without a binding leaves
   * the target's "pattern-object" untouched.
   */
  public final void copyItemProperties(NumericValue source, DecimalField2 target)
  {
    target.title = source.getTitle();
    target.setProperty("key", source.getProperty("key"));
    target.setProperty("texture", source.getProperty("texture"));
    target.setProperty("pattern", source.getProperty("pattern"));
    {
      ItemBinding copy = null;
      Object obj = source.getProperty("pattern-object");
      if (obj != null && obj instanceof ItemBinding)
      {
        ItemBinding binding = (ItemBinding) obj;
        copy = new ItemBinding();
        binding.copyTo(copy, false);
        target.setProperty("pattern-object", copy);
      }
    }
  }

  /**
   * Returns the item's stored ItemBinding itself when present, not a copy. Otherwise builds one
   * from the "key" and numeric "pattern" properties: the pattern index and key name resolve to a
   * template name and a slot list, and every non-null slot gets the same AlignedItem built from
   * the key item's texture.
   */
  public final ItemBinding patternFromItem(NumericValue item, PatternManager patterns,
                                           ItemSource items, TextureDatabase textures)
  {
    ItemBinding result = null;

    Object obj = item.getProperty("pattern-object");
    if (obj != null && obj instanceof ItemBinding)
    {
      result = (ItemBinding) obj;
    }
    else
    {
      result = new ItemBinding();
      Identifier id = new Identifier((String) item.getProperty("key"));
      int type = -1;
      String checktype = (String) item.getProperty("pattern");
      // A missing or non-numeric "pattern" makes parseInt throw, leaving type at -1, so no
      // template is looked up and an empty binding is returned.
      try
      {
        type = Integer.parseInt(checktype);
      }
      catch (NumberFormatException x)
      {
      }
      ArrayList slots = new ArrayList();
      LayoutTemplate pd = null;
      String patternName;
      if (type != -1 && ((patternName = PatternLibrary.resolveName(type, id.name, slots)) != null))
      {
        pd = patterns.findPattern(patternName);
      }
      if (pd != null)
      {
        result.setModel(pd);
        NumericValue keyItem = items.get(id);
        Texture texture = null;
        AlignedItem alignedItem = null;
        if (keyItem != null)
        {
          String texName = (String) keyItem.getProperty("texture");
          if (texName != null)
          {
            texture = textures.getTexture(texName);
          }
          // Without a texture alignedItem stays null, so every slot is set to null as well.
          if (texture != null)
          {
            alignedItem = new AlignedItem(keyItem, texture, textures);
          }
        }
        for (int i = 0; i < slots.size(); i++)
        {
          if (slots.get(i) != null)
          {
            result.setItem(i, alignedItem);
          }
          else
          {
            result.setItem(i, null);
          }
        }
      }
    }
    return result;
  }

  /**
   * Writes the binding back in the form patternFromItem reads: "key" is the name of the first
   * resolved item or "-1", "pattern" is the template's index as a string, and the binding itself
   * is stored by reference.
   */
  public final void storePattern(NumericValue item, ItemBinding binding)
  {
    InstallableItem ii;
    String key = "-1";
    int type = -1;

    if (binding.size() > 0 && (ii = binding.getResolvedItem(0)) != null)
    {
      if (ii.getName() != null)
      {
        key = ii.getName();
      }
    }
    LayoutTemplate pd = binding.model;
    if (pd != null)
    {
      type = PatternLibrary.indexOfType(pd.typeName);
    }
    item.setProperty("key", key);
    // A missing or unknown template falls back to 3; for example a binding with no model is stored
    // as pattern "3", which applyRecommendedNames maps to the "Pattern.WilderVerband" name.
    if (type == -1)
    {
      type = 3;
    }
    item.setProperty("pattern", Integer.toString(type));
    item.setProperty("pattern-object", binding);
  }

  /**
   * Returns the first "recommended" item that cannot be matched against items, or null when all
   * match. With a binding it fails when the template is missing or a slot is unresolved or names
   * an unknown item; without one, when "key" is empty or unknown.
   */
  public final NumericValue findUnmatchedRecommended(ItemSource items)
  {
    NumericValue result = null;

    CategoryRegistry model = store.model;
    ItemSource products = store.productList;

    Identifier classID = new Identifier("recommended");
    Identifier[] asti = model.childKeyArray(classID);
    if (asti != null)
    {
      for (int i = 0; i < asti.length; i++)
      {
        NumericValue item = products.get(asti[i]);
        Object obj = item.getProperty("pattern-object");
        if (obj != null && obj instanceof ItemBinding)
        {
          ItemBinding pi = (ItemBinding) obj;
          if (pi.model == null)
          {
            // mismatched
            result = item;
            break;
          }
          for (int j = 0; j < pi.size(); j++)
          {
            InstallableItem ii = pi.getResolvedItem(j);
            if (ii == null || items.get(new Identifier(ii.getName())) == null)
            {
              return item;
            }
          }
        }
        else
        {
          // item without binding
          String key = (String) item.getProperty("key");
          if (key == null || key.length() == 0)
          {
            result = item;
            break;
          }
          if (items.get(new Identifier(key)) == null)
          {
            // mismatched
            result = item;
            break;
          }
        }
      }
    }

    return result;
  }

  /**
   * Unlike findUnmatchedRecommended, only the "key" property is checked, bindings are ignored, and
   * every mismatch is gathered instead of stopping at the first.
   */
  public final List collectMissingItems(ItemSource items)
  {
    ArrayList result = new ArrayList();

    CategoryRegistry model = store.model;
    ItemSource products = store.productList;

    Identifier classID = new Identifier("recommended");
    Identifier[] asti = model.childKeyArray(classID);
    if (asti != null)
    {
      for (int i = 0; i < asti.length; i++)
      {
        NumericValue item = products.get(asti[i]);
        String key = (String) item.getProperty("key");
        if (key == null || key.length() == 0 || items.get(new Identifier(key)) == null)
        {
          // mismatched
          result.add(item);
        }
      }
    }

    return result;
  }

  /**
   * Returns prefix when no category has that key, otherwise the first free one of prefix1, prefix2
   * and so on; with "room" and "room1" taken the result is "room2". A null or empty prefix starts
   * from the root node, so the loop runs at least once and yields "1", "2" and so on.
   */
  public final String uniqueName(String prefix)
  {
    CategoryRegistry model = store.model;

    TreeNode4 cls;
    String classKlass = prefix;
    if (prefix != null && classKlass.length() > 0)
    {
      cls = model.get(new Identifier(classKlass));
    }
    else
    {
      cls = model.root;
    }
    int serial = 1;
    while (cls != null)
    {
      String num = (prefix != null) ? prefix + serial : Integer.toString(serial);
      classKlass = num;
      cls = model.get(new Identifier(classKlass));
      serial++;
    }
    return classKlass;
  }

  /**
   * Same search over product keys; the placeholder DecimalField2 only makes existing non-null, so
   * a null or empty prefix enters the loop.
   */
  public final String uniqueItemName(String prefix)
  {
    ItemSource products = store.productList;

    NumericValue existing;
    String classKlass = prefix;
    if (prefix != null && classKlass.length() > 0)
    {
      existing = products.get(new Identifier(classKlass));
    }
    else
    {
      existing = new DecimalField2();
    }
    int serial = 1;
    while (existing != null)
    {
      String num = (prefix != null) ? prefix + serial : Integer.toString(serial);
      classKlass = num;
      existing = products.get(new Identifier(classKlass));
      serial++;
    }
    return classKlass;
  }

  /**
   * Returns the category nodes directly below "interior", in the order childKeysInRange gives, or
   * an empty list when there are none.
   */
  public final List getInteriorItems()
  {
    List result = new ArrayList();

    // collect the interior categories
    CategoryRegistry model = store.model;
    int count;
    Identifier classID = new Identifier("interior");

    count = model.getLevel(classID);
    if (count > 0)
    {
      Identifier[] tmp = model.childKeysInRange(classID, 0, count - 1);
      for (int i = 0; i < count; i++)
      {
        TreeNode4 cl1 = model.get(tmp[i]);
        result.add(cl1);
      }
    }

    return result;
  }


  public final List listInteriorItems()
  {
    List result;

    ItemCollector listItems = new ItemCollector(store);
    result = listItems.collectItems(new Identifier("interior"));

    return result;
  }

  /**
   * Wraps the key in a one-element selection list and returns NearestSearch's sorted result;
   * copyItemTree uses it to find an item's children.
   */
  public final List expandItems(Identifier key)
  {
    List result;

    ArrayList selections = new ArrayList();
    selections.add(key);

    NearestSearch search = new NearestSearch(store);
    result = search.findSortedMcs(selections);

    return result;
  }

  /**
   * Returns the products linked to category, skipping keys with no product, and an empty list when
   * childKeyArray gives null.
   */
  public final List getItemsInCategory(Identifier category)
  {
    ArrayList result = new ArrayList();

    CategoryRegistry model = store.model;
    ItemSource products = store.productList;

    // find content of category
    Identifier[] asti = model.childKeyArray(category);

    // collect content and add to output model
    if (asti != null)
    {
      for (int i = 0; i < asti.length; i++)
      {
        NumericValue item = products.get(asti[i]);
        if (item != null)
        {
          result.add(item);
        }
      }
    }

    return result;
  }

  /**
   * Static accessor through which the anonymous loader in loadGalleryFiles logs.
   */
  public static final Logger getLogger()
  {
    return logger;
  }
}

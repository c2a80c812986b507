package com.belretra.assortment;

import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.model.AssortmentTableModel;
import com.belretra.assortment.model.ColumnDependence;
import com.belretra.assortment.parser.TableCellParser;
import com.belretra.image_converter.ImageConverter;
import com.belretra.util.ApplicationConfig;

import esign.LogSink;
import esign.PropertySink;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
   Creates textures from image resources.
 */

public class TextureImporter
{
  /**
   * Shared by all instances; the message patterns are read from the localized resources once, when
   * the class is loaded.
   */
  private static Logger logger = Logger.getLogger("com.belretra.assortment.TextureImporter");

  public static MessageFormat analyseFormat = new MessageFormat(ApplicationConfig.getLocalizedString("TextureImporter.analyse_directory"));
  public static MessageFormat fileCopiedFormat = new MessageFormat(ApplicationConfig.getLocalizedString("TextureImporter.file_copied"));
  public static MessageFormat textureAddedFormat = new MessageFormat(ApplicationConfig.getLocalizedString("TextureImporter.texture_added"));
  public static MessageFormat imageTooLargeFormat = new MessageFormat(ApplicationConfig.getLocalizedString("TextureImporter.image_to_large"));
  public static MessageFormat imageNotPortraitFormat = new MessageFormat(ApplicationConfig.getLocalizedString("TextureImporter.image_no_portrait"));

  /**
   * Filled by the constructor from Image.properties; only preview.width and preview.height are
   * read.
   */
  public Properties previewProperties = new Properties();

  // this directory is iterated to generate textures
  // is null if the entries are given as lists
  public File sourceDirectory;

  // ArrayList of [File, File] pairs
  // the first is the source file, the second the destination path relative to the texture roots;
  // after the import the second is replaced by the converted file, or null
  public ArrayList copyEntries;
  public ArrayList convertEntries; // as copyEntries, but converted with the preview converter

  // root for full scale textures
  public File textureDirectory;

  // root for preview images
  public File thumbnailDirectory;
  public ImageConverter imageConverter;
  public ImageConverter previewConverter;

  // listeners for textual log output and progress indication
  public PropertySink progressMonitor;
  public LogSink statusListener;

  /**
   * Supplies the numbers shown in the too-large message of validateImage.
   */
  public Dimension maxImageSize;
  // if 1, non-portrait images are reported as invalid
  public int requirePortrait;

  /**
   * List mode: sourceDirectory stays null, so importTextures converts only the given entries and
   * never walks a directory.
   */
  public TextureImporter(ArrayList aCopyEntries, ArrayList aConvertEntries)
  {
    this(null, aCopyEntries, aConvertEntries);
  }

  /**
   * Both texture roots come from the TextureDatabase singleton. The preview converter gets 180x28
   * unless Image.properties provides preview.width and preview.height.
   */
  public TextureImporter(File aSourceDirectory, ArrayList aCopyEntries, ArrayList aConvertEntries)
  {
    sourceDirectory = aSourceDirectory;
    copyEntries = aCopyEntries;
    convertEntries = aConvertEntries;
    TextureDatabase db = TextureDatabase.getInstance();
    textureDirectory = new File(db.fullSizeDirectory);
    thumbnailDirectory = new File(db.previewDirectory);
    maxImageSize = new Dimension(1535, 1535);
    requirePortrait = 1;

    imageConverter = new ImageConverter();

    // These defaults remain in effect when Image.properties cannot be read (IOException).
    int width = 180, height = 28;

    try
    {
      // A relative name, so it is resolved against the working directory of the process.
      FileInputStream in = new FileInputStream("Image.properties");
      try
      {
        previewProperties.load(in);
      }
      finally
      {
        in.close();
      }
      width = Integer.parseInt((String)previewProperties.get("preview.width"));
      height = Integer.parseInt((String)previewProperties.get("preview.height"));
    }
    catch (IOException e)
    {
      logger.log(Level.SEVERE, "can't load file", e);
    }
    catch (NumberFormatException e)
    {
      logger.log(Level.SEVERE, "invalid preview size", e);
    }

    previewConverter = new ImageConverter();
    previewConverter.setSize(width, height);
    previewConverter.scaleMode = 2;
  }

  /**
   * The sinks are only set for the duration of this call and are cleared afterwards, even after a
   * failure. Per-file errors are handled further down. A Throwable that reaches this level ends
   * the rest of the import, but is still logged and passed to the status listener.
   */
  public final void importTextures(PropertySink aMonitor, LogSink statusListener)
  {
    progressMonitor = aMonitor;
    this.statusListener = statusListener;

    try
    {
      if (sourceDirectory != null)
      {
        // iterate through all table directories to find texture entries
        aMonitor.setEntry("", -1);
        // The total is -1 until the directory walk has counted the directories that
        // importByColumns and importTextureDirectory will step through.
        long count = countTableDirectories(sourceDirectory);
        aMonitor.setEntry("", (int)count);
        importFromDirectory(sourceDirectory);
      }
      else
      {
        // read from given entries
        int count = 0;
        // One progress step per entry, because convertEntry calls setCount(1) exactly once. For
        // example, 3 copy entries and 2 convert entries give a total of 5.
        if (copyEntries != null) count += copyEntries.size();
        if (convertEntries != null) count += convertEntries.size();
        aMonitor.setEntry("", count);

        // Copy entries go through the full-size converter. Convert entries are then sent through
        // the preview converter into the thumbnail root.
        if (copyEntries != null)
          for (int i = 0; i < copyEntries.size(); ++i)
            convertEntry((File[])copyEntries.get(i), false);
        if (convertEntries != null)
          for (int i = 0; i < convertEntries.size(); ++i)
            convertEntry((File[])convertEntries.get(i), true);
      }
    }
    catch (Throwable t)
    {
      logger.log(Level.SEVERE, "error during import", t);
      statusListener.logWarning(t);
    }

    progressMonitor = null;
    this.statusListener = null;
  }

  /**
     First iterates to let the user know how long the import takes.
   */

  public final long countTableDirectories(File theDirectory)
  {
    // return the number of directories which correspond to table
    // names on root

    long count = 0;

    AbstractAssortmentTable[] tables = DefaultAssortmentApp.instance.getTables();
    for (int i = 0; i < tables.length; ++i)
    {
      AssortmentTableModel model = tables[i].getAssortmentModel();
      File directory;
      if ((directory = new File(theDirectory, model.name)).exists() &&
          directory.isDirectory())
        count += countSubdirectories(directory);
    }

    return count;
  }

  /**
   * Counts every nested directory below theDirectory, but not theDirectory itself; files are
   * skipped. For example, A1/B1, A1/B2 and A2 give 4.
   */
  public final long countSubdirectories(File theDirectory)
  {
    // return the number of subdirectories of theDirectory
    long count = 0;
    File[] entries = theDirectory.listFiles();
    for (int j = 0; j < entries.length; ++j)
    {
      File entry;
      if ((entry = entries[j]).isDirectory())
        count += 1 + countSubdirectories(entry);
    }

    return count;
  }

  /**
     theDirectory should contain table directories on root.
   */

  public final void importFromDirectory(File theDirectory)
  {
    AbstractAssortmentTable[] tables = DefaultAssortmentApp.instance.getTables();

    // iterate through all tables and import columns
    for (int i = 0; i < tables.length; ++i)
    {
      AssortmentTableModel model = tables[i].getAssortmentModel();

      Vector textureColumnIds;
      // skip tables without texture columns
      if ((textureColumnIds = model.getTextureColumnIds()).size() == 0) continue;

      String textureColumnName = (String)textureColumnIds.get(0);

      ArrayList dependences;
      dependences = model.getColumn(model.getColumnIndex(textureColumnName)).dependencies;

      // find out the columns used for categorisation
      ArrayList columnNames = new ArrayList(dependences.size());

      // Maps each dependence column name to that column's parser. importTextureDirectory only
      // tests this map for the presence of Breite and Laenge.
      HashMap converterMap = new HashMap(dependences.size());

      // Row values keyed by column name.
      // a LinkedHashMap keeps the order of the dependences
      LinkedHashMap rowValues = new LinkedHashMap(dependences.size());
      for (int j = 0; j < dependences.size(); ++j)
      {
        ColumnDependence dep;
        String columnName;
        columnName = (dep = (ColumnDependence)dependences.get(j)).columnName;
        // Pre-putting null fixes the key order of the LinkedHashMap. Later puts of the same key
        // keep that position, so Laenge and Breite hold their place until the image size fills
        // them.
        rowValues.put(columnName, null);

        // setup the parsers of the columns
        converterMap.put(columnName, model.getColumn(model.getColumnIndex(columnName)).cellParser);

        if (columnName.equals("Laenge") ||
            columnName.equals("Breite"))
          // don't use width/length columns to categorise
          // they are estimated from the image size
          continue;

        columnNames.add(columnName);
      }

      // A table whose only dependences are Laenge and Breite has no directory levels and is
      // skipped entirely.
      if (columnNames.size() > 0)
        importByColumns(new File(theDirectory, model.name),
                        model.id, rowValues, columnNames, converterMap, 0);
    }

    progressMonitor.reset();
  }

  /**
   * Each directory level maps to one categorising column. The directory name is parsed with that
   * column's parser and normalized, then stored in the row values and appended to the destination.
   * For example, columns [A, B] and the path T/x/y give the destination id/x/y, with A and B set
   * to the parsed x and y.
   */
  public final void importByColumns(File aDirectory, String aDestination, LinkedHashMap aRowValues,
                                    ArrayList columnNames, HashMap converterMap, int columnIndex)
  {
    if (aDirectory == null || aDirectory.isFile() || !aDirectory.exists())
    {
      // The message appears only at table level. Deeper calls are made only for subdirectories
      // that were listed.
      if (aDirectory != null && columnIndex == 0)
      {
        // if the table directory does not exist, notify the user
        Object[] args = new Object[5];
        args[0] = aDirectory.getName();
        statusListener.logInfo(MessageFormat.format(ApplicationConfig.getLocalizedString("TextureImporter.no_directory_for_table"),
                                                    args));
      }
      return;
    }

    if (columnIndex < columnNames.size())
    {
      String currentColumnName = (String)columnNames.get(columnIndex);
      TableCellParser parser = (TableCellParser)converterMap.get(currentColumnName);

      // Incremented before the loop, so every recursive call handles the next column.
      ++columnIndex;

      // iterate over all subsequent property directories
      File[] propertyDirectories = aDirectory.listFiles();
      for (int i = 0; i < propertyDirectories.length; ++i)
      {
        File propertyDirectory;
        if ((propertyDirectory = propertyDirectories[i]).isFile())
          continue;

        String directoryName = propertyDirectory.getName();

        Object value = null;

        try
        {
          // If parsing fails, the value stays null and the destination segment becomes the text
          // "null".
          value = parser.convert(directoryName);
        }
        catch (Exception e)
        {
          logger.log(Level.SEVERE, "error during parse", e);
        }

        value = TextureTree.normalizeValue(null, value);

        // put this value into the row values
        aRowValues.put(currentColumnName, value);

        importByColumns(propertyDirectory,
                        aDestination + File.separator + value,
                        aRowValues, columnNames, converterMap, columnIndex);

        // One step per subdirectory, matching countSubdirectories. Returning here ends only this
        // level; each enclosing level checks isReady again after its call.
        progressMonitor.setCount(1);
        if (progressMonitor.isReady())
          return;
      }
    }
    else // (columnIndex >= columnNames.size())
    {
      // convert every file in this directory
      importTextureDirectory(aDirectory, aDestination, aRowValues, converterMap, null);
    }
  }

  /**
     @param theDirectory the directory which contains the image files
   */

  public final void importTextureDirectory(File theDirectory, String aDestination, LinkedHashMap aRowValues,
                                           HashMap theConverterMap, String originalName)
  {
    // Builds the path of theDirectory relative to sourceDirectory, so it assumes theDirectory lies
    // below sourceDirectory. For example, source/T/x/y gives "T/x/y/".
    File currentParentDirectory = theDirectory;
    String directoryPrefix = "";
    do
    {
      // get the current pathname relative to sourceDirectory
      directoryPrefix = currentParentDirectory.getName() + File.separator + directoryPrefix;

      // prepare for next iteration by ascending the parent tree
      currentParentDirectory = currentParentDirectory.getParentFile();
    }
    while (!currentParentDirectory.equals(sourceDirectory));

    // setup progress monitor
    progressMonitor.setTitle2(directoryPrefix);

    // Converted files and their preview use the same relative destination below the two roots.
    File destinationDirectory = new File(textureDirectory, aDestination);
    File thumbnailDir = new File(thumbnailDirectory, aDestination);

    // the file names of the converted textures
    ArrayList convertedImages;

    File[] detailImageFiles = theDirectory.listFiles();
    // the first converted image, used for the preview and the size
    File firstImageFile = null;
    File previewImageFile = null;

    convertedImages = new ArrayList(detailImageFiles.length);

    // Filled by convertFile. Indices 0 and 1 are checked by validateImage, 2 to 5 are logged, and
    // 4 and 5 of the first image become Breite and Laenge.
    double[] size = new double[6];
    double[] defaultSize = new double[2];

    Object[] logArgs = new Object[5];
    logArgs[0] = directoryPrefix;

    statusListener.logError(analyseFormat.format(logArgs));

    for (int i = 0; i < detailImageFiles.length; ++i)
    {
      File detailImageFile;

      // A nested directory becomes a separate texture with the same destination and row values.
      // Its progress step matches the count made by countSubdirectories.
      if ((detailImageFile = detailImageFiles[i]).isDirectory())
      {
        // recurse into this directory
        importTextureDirectory(detailImageFile, aDestination, aRowValues, theConverterMap, originalName);
        progressMonitor.setCount(1);
        if (progressMonitor.isReady())
          // stop if the system has signalled the conversion should stop
          return;
        continue;
      }
      else if (detailImageFile.getName().startsWith("preview."))
      {
        // the user has manually chosen a preview image
        previewImageFile = detailImageFile;
        continue;
      }

      try
      {
        destinationDirectory.mkdirs();
        File converted;
        if ((converted = imageConverter.convertFile(detailImageFile, destinationDirectory, size)) != null)
        {
          // invalid images are only reported
          validateImage(detailImageFile, size);

          convertedImages.add(converted);
          // "First" means first in listFiles order, which the File API does not guarantee to be
          // sorted.
          if (firstImageFile == null)
          {
            firstImageFile = detailImageFile;
            defaultSize[0] = size[4];
            defaultSize[1] = size[5];
          }
        }
        else if (Texture.isO2cFile(detailImageFile))
        {
          // copy to destination
          File dest = new File(detailImageFile.getName());
          File destVector = new File(destinationDirectory, detailImageFile.getName());
          imageConverter.copyFile(detailImageFile, destVector);
          convertedImages.add(dest);
        }

        logArgs[0] = detailImageFile.getName();
        logArgs[1] = Integer.toString((int)size[4]);
        logArgs[2] = Integer.toString((int)size[5]);
        logArgs[3] = Integer.toString((int)size[2]);
        logArgs[4] = Integer.toString((int)size[3]);
        statusListener.logError(fileCopiedFormat.format(logArgs));

      }
      catch (Exception e)
      {
        logger.log(Level.SEVERE, "error processing file " + detailImageFile, e);
        statusListener.logWarning(e);
      }
    }

    // A texture is registered only when imageConverter converted at least one file. A directory
    // holding only O2c files registers nothing.
    if (firstImageFile != null)
    {
      // save the width/length of the image in aRowValues

      TableCellParser Breite;

      // The parser itself is not used; only a table with such a column gets the value, stored as
      // an Integer as normalizeValue would produce.
      if ((Breite = (TableCellParser)theConverterMap.get("Breite")) != null)
        aRowValues.put("Breite", new Integer((int)defaultSize[0]));

      TableCellParser Laenge;

      if ((Laenge = (TableCellParser)theConverterMap.get("Laenge")) != null)
        aRowValues.put("Laenge", new Integer((int)defaultSize[1]));

      File previewImage = null;

      try
      {
        thumbnailDir.mkdirs();
        // The preview is made from the source file of the first image, not from its converted
        // copy.
        if (previewImageFile == null)
          previewImage = previewConverter.createPreview(firstImageFile, thumbnailDir, null);
        else
        {
          previewImage = new File(previewImageFile.getName());
          previewConverter.copyFile(previewImageFile, new File(thumbnailDir, previewImageFile.getName()));
        }
      }
      catch (Exception e)
      {
        logger.log(Level.SEVERE, "error during preview creation", e);
        statusListener.logWarning(e);
      }

      // Keeps the stored names relative to the texture roots.
      if (aDestination.startsWith(File.separator))
        aDestination = aDestination.substring(1);

      // convert the filenames to relative paths
      ArrayList relativeFilenames = new ArrayList(convertedImages.size());
      for (int i = 0; i < convertedImages.size(); ++i)
        relativeFilenames.add(aDestination + File.separator + convertedImages.get(i));

      // Without a preview (its creation failed and was reported) the texture is registered
      // without one.
      registerTexture(originalName,
                      previewImage != null ? aDestination + File.separator + previewImage.getPath() : null,
                      relativeFilenames, aRowValues);
    }
  }

  /**
   * With a key, an existing texture is updated in place. A null key always creates a new texture
   * whose id is assigned by the database. Returns true only when the texture was added.
   */
  public final boolean registerTexture(String key, String previewName, ArrayList convertedImages, LinkedHashMap aRowValues)
  {
    TextureDatabase db = TextureDatabase.getInstance();
    Texture texture = null;
    boolean newTexture = false;
    if (key != null)
      texture = db.getTexture(key);

    if (texture == null)
    {
      // a new texture is inserted
      texture = new Texture();

      if (key != null)
        texture.setKey(key);
      else
        db.assignId(texture);

      newTexture = true;
    }

    // Clearing first ensures that properties and file names missing from the new import do not
    // survive an update.
    texture.properties.clear();
    texture.properties.putAll(aRowValues);
    ArrayList fileNames;
    (fileNames = texture.fileNames).clear();
    for (int i = 0; i < convertedImages.size(); ++i)
      fileNames.add(convertedImages.get(i));

    texture.fileName = previewName;

    if (newTexture)
    {
      db.addTexture(texture);
      Object[] args = new Object[5];
      args[0] = texture;
      statusListener.logError(textureAddedFormat.format(args));
    }
    else
      db.updateTexture(texture);

    return newTexture;
  }

  /**
     Determines whether the values within size are valid.
     Validity is measured by the size limit of 1535 and {@link #requirePortrait}.

     @return true iff image dimensions are valid
   */

  public final boolean validateImage(File imageFile, double[] size)
  {
    boolean result = true;

    if (size[0] > 1535.0 ||
        size[1] > 1535.0)
    {
      Object[] args = new Object[3];
      args[0] = imageFile.getName();
      args[1] = Integer.toString(maxImageSize.width);
      args[2] = Integer.toString(maxImageSize.height);

      statusListener.logInfo(imageTooLargeFormat.format(args));

      result = false;
    }
    else if (requirePortrait == 1 &&
             size[1] < size[0])
    {
      Object[] args = new Object[1];
      args[0] = imageFile.getName();

      statusListener.logInfo(imageNotPortraitFormat.format(args));

      result = false;
    }

    return result;
  }

  /**
   * Rewrites the entry in place. entry[1] becomes dest/convertedName when a file was produced, or
   * null when nothing matched. After an exception it keeps its old value. The progress step is
   * counted in every case.
   */
  public final void convertEntry(File[] entry, boolean squareImage)
  {
    File src = entry[0];
    File dest = entry[1];

    // setup progress monitor
    progressMonitor.setTitle2(src.getName());

    File destinationDirectory = new File(textureDirectory, dest.getPath());
    File thumbnailDir = new File(thumbnailDirectory, dest.getPath());
    File converted = null;

    double[] size = new double[6];

    try
    {
      // In this mode size is never filled and no validation runs.
      if (squareImage)
      {
        thumbnailDir.mkdirs();
        converted = previewConverter.createPreview(src, thumbnailDir, null);
      }
      else
      {
        destinationDirectory.mkdirs();
        if ((converted = imageConverter.convertFile(src, destinationDirectory, size)) != null)
        {
          // invalid images are only reported
          validateImage(src, size);
        }
      }

      // The O2c fallback always copies into the full-size directory, even in preview mode.
      if (converted == null && Texture.isO2cFile(src))
      {
        // copy to destination
        converted = new File(src.getName());
        File destVector = new File(destinationDirectory, src.getName());
        imageConverter.copyFile(src, destVector);
      }

      if (converted != null)
        // the destination becomes dest/convertedName
        entry[1] = new File(entry[1], converted.getName());
      else
        entry[1] = null;
    }
    catch (Exception e)
    {
      logger.log(Level.SEVERE, "error processing file " + src, e);
      statusListener.logWarning(e);
    }

    progressMonitor.setCount(1);
  }
}

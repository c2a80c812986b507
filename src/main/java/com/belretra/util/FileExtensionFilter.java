package com.belretra.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that accepts directories and the files ending in
 * one of its extensions, in any case.
 */
public class FileExtensionFilter extends FileFilter
{
  /** The accepted extensions, each with its leading dot, e.g. ".xml". */
  public String[] extensions;

  private String description;

  public FileExtensionFilter(String pExtension)
  {
    this(new String[] { pExtension });
  }

  public FileExtensionFilter(String pExtension, String pDescription)
  {
    this(new String[] { pExtension });
    description = pDescription;
  }

  /**
   * @param pExtensions extensions without their dot, e.g. "xml"
   */
  public FileExtensionFilter(String[] pExtensions)
  {
    extensions = new String[pExtensions.length];
    StringBuffer lDescription = new StringBuffer();
    for (int i = 0; i < pExtensions.length; i++)
    {
      extensions[i] = "." + pExtensions[i];
      lDescription.append(i == 0 ? "*" : ", *").append(extensions[i]);
    }
    description = lDescription.toString();
  }

  public boolean accept(File pFile)
  {
    if (pFile.isDirectory())
    {
      return true;
    }
    String lName = pFile.getName().toLowerCase();
    for (int i = 0; i < extensions.length; i++)
    {
      if (lName.endsWith(extensions[i].toLowerCase()))
      {
        return true;
      }
    }
    return false;
  }

  public String getDescription()
  {
    return description;
  }
}

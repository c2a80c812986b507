/*
 * Populates an ApplicationConfig from config files named after a base name and compiles XML
 * configuration into .xdat. loadConfigurations loads the _user.xdat, .xdat and .xml files in that
 * order. It then installs a selector that sends paths starting with one of a fixed set of six
 * top-level section names to document 1, and merges those sections from document 2 when the .xdat
 * did not load. Finally it sets up localisation from the .locales list. compileXmlToXdat applies
 * the same section merge into a fresh document 0 and saves it beside the source.
 */
package com.belretra.util;

import com.belretra.xml.Document;
import com.belretra.xml.Element;
import com.belretra.xml.Node;
import com.belretra.xml.XMLUtilities;

import java.util.HashSet;
import java.util.Set;

public class ApplicationConfigBuilder
{

  public ApplicationConfigBuilder()
  {
  }

  /**
   * Requires the system property ApplicationConfigBuilder.baseName and throws RuntimeException
   * without it.
   */
  public final void applyBaseName(ApplicationConfig pInstance)
  {
    String lBaseName;
    if ((lBaseName = System.getProperty("ApplicationConfigBuilder.baseName")) == null)
    {
      throw new RuntimeException("no baseName has been specified");
    }
    loadConfigurations(pInstance, lBaseName);
  }

  public final void loadConfigurations(ApplicationConfig pInstance,
      String pBaseName)
  {
    int lIndex;
    boolean lLoadXdat = false;
    String lCodeBase = pInstance.getCodeBase().toString();

    // Checks whether the code base ends in "/out/" or "/out", such as file:/proj/out/. indexOf
    // finds the first "/out", so an earlier occurrence in the path prevents a match. This only
    // decides the fallback used when the .xdat file is missing.
    if ((lIndex = lCodeBase.indexOf("/out")) == lCodeBase.length() - 5 ||
        lIndex == lCodeBase.length() - 4)
    {
      lLoadXdat = true;
    }
    else
    {
      lLoadXdat = false;
    }
    // Loaded in this order; the selector and the fallback merge below refer to documents by index
    // 1 and 2, and only the .xdat result is checked.
    pInstance.getConfiguration().load("config/" + pBaseName + "_user.xdat");
    boolean lDotXDatLoaded = pInstance.getConfiguration().load("config/" + pBaseName + ".xdat");
    pInstance.getConfiguration().load("config/" + pBaseName + ".xml");
    final CompositeConfiguration.ConfigurationSelector configurationSelector;
    pInstance.getConfiguration().configurationSelector = configurationSelector = new CompositeConfiguration.ConfigurationSelector()
    {
      public int documentIndex = 1;
      public Set configNames = new HashSet();

      {
        configNames.add("LicenseManager");
        configNames.add("LicenseVerifier");
        configNames.add("TimeVerifier");
        configNames.add("MaschineVerifier");
        configNames.add("License");
        configNames.add("DesignImporter");
      }

      // Paths whose first segment is in configNames are served from documentIndex; all other paths
      // get null.
      public final Document selectDocument(CompositeConfiguration configuration, CompositeConfiguration.Path path)
      {
        if (path.size() > 0 && configNames.contains(path.get(0))) { return configuration.getDocument(documentIndex); }
        return null;
      }

      // Copies each top-level element of the source root whose tag is in configNames into the
      // target. A section the target lacks is given the target as owner and appended; an existing
      // one is combined using XMLUtilities.merge. Other elements and non-element nodes are
      // ignored.
      public final void mergeDocument(CompositeConfiguration configuration, int sourceDocument)
      {
        Document src = configuration.getDocument(sourceDocument);
        Document trg = configuration.getDocument(documentIndex);
        Element srcRoot = src.getDocumentElement();
        Element trgRoot = trg.getDocumentElement();
        // for each child of srcRoot, if it is a configname ..
        String lConfName;
        Element trgTmp, srcTmp;
        Node srcNode;
        for (int i = 0; i < srcRoot.getChildCount(); i++)
        {
          if ((srcNode = srcRoot.getChild(i)) instanceof Element)
          {
            lConfName = (srcTmp = (Element) srcNode).getTagName();
            if (configNames.contains(lConfName))
            {
              if ((trgTmp = trgRoot.getChildElement(lConfName)) == null)
              {
                srcNode.setOwnerDocument(trg);
                trgRoot.appendChild(srcNode);
              }
              else
              {
                XMLUtilities.merge(srcNode, trgTmp);
              }
            }
          }
        }
      }
    };
    // If the .xdat did not load and the code base is under out, the sections from document 2 are
    // merged into document 1. Anywhere else, the process prints "resource" and exits with status
    // -1.
    if (!lDotXDatLoaded)
    {
      if (lLoadXdat)
      {
        configurationSelector.mergeDocument(pInstance.getConfiguration(), 2);
      }
      else
      {
        System.out.println("resource");
        System.exit(-1);
      }
    }
    
    // Runs last so that LANGUAGE and COUNTRY can come from the files just loaded.
    pInstance.initializeLocalisation(pBaseName, pInstance.getSupportedLocales(pBaseName));
    
  }

  /**
   * With more than two documents, saves document 0 to pFilenameZero and document 1 to
   * pFilenameOne. With one or two documents, only document 0 is saved, to pFilenameOne. A null
   * name skips its save: three documents save indexes 0 and 1, two save index 0.
   */
  public final void setLeadingDocuments(ApplicationConfig pInstance, String pFilenameZero, String pFilenameOne)
  {
    int lConCount = pInstance.getConfiguration().getDocumentCount();
    int lIndexTwo = 0;
    if (lConCount > 2)
    {
      if (pFilenameZero != null)
      {
        pInstance.getConfiguration().saveDocument(pFilenameZero, 0);
      }
      lIndexTwo = 1;
    }
    if (lIndexTwo < lConCount && pFilenameOne != null)
    {
      pInstance.getConfiguration().saveDocument(pFilenameOne, lIndexTwo);
    }
  }

  /**
   * Creates an empty document 0, loads the XML, merges its configNames sections from document 1
   * into document 0, and saves document 0. ".xml" is matched case-insensitively and replaced with
   * ".xdat", so Config.XML becomes Config.xdat; a name without .xml simply gets .xdat appended.
   */
  public final static void compileXmlToXdat(String pXmlFilename)
  {
    CompositeConfiguration lConfiguration = new CompositeConfiguration();
    lConfiguration.addDocument(lConfiguration.createDocument());
    lConfiguration.load(pXmlFilename);

    final CompositeConfiguration.ConfigurationSelector configurationSelector;
    configurationSelector = new CompositeConfiguration.ConfigurationSelector()
    {
      // Index 0 here, unlike the selector in loadConfigurations, because the freshly created
      // document is the merge target.
      public int documentIndex = 0;
      public Set configNames = new HashSet();

      {
        configNames.add("LicenseManager");
        configNames.add("LicenseVerifier");
        configNames.add("TimeVerifier");
        configNames.add("MaschineVerifier");
        configNames.add("License");
        configNames.add("DesignImporter");
      }

      public final Document selectDocument(CompositeConfiguration configuration, CompositeConfiguration.Path path)
      {
        if (path.size() > 0 && configNames.contains(path.get(0))) { return configuration.getDocument(documentIndex); }
        return null;
      }

      public final void mergeDocument(CompositeConfiguration configuration, int sourceDocument)
      {
        Document src = configuration.getDocument(sourceDocument);
        Document trg = configuration.getDocument(documentIndex);
        Element srcRoot = src.getDocumentElement();
        Element trgRoot = trg.getDocumentElement();
        // for each child of srcRoot, if it is a configname ..
        String lConfName;
        Element trgTmp, srcTmp;
        Node srcNode;
        for (int i = 0; i < srcRoot.getChildCount(); i++)
        {
          if ((srcNode = srcRoot.getChild(i)) instanceof Element)
          {
            lConfName = (srcTmp = (Element) srcNode).getTagName();
            if (configNames.contains(lConfName))
            {
              if ((trgTmp = trgRoot.getChildElement(lConfName)) == null)
              {
                srcNode.setOwnerDocument(trg);
                trgRoot.appendChild(srcNode);
              }
              else
              {
                XMLUtilities.merge(srcNode, trgTmp);
              }
            }
          }
        }
      }
    };
    configurationSelector.mergeDocument(lConfiguration, 1);
    String lWithoutXml = pXmlFilename;
    int i;
    if ((i = pXmlFilename.toLowerCase().lastIndexOf(".xml")) != -1)
    {
      lWithoutXml = lWithoutXml.substring(0, i);
    }
    lConfiguration.saveDocument(lWithoutXml + ".xdat", 0);
  }
}

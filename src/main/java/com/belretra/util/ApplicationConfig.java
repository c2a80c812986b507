/*
 * Holds application-wide settings in a CompositeConfiguration plus localisation data, reached
 * mainly through the shared static instance; static wrappers such as getProperty delegate to the
 * M-suffixed instance methods. Typed getters read a string property and parse it into fonts,
 * colors, doubles, arrays or vectors, and setters write the matching text back. Localisation must
 * be set up by initializeLocalisation or setLocalisation before localized strings are read, and it
 * also fixes the decimal format. Code base and resource URLs come from the working directory, and
 * getLocalizedFile searches locale-suffixed file names. A command-line main loads a configuration
 * file, optionally prints or edits it, and saves it as .xdat.
 */
package com.belretra.util;

import com.belretra.xml.Document;
import com.belretra.xml.Element;
import com.belretra.xml.XMLWriter;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class ApplicationConfig implements Serializable
{

  /**
   * Created before the static block below runs, since static initializers execute in text order;
   * the block needs this to be non-null. The constructor creates an empty configuration and
   * captures the JVM default locale.
   */
  public static ApplicationConfig instance = new ApplicationConfig();

  /**
   * When the system property ApplicationConfigBuilder is set, it picks a builder: the value
   * "default" uses the base builder, and any other value is taken as a class name and instantiated
   * reflectively through its no-argument constructor. A failed instantiation is printed and leaves
   * the instance unconfigured instead of failing class loading. With no property set, nothing is
   * loaded here.
   */
  static
  {
    ApplicationConfigBuilder lApplicationConfigBuilder = null;
    String lValue;
    if ((lValue = System.getProperty("ApplicationConfigBuilder")) != null)
    {
      if (lValue.equals("default"))
      {
        lApplicationConfigBuilder = new ApplicationConfigBuilder();
      }
      else
      {
        try
        {
          Class lApplicationConfigBuilderClass;
          lApplicationConfigBuilder = (ApplicationConfigBuilder) (lApplicationConfigBuilderClass = Class.forName(lValue)).newInstance();
        }
        catch (Exception e)
        {
          System.out.println("Unable to create ApplicationConfigBuilder: " + e);
          e.printStackTrace();
        }
      }
    }
    // applyBaseName is not guarded, so any exception it throws, such as the one for a missing
    // baseName property, aborts class initialization.
    if (lApplicationConfigBuilder != null)
    {
      lApplicationConfigBuilder.applyBaseName(instance);
    }
  }

  private CompositeConfiguration configuration;
  // the configuration, which includes profiles and options.

  private DecimalFormat decimalFormat;
  private DecimalFormatSymbols decimalFormatSymbols;
  // the decimal number / currency format

  public ApplicationConfig()
  {
    configuration = new CompositeConfiguration();
    defaultLocale = Locale.getDefault();
  }

  public CompositeConfiguration getConfiguration()
  {
    return configuration;
  }

  /**
   * Returns the value stored before the call, or null if the key was absent. The configuration is
   * written only when the new value differs according to Utilities.equalsSafe, so setting an equal
   * value changes nothing.
   */
  public String setPropertyM(String pKey, String pPropertyValue)
  {
    String lPreviousValue = getPropertyM(pKey);
    if (!Utilities.equalsSafe(pPropertyValue, lPreviousValue))
    {
      configuration.setProperty(pKey, pPropertyValue);
    }
    return lPreviousValue;
  }

  public final static void setProperty(String pKey, String pPropertyValue)
  {
    instance.setPropertyM(pKey, pPropertyValue);
  }

  /**
   * Stores the packed ARGB integer in decimal: opaque red has getRGB() 0xFFFF0000 and is stored as
   * "-65536". setColorProperty writes the same color in a different "r,g,b" form.
   */
  public void setPropertyM(String pKey, Color pValue)
  {
    setPropertyM(pKey, "" + pValue.getRGB());
  }

  public final static void setProperty(String pKey, Color pValue)
  {
    instance.setPropertyM(pKey, pValue);
  }

  public String getPropertyM(String pKey)
  {
    return configuration.getProperty(pKey);
  }

  public final static String getProperty(String pKey)
  {
    return instance.getPropertyM(pKey);
  }

  public Element getXMLElement(String pKey)
  {
    return configuration.getElement(pKey, 0);
  }

  /**
   * Returns the root element of whichever document holds the key, so callers can navigate from the
   * right document. When the key is not found, it falls back to the root of document 0. main uses
   * this to locate the element for -remove.
   */
  public Element getDocumentElement(String pKey)
  {
    Element lElement;
    if ((lElement = configuration.getElement(pKey, 0)) != null)
    {
      return lElement.ownerDocument.getDocumentElement();
    }
    return configuration.getDocument(0).getDocumentElement();
  }

  /**
   * Expects "name,style,size": "Dialog,BOLD,12" gives Font("Dialog", Font.BOLD, 12). The style is
   * matched case-insensitively, and any unknown word yields PLAIN. A missing token throws
   * NoSuchElementException and a non-numeric size throws NumberFormatException; a missing key
   * returns null.
   */
  public Font getFontPropertyM(String pPropertyName)
  {
    Font lFont = null;
    String lValue;
    if ((lValue = getPropertyM(pPropertyName)) != null)
    {
      StringTokenizer lStringTokenizer;
      String lFontName = (lStringTokenizer = new StringTokenizer(lValue, ",")).nextToken();
      String lFontStyle = lStringTokenizer.nextToken();
      int lFontStyleInt = Font.PLAIN;
      if (lFontStyle.equalsIgnoreCase("BOLD"))
      {
        lFontStyleInt = Font.BOLD;
      }
      else if (lFontStyle.equalsIgnoreCase("ITALIC"))
      {
        lFontStyleInt = Font.ITALIC;
      }
      else if (lFontStyle.equalsIgnoreCase("BOLDITALIC"))
      {
        lFontStyleInt = Font.ITALIC | Font.BOLD;
      }
      int lFontSize = Integer.parseInt(lStringTokenizer.nextToken());
      lFont = new Font(lFontName, lFontStyleInt, lFontSize);
    }
    return lFont;
  }

  /**
   * Writes the format that getFontPropertyM reads back. Styles are compared by exact value, so any
   * style outside the four known combinations is written as PLAIN.
   */
  public void setFontProperty(String pPropertyName, Font pFont)
  {
    int lStyle = pFont.getStyle();
    String lStyleString = "PLAIN";
    if (lStyle == Font.BOLD)
    {
      lStyleString = "BOLD";
    }
    else if (lStyle == Font.ITALIC)
    {
      lStyleString = "ITALIC";
    }
    else if (lStyle == (Font.ITALIC | Font.BOLD))
    {
      lStyleString = "BOLDITALIC";
    }
    setPropertyM(pPropertyName, pFont.getName() + "," + lStyleString + "," + pFont.getSize());
  }

  public final static Font getFontProperty(String pPropertyName)
  {
    return instance.getFontPropertyM(pPropertyName);
  }

  public Color getColorPropertyM(String pPropertyName)
  {
    String lValue;
    // How the text is parsed, including what a missing key yields, is decided entirely by
    // ColorUtilities.parseColor.
    return ColorUtilities.parseColor(lValue = getPropertyM(pPropertyName));
  }

  public void setColorProperty(String pPropertyName, Color pColor)
  {
    // Stores the components as "r,g,b", such as "255,0,0" for red, without alpha.
    setPropertyM(pPropertyName, pColor.getRed() + "," + pColor.getGreen() + "," + pColor.getBlue());
  }

  public final static Color getColorProperty(String pPropertyName)
  {
    return instance.getColorPropertyM(pPropertyName);
  }

  /**
   * Returns the trimmed value, or null when the key is missing. pDefaultValue is never returned;
   * in that case it is only passed to Log.warning, so callers must handle null themselves.
   */
  public String getStringPropertyM(String pPropertyName, String pDefaultValue)
  {
    String lValue;
    if ((lValue = getPropertyM(pPropertyName)) != null)
    {
      lValue = lValue.trim();
    }
    else if (pDefaultValue != null)
    {
      Log.warning(pDefaultValue);
    }
    return lValue;
  }

  public final static String getStringProperty(String pPropertyName,
      String pDefaultValue)
  {
    return instance.getStringPropertyM(pPropertyName, pDefaultValue);
  }

  /**
   * A missing key returns 0, after logging pDefaultValue as a warning when one is given. Text that
   * Double.valueOf cannot parse throws NumberFormatException.
   */
  public double getDoublePropertyM(String pPropertyName, String pDefaultValue)
  {
    String lValue;
    if ((lValue = getPropertyM(pPropertyName)) == null)
    {
      if (pDefaultValue != null)
      {
        Log.warning(pDefaultValue);
      }
      return 0;
    }
    return Double.valueOf(lValue);
  }

  public final static double getDoubleProperty(String pPropertyName, String pDefaultValue)
  {
    return instance.getDoublePropertyM(pPropertyName, pDefaultValue);
  }

  /**
   * Splits on commas, so "1.5,2,3" yields {1.5, 2.0, 3.0}. The array is sized from countTokens
   * before parsing, and a missing key returns null after the optional warning.
   */
  public double[] getDoubleArrayPropertyM(String pPropertyName, String pDefaultValue)
  {
    String lValue;
    if ((lValue = getPropertyM(pPropertyName)) == null)
    {
      if (pDefaultValue != null)
      {
        Log.warning(pDefaultValue);
      }
      return null;
    }
    else
    {
      StringTokenizer lTokenizer;
      double[] lValues = new double[(lTokenizer = new StringTokenizer(lValue, ",")).countTokens()];
      int lIndex = 0;
      while (lTokenizer.hasMoreTokens())
      {
        lValues[lIndex++] = Double.valueOf(lTokenizer.nextToken());
      }
      return lValues;
    }
  }

  public final static double[] getDoubleArrayProperty(String pPropertyName,
      String pDefaultValue)
  {
    return instance.getDoubleArrayPropertyM(pPropertyName, pDefaultValue);
  }

  /**
   * Returns null, not an empty vector, when the key is missing. StringTokenizer skips empty
   * fields, so "a,,b" gives [a, b] and "" gives an empty vector.
   */
  public Vector getStringVectorPropertyM(String pPropertyName, String pDefaultValue)
  {
    String lValue = getPropertyM(pPropertyName);
    Vector lValues = new Vector();
    if (lValue == null)
    {
      if (pDefaultValue != null)
      {
        Log.warning(pDefaultValue);
      }
      return null;
    }
    StringTokenizer lTokenizer = new StringTokenizer(lValue, ",");
    while (lTokenizer.hasMoreTokens())
    {
      lValues.addElement(lTokenizer.nextToken());
    }
    return lValues;
  }

  public final static Vector getStringVectorProperty(String pPropertyName,
      String pDefaultValue)
  {
    return instance.getStringVectorPropertyM(pPropertyName, pDefaultValue);
  }

  /**
   * Replaces the whole configuration with a fresh one holding a single new document whose root
   * element has the given name; anything loaded before is dropped.
   */
  public void init(String $rootName)
  {
    Document lDocument = new Document();
    Element lElement = lDocument.createElement($rootName);
    lDocument.appendChild(lElement);
    configuration = new CompositeConfiguration();
    configuration.addDocument(lDocument);
  }

  public boolean load(String $fileName)
  {
    return configuration.load($fileName);
  }

  public void save(String $fileName)
  {
    configuration.save($fileName);
  }

  public void save(String pFileName, boolean pUseFileNameExactly)
  {
    // Saves document 0 only and passes the flag on to CompositeConfiguration.saveDocument.
    configuration.saveDocument(pFileName, 0, pUseFileNameExactly);
  }

  /**
   * Returns the token after the first exact match of pParameter, so {"-f", "a.dat"} with "-f"
   * gives "a.dat". If the parameter is the last token, an error is logged and null is returned;
   * null is also returned when the parameter is absent.
   */
  public static String getArgument(String[] pArgs, String pParameter)
  {
    int lIndex;
    if ((lIndex = getArgumentIndex(pArgs, pParameter)) >= 0)
    {
      if (lIndex + 1 < pArgs.length)
      {
        return getArgumentAt(pArgs, lIndex + 1);
      }
      else
      {
        Log.log(31L, "You must specify a Parameter to Option '" +
            pParameter + "'");
      }
    }
    return null;
  }

  public static String getArgumentAt(String pArgs[], int pIndex)
  {
    return pArgs[pIndex];
  }

  /**
   * Uses exact, case-sensitive comparison. The first occurrence wins, and a null array or no match
   * gives -1.
   */
  public static int getArgumentIndex(String pArgs[], String pParameter)
  {
    if (pArgs == null)
    {
      return -1;
    }
    for (int i = 0; i < pArgs.length; i++)
    {
      if (pArgs[i].equals(pParameter))
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * Null until initializeLocalisationM or setLocalisation has run.
   */
  public DecimalFormat getDecimalFormatM()
  {
    return decimalFormat;
  }

  public final static DecimalFormat getDecimalFormat()
  {
    return instance.getDecimalFormatM();
  }

  public DecimalFormatSymbols getDecimalFormatSymbolsM()
  {
    return decimalFormatSymbols;
  }

  public final static DecimalFormatSymbols getDecimalFormatSymbols()
  {
    return instance.getDecimalFormatSymbolsM();
  }

  /**
   * The number format and its symbols come from Locale.getDefault(), and pLocale is used only for
   * the LocaleProperties. setLocalisation instead takes the format from the localisation's own
   * locale.
   */
  public void initializeLocalisationM(String pBaseName, Locale pLocale)
  {
    localisation = new LocaleProperties(pBaseName, pLocale);
    decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
    decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
  }

  private LocaleProperties localisation;

  public LocaleProperties getLocalisation()
  {
    return localisation;
  }

  public void setLocalisation(LocaleProperties pLocalisation)
  {
    localisation = pLocalisation;
    decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(pLocalisation.locale);
    decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
  }

  public static void initializeLocalisation(String pBaseName, Locale pLocale)
  {
    instance.initializeLocalisationM(pBaseName, pLocale);
  }

  /**
   * When LANGUAGE is set, the locale is built from the LANGUAGE and COUNTRY properties without
   * checking it against pSupportedLocales. Otherwise it tries the JVM default, then its language
   * alone, then the first supported entry. That last step needs a non-empty vector of KeyValuePair
   * entries keyed by Locale. Resources are then loaded from config/ plus pBaseName.
   */
  public Locale initializeLocalisation(String pBaseName, Vector pSupportedLocales)
  {
    Locale lLocale;
    String lLanguage = getPropertyM("LANGUAGE");
    String lCountry;
    if ((lCountry = getPropertyM("COUNTRY")) == null)
    {
      lCountry = "";
    }
    if (lLanguage == null)
    {
      // no language configured: fall back to the default or the first supported locale
      lLocale = Locale.getDefault();
      Log.log(8L, "Default Locale is: " + lLocale);
      // Example: with default de_CH and supported entries {de, en}, de_CH is not found, de is, and
      // de is selected.
      if (!KeyValuePair.containsKey(pSupportedLocales, lLocale))
      {
        lLocale = new Locale(lLocale.getLanguage(), "");
        if (!KeyValuePair.containsKey(pSupportedLocales, lLocale))
        {
          KeyValuePair lKeyValuePair;
          lLocale = (Locale) (lKeyValuePair = (KeyValuePair) pSupportedLocales.elementAt(0)).key;
          Log.log(8L, "Using first supported Locale: " + lLocale);
        }
      }
    }
    else
    {
      lLocale = new Locale(lLanguage, lCountry);
    }

    Log.log(8L, "Selected Locale is : " + lLocale);

    initializeLocalisationM("config/" + pBaseName, lLocale);

    return lLocale;
  }

  /**
   * Reads config/<pBaseName>.locales, one "language[_COUNTRY]=value" entry per line, skipping
   * blank lines and lines starting with #. "de_CH=Deutsch" becomes KeyValuePair(Locale("de","CH"),
   * "Deutsch"), and "en=English" becomes Locale("en",""). File order is kept, which matters
   * because initializeLocalisation falls back to the first entry.
   */
  public Vector getSupportedLocales(String pBaseName)
  {
    Vector lLocales = new Vector();
    BufferedReader lReader = null;
    InputStream lInputStream = null;
    try
    {
      String lLocalesFilename;
      lInputStream = Utilities.openResource(lLocalesFilename = "config/" + pBaseName + ".locales");
      String lLine = (lReader = new BufferedReader(new InputStreamReader(lInputStream))).readLine();
      int lPos;
      int lPos2;
      String lLanguage;
      Locale lLocale;
      String lTranslateBy;
      while (lLine != null)
      {
        if (!lLine.startsWith("#") && lLine.length() != 0)
        {
          // A line without '=' makes substring throw. That exception, like any failure while
          // opening or reading, is logged below and ends the loop, returning only the entries
          // parsed so far.
          lPos = lLine.indexOf("=");
          String lTmp;
          // lTmp.substring(0, lPos) is the whole key because lPos is the '=' index, so lPos also
          // marks the end of the language when there is no '_'.
          lLanguage = (lTmp = lLine.substring(0, lPos)).substring(0, ((lPos2 = lTmp.indexOf("_")) != -1) ? lPos2 : lPos);
          String lCountry = "";
          if (lPos2 != -1)
          {
            lCountry = lTmp.substring(lPos2 + 1);
          }
          lLocale = new Locale(lLanguage, lCountry);
          lTranslateBy = lLine.substring(lPos + 1);
          lLocales.addElement(new KeyValuePair(lLocale, lTranslateBy));

          lLine = lReader.readLine();
        }
        else
        {
          lLine = lReader.readLine();
        }
      }
    }
    catch (Exception e2)
    {
      Log.log(1L, e2);
    }
    finally
    {
      try
      {
        if (lReader != null)
        {
          lReader.close();
        }
        if (lInputStream != null)
        {
          lInputStream.close();
        }
      }
      catch (Exception e3)
      {
        Log.log(1L, e3);
      }
    }
    return lLocales;
  }

  public String getLocalizedStringM(String pResourceID)
  {
    return getLocalizedStringM(pResourceID, false);
  }

  public final static String getLocalizedString(String pResourceID)
  {
    return instance.getLocalizedStringM(pResourceID);
  }

  /**
   * Throws when localisation has not been initialised. A missing resource throws unless
   * pIgnoreMissingResource is true; then null is returned, and the miss is logged only when Log
   * level 8 is enabled.
   */
  public String getLocalizedStringM(String pResourceID, boolean pIgnoreMissingResource)
  {
    String lLocalizedString;
    if (localisation == null)
    {
      throw new RuntimeException("Localisation is NOT initialized!");
    }
    if ((lLocalizedString = localisation.getString(pResourceID)) == null)
    {
      if (!pIgnoreMissingResource)
      {
        throw new RuntimeException("Missing Resource: " + pResourceID);
      }
      else if (Log.isEnabled(8L))
      {
        Log.debug("Missing Resource: " + pResourceID);
      }
    }
    return lLocalizedString;
  }

  public final static String getLocalizedString(String pResourceID,
      boolean pIgnoreMissingResource)
  {
    return instance.getLocalizedStringM(pResourceID, pIgnoreMissingResource);
  }

  /**
   * Returns whatever LocaleProperties.setProperty returns for the key, and throws if localisation
   * is not initialised.
   */
  public Object setLocalizedString(String pKey, String pLocalizedString)
  {
    if (localisation == null)
    {
      throw new RuntimeException("Localisation is NOT initialized!");
    }
    else
    {
      return localisation.setProperty(pKey, pLocalizedString);
    }
  }

  public LocaleProperties getResourceBundle()
  {
    return localisation;
  }

  private Locale defaultLocale;

  public void setDefaultLocaleM(Locale pLocale)
  {
    defaultLocale = pLocale;
  }

  public final static void setDefaultLocale(Locale pLocale)
  {
    instance.setDefaultLocaleM(pLocale);
  }

  public Locale getDefaultLocaleM()
  {
    return defaultLocale;
  }

  public final static Locale getDefaultLocale()
  {
    return instance.getDefaultLocaleM();
  }

  private URL codeBase;
  private boolean codeBaseSet;

  public URL getCodeBase()
  {
    if (codeBase == null)
    {
      try
      {
        String lUserDirectory = System.getProperty("user.dir");
        lUserDirectory = lUserDirectory.replace('\\', '/');
        Log.log(8L, lUserDirectory);
        String lPrefix = "file:";
        if (!File.separator.equals("/"))
        {
          lPrefix += "///";
        }
        codeBase = new URL(lPrefix + lUserDirectory + "/");
        Log.log(8L, "CodeBase set to: " + codeBase);
        // Set only here and never by setCodeBase, so getResource uses the resource protocol only
        // for a code base computed from the working directory.
        codeBaseSet = true;
      }
      catch (Exception e)
      {
        Log.severe(e);
      }
    }
    return codeBase;
  }

  public void setCodeBase(URL pCodeBase)
  {
    codeBase = pCodeBase;
  }

  /**
   * Strips one leading slash and appends the name to the code base: file:/home/app/ and
   * "/img/a.png" give file:/home/app/img/a.png. Any exception is swallowed and the code base URL
   * itself is returned. Building a URL with the resource protocol throws MalformedURLException
   * unless a handler for that protocol is installed.
   */
  public URL getResource(String pName)
  {
    URL lURL = getCodeBase();
    try
    {
      if (pName.startsWith("/"))
      {
        pName = pName.substring(1);
      }
      if (useResourceProtocol && codeBaseSet)
      {
        lURL = new URL("resource", "", "/" + pName);
      }
      else
      {
        lURL = new URL(lURL.toString() + pName);
      }
      Log.debug("URL: " + lURL);
    }
    catch (Exception e)
    {}
    return lURL;
  }

  private boolean useResourceProtocol = false;

  public void setUseResourceProtocol(boolean pUseResourceProtocol)
  {
    useResourceProtocol = pUseResourceProtocol;
  }

  public boolean isUseResourceProtocol()
  {
    return useResourceProtocol;
  }

  private String currencyKey = "CURRENCY";

  public String getCurrency()
  {
    return getCurrency(Locale.getDefault());
  }

  /**
   * A non-empty CURRENCY property wins over the locale. Otherwise the ISO 4217 code of the
   * locale's currency is returned, such as "EUR" for Locale.GERMANY.
   */
  public String getCurrency(Locale pLocale)
  {
    String lCurrencyCode;
    if ((lCurrencyCode = getPropertyM(currencyKey)) == null || lCurrencyCode.length() == 0)
    {
      Currency currency;
      lCurrencyCode = (currency = Currency.getInstance(pLocale)).getCurrencyCode();
    }
    return lCurrencyCode;
  }

  public void setCurrency(String pCurrencyCode)
  {
    setPropertyM(currencyKey, pCurrencyCode);
  }

  /**
   * Splits the file name at its first dot: "docs/help.html" becomes path "docs/help" with
   * extension "html", and for "a.b.c" the extension is "b.c". Only the name part is searched, so
   * dots in directory names are ignored.
   */
  public static File getLocalizedFile(String pPath, Locale pLocale, String pKey)
  {
    File file;
    String lFilename;
    String lExtension = null;

    int lIdx;
    if ((lIdx = (lFilename = (file = new File(pPath)).getName()).indexOf('.')) != -1)
    {
      // save extension
      lExtension = lFilename.substring(lIdx + 1);
      // cut path
      pPath = pPath.substring(0, pPath.length() - (lFilename.length() - lIdx));
    }
    return getLocalizedFile(pPath, lExtension, pLocale, pKey);
  }

  /**
   * Tries candidate names built from pPath, a suffix and the extension, and returns the first that
   * exists, or null. With key null, locale de_CH and default en_US, the suffixes are _de_CH, _de,
   * empty, _en_US, _en, giving help_de_CH.html, help_de.html, help.html, help_en_US.html,
   * help_en.html. With a key such as a_b, the key suffix is placed in front and shortened one part
   * at a time (_a_b, _a, none), repeating the requested-locale chain each time. The default locale
   * is tried only with the full key.
   */
  public static File getLocalizedFile(String pPath, String pExtension, final Locale locale,
      String pKey)
  {
    File lFile = null;
    Iterator locales = new Iterator()
    {
      private boolean defaultTried = false;
      private boolean rootTried = false;
      private Locale currentLocale, requestedLocale;
      private String currentSuffix;
      private String baseSuffix;
      {
        currentLocale = requestedLocale = locale;
        // When the requested locale equals the default, its chain is not repeated as the default
        // fallback.
        if (locale.equals(Locale.getDefault()))
        {
          defaultTried = true;
        }
        currentSuffix = '_' + locale.toString();
        baseSuffix = (pKey == null) ? null : ("_" + pKey);
      }

      public final String next() throws NoSuchElementException
      {
        if (currentSuffix == null)
        {
          throw new java.util.NoSuchElementException();
        }

        String lResult;
        if (baseSuffix == null)
        {
          lResult = currentSuffix;
        }
        else
        {
          lResult = baseSuffix + currentSuffix;
        }

        int lIdx;
        // A result of 0 means a single-part suffix such as _de: the empty suffix comes next, once,
        // then advance. A result of -1 means the empty suffix was just returned: the
        // default-locale chain comes next, once, then advance. Any other result drops the last
        // _part.
        if ((lIdx = currentSuffix.lastIndexOf('_')) == 0)
        {
          if (rootTried)
          {
            advance();
          }
          else
          {
            currentSuffix = "";
            rootTried = true;
          }
        }
        else if (lIdx == -1)
        {
          if (defaultTried)
          {
            advance();
          }
          else
          {
            currentLocale = Locale.getDefault();
            currentSuffix = '_' + currentLocale.toString();
            defaultTried = true;
          }
        }
        else
        {
          currentSuffix = currentSuffix.substring(0, lIdx);
        }
        return lResult;
      }

      // Shortens the key suffix by one part and restarts from the requested locale; with no key
      // part left, setting currentSuffix to null ends the iteration.
      private void advance()
      {
        // only the key part can be shortened; the locale suffix is reset only while a key part
        // remains
        if (baseSuffix != null)
        {
          currentSuffix = '_' + requestedLocale.toString();
          // cut one part of the key suffix if possible
          int lIdx;
          if ((lIdx = baseSuffix.lastIndexOf('_')) == 0)
          {
            baseSuffix = null;
          }
          else
          {
            baseSuffix = baseSuffix.substring(0, lIdx);
          }
          rootTried = false;
        }
        else
        {
          currentSuffix = null;
        }
      }

      public final boolean hasNext()
      {
        if (currentSuffix != null)
        {
          return true;
        }
        return false;
      }

      public final void remove() throws UnsupportedOperationException
      {
        throw new UnsupportedOperationException();
      }
    };

    String localeSuffix;
    String lName;
    File tmp;
    // Stops at the first existing candidate; File.exists also matches a directory of that name.
    while (locales.hasNext() && lFile == null)
    {
      localeSuffix = (String) locales.next();
      if (pExtension != null)
      {
        lName = pPath + localeSuffix + '.' + pExtension;
      }
      else
      {
        lName = pPath + localeSuffix;
      }
      if ((tmp = new File(lName)).exists())
      {
        lFile = tmp;
      }
    }
    return lFile;
  }

  /**
   * Command-line tool: -f picks the file (default system.dat), and -c compiles it from XML to
   * .xdat and exits. Otherwise the file is loaded, printed with -p or when there are no arguments,
   * edited with -add or -remove, and saved under the same base name with extension .xdat, so
   * system.dat becomes system.xdat. The help flags only print usage; processing continues and the
   * file is still saved.
   */
  public static void main(String pArgs[])
  {
    try
    {
      int lIdx;
      String lFilename = "system.dat";
      String pBaseName;
      if ((lIdx = getArgumentIndex(pArgs, "-f")) != -1)
      {
        // If -f is the last argument, the array access throws; the exception is caught below and
        // ends with the usage text.
        lFilename = getArgumentAt(pArgs, lIdx + 1);
      }
      if (getArgumentIndex(pArgs, "-c") != -1)
      {
        ApplicationConfigBuilder.compileXmlToXdat(lFilename);
        System.exit(0);
      }
      ApplicationConfig.instance.load(lFilename);
      if (getArgumentIndex(pArgs, "-p") != -1 || pArgs.length == 0)
      {
        System.out.println("Listing content of '" + lFilename + "':");
        XMLWriter lWriter = new XMLWriter(System.out);
        ApplicationConfig.instance.getConfiguration().getDocument(0).getDocumentElement().writeTo(lWriter);
      }
      if (getArgumentIndex(pArgs, "--help") != -1 ||
          getArgumentIndex(pArgs, "/?") != -1 ||
          getArgumentIndex(pArgs, "-h") != -1)
      {
        printUsage();
      }
      int lAddIdx;
      if ((lAddIdx = getArgumentIndex(pArgs, "-add")) != -1)
      {
        String lKey = getArgumentAt(pArgs, lAddIdx + 1);
        String lValue = getArgumentAt(pArgs, lAddIdx + 2);
        setProperty(lKey, lValue);
      }
      int lRemoveIdx;
      if ((lRemoveIdx = getArgumentIndex(pArgs, "-remove")) != -1)
      {
        String lKey = getArgumentAt(pArgs, lRemoveIdx + 1);
        Element lRemove = ApplicationConfig.instance.getDocumentElement(lKey).getElementByPath(lKey);
        lRemove.parent.removeChild(lRemove);
      }
      // A file name without a dot makes substring(0, -1) throw, which lands in the catch and
      // prints the usage text.
      String lXDATFilename = (pBaseName = lFilename.substring(0, lFilename.lastIndexOf("."))) + ".xdat";
      ApplicationConfig.instance.save(lXDATFilename);
      System.exit(0);
    }
    catch (Exception e)
    {
      Log.severe(e);
    }
    // Reached only after an exception, since each successful path ends in System.exit(0).
    printUsage();
  }

  private static void printUsage()
  {
    System.out.println("");
    System.out.println("Syntax:");
    System.out.println("[-f filename] [-p] [-add key value] [-remove key] [-h | --help | /?]");
  }

}

package com.belretra.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

public class LocaleProperties extends Properties {

    public Locale locale;

    public LocaleProperties (String baseName, Locale locale) {
        try {
            InputStream in;
            in = Utilities.openResource (baseName + ".properties");
            // Files load from general to specific (base, _language, _language_country,
            // _language_country_variant), so later files override earlier keys. Missing locale
            // files are skipped, but an IOException from the base file skips all of them.
            this.load (in);
            in.close();

            try {
                in = Utilities.openResource (baseName + "_" + locale.getLanguage() + ".properties");
    			this.load (in);
    			in.close();
            }
            catch (Exception i) { }

            try {
                in = Utilities.openResource (baseName + "_" + locale.getLanguage() + "_" + locale.getCountry() + ".properties");
    			this.load (in);
    			in.close();
            }
            catch (Exception i) { }

            try {
                in = Utilities.openResource (baseName + "_" + locale.getLanguage() + "_" + locale.getCountry() + "_" + locale.getVariant() + ".properties");
    			this.load (in);
    			in.close();
            }
            catch (Exception i) { }
            
            // ENCODING is read after all files are merged. Each value, including ENCODING itself,
            // is turned back into bytes with ISO-8859-1 (the charset Properties.load reads) and
            // decoded with ENCODING.
            String encoding = getProperty ("ENCODING");
			if (encoding != null) {
				// convert Keys/Values
				Enumeration keys = keys();
				Object key;
				String value;
				while (keys.hasMoreElements()) {
					key = keys.nextElement();
					value = (String) get(key);
					put(key, new String (value.getBytes("ISO-8859-1"), encoding));
				}
			}
            
        }
        catch (IOException e) {
            System.out.println ("LocaleProperties "+baseName+" konnten nicht geladen werden\n"+e.toString());
        }

        this.locale = locale;
    }

   /**
    * Bestimmten String auslesen.
    * @param key Wert
    * @return String
    */
   public final String getString (String key) {
      return (getProperty (key));
   }
  
  /**
   * Methode laedt Properties aus uebergebenem Inputstream. Vorhandene Werte werden ueberschrieben, Definition zusaetzlicher ermoeglicht.
   * @param in InputStream mit Properties
   * @throws IOException falls Inputstream nicht gelesen werden konnte
   */
  @Override
  public final synchronized void load(InputStream in) throws IOException {
    super.load(in);
    // Runs after every loaded file, so a reference resolves against the keys loaded so far.
    replaceVariables();
  }


  public final void replaceVariables() {        
    
    Hashtable replacements = new Hashtable();
    String key = null, value = null, replaced;
    Enumeration keys = this.keys();
    while (keys.hasMoreElements()) {
      key = (String)keys.nextElement();
      value = (String)get(key);
      // wenn Value Variable ist (Anfang und Ende mit Tag-String) -> ersetze mit anderem Wert in Properties
      if (value != null && value.length() >= 2 * "$".length() && value.startsWith("$") && value.endsWith("$")) {
        replaced = (String)get(value.substring("$".length(), value.length()-"$".length()));
        if (replaced != null) {  
          Log.info("key '" + key + "': replacing '" + value + "' with '" + replaced + "'");
          put(key, replaced);
        }                    
      }
    }
  }   
}

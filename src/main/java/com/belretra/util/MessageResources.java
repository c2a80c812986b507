package com.belretra.util;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 *
 *  A <strong>MessageResources</strong> is an abstract base class that
 *  represents a database of localizable message strings, formatted by
 *  instances of <code>java.text.MessageFormat</code>.
 *
 */

public abstract class MessageResources
{
	/**
	 * While true, formatMessage returns null for a missing pattern instead of the ???key???
	 * marker.
	 */
	public boolean resolving = false;

    // initializer constructor
    public MessageResources(String name, boolean isResolve)
    {
        resolving = isResolve;

    }

    public final String getMessage(String key)
    {	synchronized (formatCache) {
	if (resolving) return resolveMessage(key);

	// The flag is raised only for this lookup and reset afterwards. A caller that already set it
	// keeps it set.
	resolving = true;
	String res = resolveMessage(key); 
		resolving = false;
		return res;
	}
    }

   /**
     * Liefert ein Wort aus dem Katalog, wobei nur dem Key.
     */
    public final String resolveMessage(String key)
    {

        return (findPattern((Locale) null, key));
    }

	/**
	* Format message
     */

    public final String getMessage(String key, Object arg)
    {
	  return formatMessage((Locale) null, key, arg);
	}	

    /**
	* Format the primary key as a message.
     */

    public final String getMessage(String key, Object arg0, Object arg1)
    {
	return formatMessage((Locale) null, key, arg0, arg1);
	}

    /**
     * Returns the message pattern for the given locale and key, or null
     * if there is none.
     *
     * @param locale Locale of the message, or null
     * @param key Key of the message to be retrieved
     */
    public abstract String findPattern(Locale locale, String key);

    /**
     * Replace <code>java.text.MessageFormat</code> keys according to the
     * specified message and arguments.
     *
     * @param locale The Locale in which our message should be formatted, or
     *  null to use the default Locale
     * @param msg The key of the message pattern to be rendered
     * @param args The arguments to be substituted
     */
    public final String formatMessage(Locale locale, String msg, Object args[])
    {
        // A null locale means defaultLocale, so the cache key always carries a locale name.
        if (locale == null) locale = defaultLocale;

        MessageFormat formatter = null;
        String code = null;
        // Example: locale de_DE and key title give the cache key de_DE.title.
        code = qualifiedKey(locale, msg);

        // Lookup and insertion happen under the cache lock, so each key is compiled into a
        // MessageFormat only once.
        synchronized (formatCache)
        {
            formatter = (MessageFormat) formatCache.get(code);
            if (formatter == null)
            {
                String pattern = findPattern(locale, msg);
                // Missing patterns are not cached and are looked up again on every call.
                if (pattern == null)
                {
                    if (resolving) return null;
                    return ("???" + code + "???");
                }

                // Quotes are doubled before compiling. A quote in the catalog therefore always
                // prints as a quote and cannot be used to escape braces.
                pattern = escapeQuotes(pattern);
                formatter = new MessageFormat(pattern, locale);
                formatCache.put(code, formatter);
            }
        }
		
        String res;
        synchronized (formatter) { res = formatter.format(args); }
        return res;
    }


    /**
     * A convinience method to substitute one parameter in a message.
     *
     */

    public final String formatMessage(Locale locale, String key, Object arg)
    {
        Object args[] = new Object[1];
        args[0] = arg;
        return formatMessage(locale, key, args);
    }


    /**
     * A convinience method to substitute two parameters in a message.
     *
     */

    public final String formatMessage(Locale locale, String key, Object arg0, Object arg1)
    {
        Object args[] = new Object[2];
        args[0] = arg0;
        args[1] = arg1;
        return formatMessage(locale, key, args);
    }

    /**
     * Doubles every single quote so that <code>MessageFormat</code> treats it
     * literally. Returns the argument unchanged if it is null or has no quote.
     *
     */
    public final String escapeQuotes(String buffer)
    {
        // Example: don't becomes don''t, which MessageFormat prints as don't.
        if ((buffer == null) || (buffer.indexOf('\'') < 0)) return (buffer);

        int n = buffer.length(); 
		
        StringBuffer sb = new StringBuffer(n);
        for (int i = 0; i < n; i++)
        {
            char ch = buffer.charAt(i);
            if (ch == '\'') sb.append('\'');

            sb.append(ch);
        }
		
        return (sb.toString());
    }


    /**
     * Return the locale identifier to use, or the empty string for a
     * null locale.
     *
     */
	public final String localeName(Locale locale)
	{
		if (locale == null) return "";
		return (locale.toString());
	}

	
	/**
	 * Create and return the locale-qualified key.
	 */
	public final String qualifiedKey(Locale locale, String ln) { return (localeName(locale)+"."+ln);}

    
    // instance members
    /**
     * Language and country to use when looking up a message key.
     */
    public Locale defaultLocale = Locale.getDefault();


    /**
     * The cache of <code>java.text.MessageFormat</code> instances that have
     * been created. The keys are locale-qualified message keys, while the
     * values are the <code>java.text.MessageFormat</code> instances which
     * will be used to perform argument replacements for message parameters.
     */
    public HashMap formatCache = new HashMap();
}

package com.belretra.util;

/**
 * Übersetzt Sprachdateien: ihre Texte werden mit den Escapes der Properties-Dateien gelesen
 * ({@link #unescape}) und wieder geschrieben ({@link #escape}).
 */
public class Translator
{
    /**
     * Löst die Escapes einer Properties-Zeile auf: \t, \n, \r, \f, &#92;uXXXX; vor jedem anderen
     * Zeichen fällt der Backslash weg.
     */
    public static String unescape(String text)
    {
	StringBuffer sb = new StringBuffer(text.length());
	for (int i = 0; i < text.length(); i++)
	{
	    char c = text.charAt(i);
	    if ((c != '\\') || (i + 1 == text.length()))
	    {
		sb.append(c);
		continue;
	    }
	    c = text.charAt(++i);
	    if (c == 't') sb.append('\t');
	    else if (c == 'n') sb.append('\n');
	    else if (c == 'r') sb.append('\r');
	    else if (c == 'f') sb.append('\f');
	    else if ((c == 'u') && (i + 4 < text.length()))
	    {
		sb.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
		i += 4;
	    }
	    else sb.append(c);
	}
	return sb.toString();
    }

    /**
     * Schreibt einen Text so, dass {@link #unescape} ihn wieder ergibt: Backslash, Tabulator,
     * Zeilenwechsel, Seitenvorschub und Anführungszeichen werden mit Backslash geschrieben.
     */
    public static String escape(String text)
    {
	StringBuffer sb = new StringBuffer(text.length());
	for (int i = 0; i < text.length(); i++)
	{
	    char c = text.charAt(i);
	    if (c == '\t') sb.append("\\t");
	    else if (c == '\n') sb.append("\\n");
	    else if (c == '\r') sb.append("\\r");
	    else if (c == '\f') sb.append("\\f");
	    else if ((c == '\\') || (c == '"')) sb.append('\\').append(c);
	    else sb.append(c);
	}
	return sb.toString();
    }
}

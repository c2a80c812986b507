package com.belretra.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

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

    /**
     * Eine Zeile einer Sprachdatei mit ihrem Schlüssel. Die Zeilen, die
     * {@link ExtendedProperties#loadLines} liest, gelten als gleich einer Line mit ihrem
     * Schlüssel; so wird die Zeile eines Schlüssels gefunden.
     */
    public static class Line
    {
	/** Der Originaltext der Zeile. */
	public String text;

	/** Der Schlüssel der Zeile, oder null. */
	public String key;

	public Line(String text, String key)
	{
	    this.text = text;
	    this.key = key;
	}

	@Override
	public String toString()
	{
	    return text;
	}
    }

    /**
     * Properties, die außer Schlüssel und Wert auch die Zeilen ihrer Datei behalten (Leerzeilen,
     * Kommentare, Zeilen ohne Schlüssel), damit die Datei mit anderen Werten, etwa übersetzten
     * Texten, in ihrer Form wieder geschrieben werden kann.
     */
    public static abstract class ExtendedProperties extends Properties
    {
	/** Die Zeilen der Datei in ihrer Reihenfolge; toString() gibt den Originaltext. */
	public ArrayList lines = new ArrayList();

	/** Die Kommentare seit dem letzten Schlüssel. */
	public ArrayList comments = new ArrayList();

	/** Die Kommentare vor jedem Schlüssel. */
	public Hashtable keyComments = new Hashtable();

	/** true: beim Laden werden nur die Zeilen vorhandener Schlüssel ersetzt, keine hinzugefügt. */
	public boolean updateOnly = false;

	/**
	 * Eine Zeile wird fortgesetzt, wenn sie mit einer ungeraden Zahl von Backslashes endet.
	 */
	public boolean continuesLine(String line)
	{
	    int slashes = 0;
	    for (int i = line.length() - 1; (i >= 0) && (line.charAt(i) == '\\'); i--) slashes++;
	    return (slashes % 2) == 1;
	}

	/**
	 * Liest die Zeilen, Schlüssel und Werte einer Datei.
	 *
	 * @param loader    der Stream mit den Texten
	 * @param encoding  die Kodierung des Streams
	 */
	public abstract void loadLines(InputStream loader, String encoding) throws IOException;

	/**
	 * Schreibt die geladenen Zeilen zurück; in jeder Zeile mit Schlüssel steht dabei der
	 * aktuelle Wert des Schlüssels (in Anführungszeichen, wenn der alte Wert darin stand).
	 *
	 * @param out       der Ziel-Stream, bleibt offen
	 * @param encoding  die Kodierung
	 */
	public synchronized void storeLines(OutputStream out, String encoding) throws IOException
	{
	    Writer writer = new BufferedWriter(new OutputStreamWriter(out, encoding));
	    for (int i = 0; i < lines.size(); i++)
	    {
		Object entry = lines.get(i);
		String text = entry.toString();
		String key = keyOf(entry);
		if ((key != null) && (getProperty(key) != null)) text = replaceValue(text, key, getProperty(key));
		writer.write(text);
		writer.write(System.lineSeparator());
	    }
	    writer.flush();
	}

	/**
	 * Der Schlüssel einer Zeile: die Zeile ist gleich der {@link Line} ihres
	 * Schlüssels; null für Zeilen ohne Schlüssel.
	 */
	private String keyOf(Object entry)
	{
	    if (entry instanceof Line) return ((Line) entry).key;
	    for (Enumeration keys = keys(); keys.hasMoreElements(); )
	    {
		String key = (String) keys.nextElement();
		if (entry.equals(new Line(null, key))) return key;
	    }
	    return null;
	}

	/**
	 * Ersetzt in einer Zeile alles hinter dem Schlüssel und seinem Trenner durch den Wert.
	 */
	private static String replaceValue(String text, String key, String value)
	{
	    // the key stands alone: after the line start or a blank, before a separator or the end
	    int at = text.indexOf(key);
	    while ((at != -1) && (((at > 0) && (" \t".indexOf(text.charAt(at - 1)) == -1))
		    || ((at + key.length() < text.length()) && ("=: \t".indexOf(text.charAt(at + key.length())) == -1))))
		at = text.indexOf(key, at + 1);
	    if (at == -1) return text;
	    int valueIndex = at + key.length();
	    while ((valueIndex < text.length()) && (" \t".indexOf(text.charAt(valueIndex)) != -1)) valueIndex++;
	    if ((valueIndex < text.length()) && ("=:".indexOf(text.charAt(valueIndex)) != -1)) valueIndex++;
	    while ((valueIndex < text.length()) && (" \t".indexOf(text.charAt(valueIndex)) != -1)) valueIndex++;
	    String escaped = Translator.escape(value);
	    if (text.startsWith("\"", valueIndex)) escaped = "\"" + escaped + "\"";
	    return text.substring(0, valueIndex) + escaped;
	}
    }
}

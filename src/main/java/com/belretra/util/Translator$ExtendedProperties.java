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
 * Properties, die außer Schlüssel und Wert auch die Zeilen ihrer Datei behalten (Leerzeilen,
 * Kommentare, Zeilen ohne Schlüssel), damit die Datei mit anderen Werten, etwa übersetzten
 * Texten, in ihrer Form wieder geschrieben werden kann.
 */
public abstract class Translator$ExtendedProperties extends Properties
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
     * Der Schlüssel einer Zeile: die Zeile ist gleich der {@link Translator$Line} ihres
     * Schlüssels; null für Zeilen ohne Schlüssel.
     */
    private String keyOf(Object entry)
    {
	if (entry instanceof Translator$Line) return ((Translator$Line) entry).key;
	for (Enumeration keys = keys(); keys.hasMoreElements(); )
	{
	    String key = (String) keys.nextElement();
	    if (entry.equals(new Translator$Line(null, key))) return key;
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

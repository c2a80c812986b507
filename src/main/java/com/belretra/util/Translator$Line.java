package com.belretra.util;

/**
 * Eine Zeile einer Sprachdatei mit ihrem Schlüssel. Die Zeilen, die
 * {@link Translator$ExtendedProperties#loadLines} liest, gelten als gleich einer Line mit ihrem
 * Schlüssel; so wird die Zeile eines Schlüssels gefunden.
 */
public class Translator$Line
{
    /** Der Originaltext der Zeile. */
    public String text;

    /** Der Schlüssel der Zeile, oder null. */
    public String key;

    public Translator$Line(String text, String key)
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

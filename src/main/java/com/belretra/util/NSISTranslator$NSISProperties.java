package com.belretra.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.AccessController;
import java.util.ArrayList;

import sun.security.action.GetPropertyAction;

/**
 * Liest Properties aus NSIS-Sprachdateien und behält dabei Leerzeilen und Kommentare.
 * Schlüssel und Wert werden nur aus Zeilen gelesen, die über !insertmacro eines der
 * ESIGN_LANG-Makros aufrufen; alle übrigen Zeilen werden unverändert übernommen.
 */
public class NSISTranslator$NSISProperties extends Translator.ExtendedProperties
{
    public static String macroPrefix = "!insertmacro",
	stringMacro = "ESIGN_LANG_STRING", unstringMacro = "ESIGN_LANG_UNSTRING",
	inUnstringMacro = "ESIGN_LANG_IN_UN_STRING";

    /**
     * Liefert die Position hinter dem Makronamen, wenn die Zeile nach !insertmacro
     * ESIGN_LANG_STRING, ESIGN_LANG_UNSTRING oder ESIGN_LANG_IN_UN_STRING aufruft,
     * sonst -1.
     */
    public final int findMacroEnd(String line)
    {

	int start = -1;
	// The macro name counts only when it starts after the end of !insertmacro. Names are tried in
	// the order STRING, UNSTRING, IN_UN_STRING. Example: for !insertmacro ESIGN_LANG_STRING KEY
	// "Text", the result points at the space before KEY.
	if ((start = line.indexOf(macroPrefix)) != -1)
	{

	    int end = start + macroPrefix.length();

	    int efs = line.indexOf(stringMacro);
	    if (((efs != -1) && (efs > end))) end = efs + stringMacro.length();

	    else
	    {
		int ess = line.indexOf(unstringMacro);
		if ((ess != -1) && (ess > end)) end = ess + unstringMacro.length();

		else
		{
		    int esss = line.indexOf(inUnstringMacro);
		    if ((esss != -1) && (esss > end)) end = esss + inUnstringMacro.length();

		    else end = -1;

		}
	    }

	    return end;
	}

	return -1;
    }

    /**
     * Liest im NSIS Dateiformat
     *
     * @param loader    der Stream mit den Texten
     * @param encoding  die Kodierung des Streams
     */
    @Override
    public synchronized final void loadLines(InputStream loader, String encoding) throws IOException
    {

	    // Used only to join continued physical lines in the stored raw text.
	    String LN = AccessController.doPrivileged(new GetPropertyAction("line.separator"));
	    BufferedReader in = new BufferedReader(new InputStreamReader(loader, encoding));

  	    String line = "";
	    while ((line = in.readLine()) != null)
	    {

		final String rawLine = line;
		var lineEntry = new Object() {
    			public String text = null;
			public String key = null;
	
   			{ text = rawLine; }
	
			@Override
			public final boolean equals(Object o) 
			{
				// Counts as equal to a Translator.Line with the same key. lines.indexOf below
				// therefore finds the existing entry for a key, and it is replaced rather than
				// duplicated.
				if ((key != null) && (o instanceof Translator.Line)) {
				
		    			Translator.Line l = (Translator.Line)o;
		    			if (key.equals(l.key)) {
		        
						return true;
		    			}
				}
	
			return super.equals(o);
   			}
	
			public final void setKey(String key, String value, int start) {
					this.key = key;
			}
							
			@Override
			public final String toString() { return text.toString(); }
		};

		if (line.length() > 0) { 

		    	int klen;

		    	// Position hinter dem Makronamen, sonst Zeilenanfang
		    	int i = 0;
		    	boolean nsis = false;
		    	// Key parsing starts after the macro name on macro lines and at column 0
		    	// otherwise.
		    	if ((nsis = ((i = findMacroEnd(line)) != -1))) klen = line.length();
		    	else
		    	{
				klen = line.length();
				i = 0;
		    	}

		    	// Leerzeichen
		    	for (;
			(i < klen) && (" \t\r\n\f".indexOf(line.charAt(i)) != -1);
			i++);
			
		    	if (i == klen) { if (!updateOnly) lines.add(lineEntry); continue; }  // Nur leere Zeile
		    	char start = line.charAt(i);
		    	if (start == ';')
		    	{
				// NSIS-Kommentar als Properties-Kommentar merken
				comments.add("#" + line.substring(1));
		    	}
		    	else 
			{
				if (!nsis) 
				{
					// Zeilen ohne Makro unverändert übernehmen
					if (!updateOnly) lines.add(lineEntry);
					// continue skips both the key handling and the add at the end of the loop, so
					// the line is added only once.
					continue;
				}

			    	// lineEntry keeps the original lines joined by the line separator. line
			    	// becomes the logical line: the last character of each physical line is
			    	// dropped and leading whitespace of the next line is removed. A missing next
			    	// line at end of input counts as empty.
			    	while (continuesLine(line)) 
			    	{
					String nextLine = in.readLine();
					if (nextLine == null) nextLine = "";
			
					// Folgezeile an den Originaltext anhängen
					lineEntry.text += LN + nextLine;
					String loadedLine = line.substring(0, klen - 1);
			
			    		// führende Leerzeichen der Folgezeile entfernen
			    		int j = 0;
			    		for (;
							j < nextLine.length() &&
							(" \t\r\n\f".indexOf(nextLine.charAt(j)) != -1);
							j++);
			
						            
					nextLine = nextLine.substring(j, nextLine.length()); 
					loadedLine = new String(loadedLine + nextLine);
					line = loadedLine;
					klen = line.length();
			    	}	

		    	int separatorIndex = i;
		    	while (separatorIndex < klen)
		    	{
				// A backslash escapes the next character, so an escaped separator stays part of
				// the key.
				char c = line.charAt(separatorIndex++);

				if (c == '\\') separatorIndex++;
				else if ("=: \t\r\n\f".indexOf(c) != -1) { separatorIndex--; break; }

		    	}
				
		    	int valueIndex = separatorIndex;
		    	while (valueIndex < klen && (" \t\r\n\f".indexOf(line.charAt(valueIndex)) != -1))
				valueIndex++;


			// At most one = or : is skipped between key and value, together with the whitespace on
			// both sides.
			if (valueIndex < klen &&
				 "=:".indexOf(line.charAt(valueIndex)) != -1) valueIndex++;

		    	while (valueIndex < klen &&
				(" \t\r\n\f".indexOf(line.charAt(valueIndex)) != -1)) valueIndex++;



		    	String key = line.substring(i, separatorIndex);
		    	String value = (separatorIndex < klen) ? line.substring(valueIndex, klen) : "";

			lineEntry.setKey(key, value, valueIndex);	

	    		int lineIndex = -1;
	    		if ((lineIndex = lines.indexOf(lineEntry)) != -1) lines.set(lineIndex, lineEntry);
	    		else if (!updateOnly) lines.add(lineEntry);

			key = Translator.unescape(key);
			value = Translator.unescape(value);
		
			// Surrounding double quotes are removed after unescaping, so "Hello" is stored as
			// Hello.
			if (value.startsWith("\"") && value.endsWith("\"")) 
			{
				value = value.substring(1, value.length() - 1);
			}
				
			this.put(key, value);

				// gesammelte Kommentare dem Schlüssel zuordnen
				if (comments.size() > 0) 
				{
					// Comments gathered since the previous key are attached to this key, and a
					// fresh list is started.
					this.keyComments.put(key, comments);
					comments = new ArrayList();
				}
		    }
		}
		else comments.add(line);
		
		// Entries that got no key, such as empty and comment lines, are kept in order unless only
		// existing keys are being updated.
		if ((lineEntry.key == null) && !updateOnly) lines.add(lineEntry);

	    }
	}
}

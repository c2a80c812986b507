/*
 * Turns CSS text into Java values: parseStyle splits an inline style declaration into a table from
 * names to values, and parseColor converts one color value into a java.awt.Color or null. Hex
 * forms are decoded directly. Any other string that does not start with "rgb" is looked up in the
 * static namedColors table, which parseColor fills through initNamedColors on first use. Neither
 * method keeps state apart from that table, whose keys are lowercase names mapped to Color
 * objects.
 */
package esign;

import java.awt.Color;
import java.util.Hashtable;

/**
 * Hilfsfunktionen für CSS Farben und ähnliches.
 */
public final class CssColors
{
  /**
   * in dieser Hashtable werden die benannten Farben (und deren Vergleichsstrings)
   * verwaltet.
   */
  public static Hashtable namedColors;

  /**
   * erzeugt aus den Style-Eintragungen (getrennt durch Semikolon) eine Liste für
   * einen eleganteren Zugriff als nur durch den String.
   * <p>
   * Es wird zu jedem gefundenen Parameter der Wert erzeugt und in einer Hashtabelle
   * abgespeichert. Als Schlüssel dient der Parametername (String, trimmed).
   *
   * @param styleString String
   * @return Hashtable
   */
  public static final Hashtable parseStyle(String styleString)
  {
    Hashtable result = new Hashtable();
    int offset = 0;
    boolean isFinish = false;
    // count is the scan position. Starting at -1 lets the increment at the top of the loop begin
    // at index 0, and on later passes the same increment steps past the semicolon found last time.
    int count = -1;

    while (!isFinish)
    { // solange noch nicht alles durchlaufen wurde
      count++;
      int lastCount = count;

      // A name runs from lastCount to the next colon, so everything before a colon is taken whole,
      // including an earlier segment that had no colon of its own. Text after the last value that
      // holds no colon is dropped.
      if ( (count = styleString.indexOf(':', count)) == -1)
      { // wenn kein Doppelpunkt mehr vorkommt wird die Schleife abgebrochen
        isFinish = true;
      }
      else
      {
        // name des Feldes geht von lastCount bis count
        String name = styleString.substring(lastCount, count);

        // nach dem Doppelpunkt startet der Wert (bis zum nächsten Semikolon)
        lastCount = count + 1;
        // A value ends at the next semicolon or, for the final declaration, at the end of the
        // string.
        if ( (count = styleString.indexOf(';', lastCount)) == -1)
        { // wenn kein Semikolon mehr enthalten ist wird die Schleife abgebrochen
          isFinish = true;
          // Setting count to the length makes the substring below take the rest of the string, and
          // isFinish ends the loop after this entry.
          count = styleString.length();
        }

        // Wert des Feldes geht von lastCount bis count
        String value = styleString.substring(lastCount, count);

        // bei ungültigen Daten wird das Element nicht hinzugefügt
        // alles ok, also Element hinzufügen
        if (name != null && value != null)
        {
          // Keys and values are stored trimmed, and a repeated property name overwrites the
          // earlier value, so the last declaration wins. Example: "color: red; width:5" finds
          // colons at 5 and 17 and yields color=red and width=5.
          result.put(name.trim(), value.trim());
        }
      }
    }

    // An empty input, or one without any colon, returns an empty table; a null input throws
    // NullPointerException at indexOf.
    return result;
  }

  /**
   * Returns null for any value it cannot map: hex strings whose length is not 4 or 7, values
   * starting with "rgb", and unknown names. val must not be null, and no trimming or case folding
   * is done, so " red" or "RED" find no entry.
   */
  public final static Color parseColor(String val)
  {
    Color result = null;
    if (val.startsWith("#"))
    {
      if (val.length() == 4)
      {
        // Three-digit form: each digit is doubled before parsing, so "#f80" gives ff, 88 and 00,
        // which is Color(255, 136, 0).
        String s1 = val.substring(1, 2);
        int r = Integer.parseInt(s1 + s1, 16);
        s1 = val.substring(2, 3);
        int g = Integer.parseInt(s1 + s1, 16);
        s1 = val.substring(3, 4);
        int b = Integer.parseInt(s1 + s1, 16);

        result = new Color(r, g, b);
      }
      else if (val.length() == 7)
      {
        // Six-digit form takes two hex digits per channel, so "#1a2b3c" gives 26, 43 and 60.
        // Characters that are not hex digits make Integer.parseInt throw NumberFormatException.
        int r = Integer.parseInt(val.substring(1, 3), 16);
        int g = Integer.parseInt(val.substring(3, 5), 16);
        int b = Integer.parseInt(val.substring(5, 7), 16);

        result = new Color(r, g, b);
      }
    }
    else if (val.startsWith("rgb"))
    {
      // rgb(...)-Angaben werden nicht ausgewertet
    }
    else
    {
      // The table is built lazily on the first named lookup, so callers need not call
      // initNamedColors first.
      if (namedColors == null)
      {
        initNamedColors();
      }
      Object entry;
      // The lookup uses the exact key; a miss leaves result null.
      if ( (entry = namedColors.get(val)) != null)
      {
        result = (Color)entry;
      }
    }
    return result;
  }

  // ## Named Color Table für CSS ############################################

  public final static void initNamedColors()
  {
    // Each call builds a fresh table and assigns it to the public field, discarding the previous
    // table along with any entries that were added to it.
    namedColors = new Hashtable();

    // The first block holds sixteen basic names. Keys are lowercase, so parseColor only finds them
    // when it is given lowercase strings.
    namedColors.put("black", new Color(0, 0, 0));
    namedColors.put("silver", new Color(0xC0, 0xC0, 0xC0));
    namedColors.put("gray", new Color(0x80, 0x80, 0x80));
    namedColors.put("white", new Color(0xFF, 0xFF, 0xFF));
    namedColors.put("maroon", new Color(0x80, 0x0, 0x0));
    namedColors.put("red", new Color(0xFF, 0x0, 0x0));
    namedColors.put("purple", new Color(0x80, 0x0, 0x80));
    namedColors.put("fuchsia", new Color(0xFF, 0x0, 0xFF));
    namedColors.put("green", new Color(0x0, 0x80, 0x0));
    namedColors.put("lime", new Color(0x0, 0xFF, 0x0));
    namedColors.put("olive", new Color(0x80, 0x80, 0x0));
    namedColors.put("yellow", new Color(0xFF, 0xFF, 0x0));
    namedColors.put("navy", new Color(0x0, 0x0, 0x80));
    namedColors.put("blue", new Color(0x0, 0x0, 0xFF));
    namedColors.put("teal", new Color(0x0, 0x80, 0x80));
    namedColors.put("aqua", new Color(0x0, 0xFF, 0xFF));

    // The extended names follow in alphabetical order. Both gray and grey spellings are entered
    // with equal values, and cyan and magenta repeat the values of aqua and fuchsia, so either
    // name resolves to an equal Color.
    namedColors.put("aliceblue", new Color(0xF0, 0xF8, 0xFF));
    namedColors.put("antiquewhite", new Color(0xFA, 0xEB, 0xD7));
    namedColors.put("aquamarine", new Color(0x7F, 0xFF, 0xD4));
    namedColors.put("azure", new Color(0xF0, 0xFF, 0xFF));
    namedColors.put("beige", new Color(0xF5, 0xF5, 0xDC));
    namedColors.put("bisque", new Color(0xFF, 0xE4, 0xC4));
    namedColors.put("blanchedalmond", new Color(0xFF, 0xEB, 0xCD));
    namedColors.put("blueviolet", new Color(0x8A, 0x2B, 0xE2));
    namedColors.put("brown", new Color(0xA5, 0x2A, 0x2A));
    namedColors.put("burlywood", new Color(0xDE, 0xB8, 0x87));
    namedColors.put("cadetblue", new Color(0x5F, 0x9E, 0xA0));
    namedColors.put("chartreuse", new Color(0x7F, 0xFF, 0x0));
    namedColors.put("chocolate", new Color(0xD2, 0x69, 0x1E));
    namedColors.put("coral", new Color(0xFF, 0x7F, 0x50));
    namedColors.put("cornflowerblue", new Color(0x64, 0x95, 0xED));
    namedColors.put("cornsilk", new Color(0xFF, 0xF8, 0xDC));
    namedColors.put("crimson", new Color(0xDC, 0x14, 0x3C));
    namedColors.put("cyan", new Color(0x0, 0xFF, 0xFF));
    namedColors.put("darkblue", new Color(0x0, 0x0, 0x8B));
    namedColors.put("darkcyan", new Color(0x0, 0x8B, 0x8B));
    namedColors.put("darkgoldenrod", new Color(0xB8, 0x86, 0x0B));
    namedColors.put("darkgray", new Color(0xA9, 0xA9, 0xA9));
    namedColors.put("darkgreen", new Color(0x0, 0x64, 0x0));
    namedColors.put("darkgrey", new Color(0xA9, 0xA9, 0xA9));
    namedColors.put("darkkhaki", new Color(0xBD, 0xB7, 0x6B));
    namedColors.put("darkmagenta", new Color(0x8B, 0x0, 0x8B));
    namedColors.put("darkolivegreen", new Color(0x55, 0x6B, 0x2F));
    namedColors.put("darkorange", new Color(0xFF, 0x8C, 0x0));
    namedColors.put("darkorchid", new Color(0x99, 0x32, 0xCC));
    namedColors.put("darkred", new Color(0x8B, 0x0, 0x0));
    namedColors.put("darksalmon", new Color(0xE9, 0x96, 0x7A));
    namedColors.put("darkseagreen", new Color(0x8F, 0xBC, 0x8F));
    namedColors.put("darkslateblue", new Color(0x48, 0x3D, 0x8B));
    namedColors.put("darkslategray", new Color(0x2F, 0x4F, 0x4F));
    namedColors.put("darkslategrey", new Color(0x2F, 0x4F, 0x4F));
    namedColors.put("darkturquoise", new Color(0x0, 0xCE, 0xD1));
    namedColors.put("darkviolet", new Color(0x94, 0x0, 0xD3));
    namedColors.put("deeppink", new Color(0xFF, 0x14, 0x93));
    namedColors.put("deepskyblue", new Color(0x0, 0xBF, 0xFF));
    namedColors.put("dimgray", new Color(0x69, 0x69, 0x69));
    namedColors.put("dimgrey", new Color(0x69, 0x69, 0x69));
    namedColors.put("dodgerblue", new Color(0x1E, 0x90, 0xFF));
    namedColors.put("firebrick", new Color(0xB2, 0x22, 0x22));
    namedColors.put("floralwhite", new Color(0xFF, 0xFA, 0xF0));
    namedColors.put("forestgreen", new Color(0x22, 0x8B, 0x22));
    namedColors.put("gainsboro", new Color(0xDC, 0xDC, 0xDC));
    namedColors.put("ghostwhite", new Color(0xF8, 0xF8, 0xFF));
    namedColors.put("gold", new Color(0xFF, 0xD7, 0x0));
    namedColors.put("goldenrod", new Color(0xDA, 0xA5, 0x20));
    namedColors.put("grey", new Color(0x80, 0x80, 0x80));
    namedColors.put("greenyellow", new Color(0xAD, 0xFF, 0x2F));
    namedColors.put("honeydew", new Color(0xF0, 0xFF, 0xF0));
    namedColors.put("hotpink", new Color(0xFF, 0x69, 0xB4));
    namedColors.put("indianred", new Color(0xCD, 0x5C, 0x5C));
    namedColors.put("indigo", new Color(0x4B, 0x0, 0x82));
    namedColors.put("ivory", new Color(0xFF, 0xFF, 0xF0));
    namedColors.put("khaki", new Color(0xF0, 0xE6, 0x8C));
    namedColors.put("lavender", new Color(0xE6, 0xE6, 0xFA));
    namedColors.put("lavenderblush", new Color(0xFF, 0xF0, 0xF5));
    namedColors.put("lawngreen", new Color(0x7C, 0xFC, 0x0));
    namedColors.put("lemonchiffon", new Color(0xFF, 0xFA, 0xCD));
    namedColors.put("lightblue", new Color(0xAD, 0xD8, 0xE6));
    namedColors.put("lightcoral", new Color(0xF0, 0x80, 0x80));
    namedColors.put("lightcyan", new Color(0xE0, 0xFF, 0xFF));
    namedColors.put("lightgoldenrodyellow", new Color(0xFA, 0xFA, 0xD2));
    namedColors.put("lightgray", new Color(0xD3, 0xD3, 0xD3));
    namedColors.put("lightgreen", new Color(0x90, 0xEE, 0x90));
    namedColors.put("lightgrey", new Color(0xD3, 0xD3, 0xD3));
    namedColors.put("lightpink", new Color(0xFF, 0xB6, 0xC1));
    namedColors.put("lightsalmon", new Color(0xFF, 0xA0, 0x7A));
    namedColors.put("lightseagreen", new Color(0x20, 0xB2, 0xAA));
    namedColors.put("lightskyblue", new Color(0x87, 0xCE, 0xFA));
    namedColors.put("lightslategray", new Color(0x77, 0x88, 0x99));
    namedColors.put("lightslategrey", new Color(0x77, 0x88, 0x99));
    namedColors.put("lightsteelblue", new Color(0xB0, 0xC4, 0xDE));
    namedColors.put("lightyellow", new Color(0xFF, 0xFF, 0xE0));
    namedColors.put("limegreen", new Color(0x32, 0xCD, 0x32));
    namedColors.put("linen", new Color(0xFA, 0xF0, 0xE6));
    namedColors.put("magenta", new Color(0xFF, 0x0, 0xFF));
    namedColors.put("mediumaquamarine", new Color(0x66, 0xCD, 0xAA));
    namedColors.put("mediumblue", new Color(0x0, 0x0, 0xCD));
    namedColors.put("mediumorchid", new Color(0xBA, 0x55, 0xD3));
    namedColors.put("mediumpurple", new Color(0x93, 0x70, 0xDB));
    namedColors.put("mediumseagreen", new Color(0x3C, 0xB3, 0x71));
    namedColors.put("mediumslateblue", new Color(0x7B, 0x68, 0xEE));
    namedColors.put("mediumspringgreen", new Color(0x0, 0xFA, 0x9A));
    namedColors.put("mediumturquoise", new Color(0x48, 0xD1, 0xCC));
    namedColors.put("mediumvioletred", new Color(0xC7, 0x15, 0x85));
    namedColors.put("midnightblue", new Color(0x19, 0x19, 0x70));
    namedColors.put("mintcream", new Color(0xF5, 0xFF, 0xFA));
    namedColors.put("mistyrose", new Color(0xFF, 0xE4, 0xE1));
    namedColors.put("moccasin", new Color(0xFF, 0xE4, 0xB5));
    namedColors.put("navajowhite", new Color(0xFF, 0xDE, 0xAD));
    namedColors.put("oldlace", new Color(0xFD, 0xF5, 0xE6));
    namedColors.put("olivedrab", new Color(0x6B, 0x8E, 0x23));
    namedColors.put("orange", new Color(0xFF, 0xA5, 0x0));
    namedColors.put("orangered", new Color(0xFF, 0x45, 0x0));
    namedColors.put("orchid", new Color(0xDA, 0x70, 0xD6));
    namedColors.put("palegoldenrod", new Color(0xEE, 0xE8, 0xAA));
    namedColors.put("palegreen", new Color(0x98, 0xFB, 0x98));
    namedColors.put("paleturquoise", new Color(0xAF, 0xEE, 0xEE));
    namedColors.put("palevioletred", new Color(0xDB, 0x70, 0x93));
    namedColors.put("papayawhip", new Color(0xFF, 0xEF, 0xD5));
    namedColors.put("peachpuff", new Color(0xFF, 0xDA, 0xB9));
    namedColors.put("peru", new Color(0xCD, 0x85, 0x3F));
    namedColors.put("pink", new Color(0xFF, 0xC0, 0xCB));
    namedColors.put("plum", new Color(0xDD, 0xA0, 0xDD));
    namedColors.put("powderblue", new Color(0xB0, 0xE0, 0xE6));
    namedColors.put("purple", new Color(0x80, 0x0, 0x80));
    namedColors.put("rosybrown", new Color(0xBC, 0x8F, 0x8F));
    namedColors.put("royalblue", new Color(0x41, 0x69, 0xE1));
    namedColors.put("saddlebrown", new Color(0x8B, 0x45, 0x13));
    namedColors.put("salmon", new Color(0xFA, 0x80, 0x72));
    namedColors.put("sandybrown", new Color(0xF4, 0xA4, 0x60));
    namedColors.put("seagreen", new Color(0x2E, 0x8B, 0x57));
    namedColors.put("seashell", new Color(0xFF, 0xF5, 0xEE));
    namedColors.put("sienna", new Color(0xA0, 0x52, 0x2D));
    namedColors.put("skyblue", new Color(0x87, 0xCE, 0xEB));
    namedColors.put("slateblue", new Color(0x6A, 0x5A, 0xCD));
    namedColors.put("slategray", new Color(0x70, 0x80, 0x90));
    namedColors.put("slategrey", new Color(0x70, 0x80, 0x90));
    namedColors.put("snow", new Color(0xFF, 0xFA, 0xFA));
    namedColors.put("springgreen", new Color(0x0, 0xFF, 0x7F));
    namedColors.put("steelblue", new Color(0x46, 0x82, 0xB4));
    namedColors.put("tan", new Color(0xD2, 0xB4, 0x8C));
    namedColors.put("thistle", new Color(0xD8, 0xBF, 0xD8));
    namedColors.put("tomato", new Color(0xFF, 0x63, 0x47));
    namedColors.put("turquoise", new Color(0x40, 0xE0, 0xD0));
    namedColors.put("violet", new Color(0xEE, 0x82, 0xEE));
    namedColors.put("wheat", new Color(0xF5, 0xDE, 0xB3));
    namedColors.put("whitesmoke", new Color(0xF5, 0xF5, 0xF5));
    // Once the table is built the field is no longer null, so later parseColor calls look names up
    // without rebuilding it.
    namedColors.put("yellowgreen", new Color(0x9A, 0xCD, 0x32));
  }

}

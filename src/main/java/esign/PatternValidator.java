package esign;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.util.MessageResources;

import java.text.MessageFormat;

/**
 * Checks a pattern layout in two ways: validate logs warnings through a sink, and checkPattern
 * runs without a sink or bundle. Every message is formatted only after a null-sink check, so a
 * null bundle is never read.
 */
public final class PatternValidator {

  /** Formatter zum Erzeugen von Beschreibungen */
  public Validator formatter = null;

  /**
   * Erzeugt einen neuen Pr\u00fcfer f\u00fcr Fliesen-Muster.
   * 
   * @param formatter
   *          Formatter f\u00fcr Beschreibungen von Mustern
   */
  public PatternValidator(Validator formatter) {
    // Mitgelieferten Formatter uebernehmen
    this.formatter = formatter;
  }

  /**
   * Liefert die Anzahl der Fehler; immer 0.
   * 
   * @param p
   *          Fliesen-Anordnung
   * @return 0
   */
  public final int countErrors(ItemBinding p) {
    // Fehlerzaehler
    int errors = 0;

    // Fehlerzaehler zurueckgeben
    return errors;
  }

  /**
   * Prueft ein Fliesen-Muster.
   * 
   * @param p
   *          Fliesen-Anordnung
   * @param mode
   *          Muster-Modus
   * @param path
   *          Protokollausgabe
   * @param bundle
   *          Ressourcen
   * @return Wahrheitswert: damit die Verlegung ausgef\u00fchrt werden kann
   */
  public final boolean validate(ItemBinding p, int mode, LogSink path,
      MessageResources bundle) {
    // Fehlerunabhaengigen Rueckgabewert bestimmen
    boolean ret = true;

    // Anzufuegendes Muster uebernehmen
    LayoutTemplate m = null;

    // Fehlerunabhaengige Rueckgabewerte bestimmen
    if ((m = p.model) == null) {
      // Fehlerunabhaengigen Rueckgabewert bestimmen
      ret = false;

      // Warnung ausgeben: Ohne Muster kann nicht verlegt werden
      path.logWarning(bundle.resolveMessage("Parquet.no_pattern_definition"));
    } else if (!m.checkConditions(null)) {
      // Fehlerunabhaengigen Rueckgabewert bestimmen
      ret = false;

      // Warnung ausgeben: Ungueltiges Muster kann nicht verlegt werden
      path.logWarning(MessageFormat.format(bundle
          .resolveMessage("Parquet.invalid_pattern_definition"), //$NON-NLS-1$
          new Object[] { formatter.describe(m) }));
    } else {
      // Eignung des Musters fuer Hauptflaeche bzw. Fries pruefen
      if (mode != -1 && !m.getFlag(mode)) {
        // Mode -1 skips this suitability check, mode 0 selects the main-area message and any other
        // mode the frieze message. This case only warns; ret stays unchanged.
        path
            .logWarning(MessageFormat
                .format(
                    bundle
                        .resolveMessage(((mode == 0) ? "Parquet.invalid_pattern_for_main" : "Parquet.invalid_pattern_for_frieze")), //$NON-NLS-1$
                    new Object[] { formatter.describe(m) }));
      }

      // Fehlende Fliesen zaehlen
      int items = 0;

      // In Muster einzufuegende Fliesen zaehlen
      for (int i = 0; i < p.size(); i++) {
        // Aktuelles Element bestimmen
        InstallableItem item = p.getResolvedItem(i);

        // Pruefen
        if (item == null) {
          // In Muster einzufuegende Fliese zaehlen
          items++;
        }
      }

      // Fehlende Fliesen melden
      if (items > 0) {
        // Warnung ausgeben: Nicht alle Fliesen des Musters ausgewaehlt
        path
            .logWarning(MessageFormat
                .format(bundle.resolveMessage("Parquet.missing_item"),
                    new Object[] { formatter.describe(m), Integer.toString(items) })); //$NON-NLS-1$ //$NON-NLS-2$

        // Empty fields make the layout fail, unlike a mode mismatch, which only warns.
        ret = false; //als fehlerhaft kennzeichnen
      }

      // Felder des Musters pruefen
      if (!validateItems(p, mode, false, path, bundle, null)) {
        // The field checks still run when fields are empty, because validateItems skips null
        // items, so all field warnings are reported together.
        ret = false;
      }
    }

    // Rueckgabewert zurueckgeben
    return ret;
  }

  /**
   * Prueft verlegte Fliesen auf Fehler.
   * 
   * @param p Fliesen-Anordnung
   * @param mode Gewuenschter Muster-Modus
   * @param errorOnFirst true: nur die Felder einzeln pruefen
   * @param path Protokollausgabe
   * @param bundle Ressourcen
   * @param errors Fehlerbehaftete Fliesen
   * @return true, wenn alle Felder gueltig sind
   */
  public final boolean validateItems(ItemBinding p, int mode,
      boolean errorOnFirst, LogSink path, MessageResources bundle,
      boolean[] errors) {
    // Nebenlinienausrichtung mit Fehlermeldung pruefen
    String as = null;

    // Ausrichtungsfehler des aktuellen Feldes
    boolean error = false;

    // Fehlerunabhaengigen Rueckgabewert bestimmen
    boolean ret = true;

    // Muster uebernehmen
    LayoutTemplate pattern = p.model;

    // Ist Muster gueltig?
    if (!pattern.validateChildren(p.resolvedItems(), null)) {
      // Fehlerhaftes Muster melden
      return false;
    }

    // Gewuenschte Nebenlinienausrichtung gegen wirkliche Nebenlinie abtragen
    int[] index = pattern.computeIndices(false);

    // Laufende Nummer der Musterfelder
    int position = 0;

    // Fliesenreihe erstellen
    ItemState[] state = new ItemState[p.size()];

    // Statuszustand initialisieren und Felder einzeln pruefen
    for (int i = 0; i < p.size(); i++) {
      // Neues Statusobjekt aufbauen
      state[i] = new ItemState();

      // Nummer uebernehmen
      if (index[i] == i) {
        // Laufende Nummer erhoehen
        position++;

        // Nummer im Statusobjekt hinterlegen
        state[i].number = position;
      }

      // Belegungsinformation der Haupt- bzw. Nebenlinie setzen
      TilePiece field = pattern.getChild(i);

      // Aktuelle Fliese bestimmen
      InstallableItem item = p.getResolvedItem(i);

      // Ist Fliese eingesetzt?
      if (item != null) {
        // Fliesen-Eigenschaften und -Fehler pruefen
        if (!validateItem(pattern, position, field, item, state[i], // Statuszustand
            (state[i].number != -1) ? path : null, // Meldungsausgabe
            bundle)) {
          // Status auf Fehler setzen
          ret = false;

          // Liste der Fehler?
          if (errors != null) {
            // Fehlerbehaftete Fliese kennzeichnen
            errors[i] = false;
          }
        }
      }
    }

    // Nur Einzelpruefung gewuenscht?
    if (errorOnFirst) {
      // With errorOnFirst only the per-field checks count; conditions, matching partners and
      // alignment consistency are skipped.
      return ret;
    }

    // Gemeinsame Ausrichtungsart der Felder
    boolean calledType = true;

    // Muster nochmals durchgehen
    for (int i = 0; i < p.size(); i++) {
      // Statusobjekt uebernehmen
      ItemState s = state[i];

      // Belegungsinformation der Haupt- bzw. Nebenlinie setzen
      TilePiece field = pattern.getChild(i);

      // Aktuelle Fliese bestimmen
      InstallableItem item = p.getResolvedItem(i);

      // Ist Fliese eingesetzt?
      if (item != null) {

        // Ist Bedingung des Feldes erfuellt?
        if (!field.conditionMet()) {

          // Status auf Fehler setzen
          ret = false;

          // Fehlerbehaftete Fliese kennzeichnen
          if (errors != null) {
            // A faulty field is marked by setting its entry to false; other entries stay
            // untouched. A non-null array must hold at least p.size() entries.
            errors[i] = false;
          }
          // Without a sink, the first cross-field error ends the check. No message is built, which
          // is why checkPattern can pass a null bundle.
          if (path == null) // kein Protokoll
          {
            return false;
          }

          // Fehlermeldung erstellen
          String message = MessageFormat.format(bundle
              .resolveMessage("Parquet.invalid_condition"), new Object[] { //$NON-NLS-1$
              formatter.describe(pattern), Integer.toString(s.number) });

          // Meldungsausgabe
          if (s.number != -1) {
            // Only fields that are their own index carry a number; the others keep -1 and produce
            // no message.
            path.logWarning(message);
          }
        }

        // Uebereinstimmung mit dem zugehoerigen frueheren Feld pruefen
        int index2;
        // index2 and other are assigned inside the condition; short-circuit evaluation reads other
        // only when an earlier partner exists.
        InstallableItem other;
        // Only fields with a raw item are compared. No earlier partner (-1) or an empty partner
        // means no check.
        if (p.getRawItem(i) != null
            && (index2 = pattern.findSameBefore(i)) != -1
            && (other = p.getResolvedItem(index2)) != null && !sameShape(other, item)) {
          // Status auf Fehler setzen
          ret = false;

          // Fehlerbehaftete Fliese kennzeichnen
          if (errors != null) {
            errors[i] = false;
          }
          if (path == null) // kein Protokoll
          {
            return false;
          }

          // Fehlermeldung erstellen
          String message = MessageFormat.format(bundle
              .resolveMessage("Parquet.invalid_matching_items"), new Object[] { //$NON-NLS-1$
              formatter.describe(pattern), Integer.toString(s.number) });

          // Meldungsausgabe
          if (s.number != -1) {
            path.logWarning(message);
          }
        }

        // Nebenlinienausrichtung mit Fehlermeldung pruefen
        error = false;

        // Ausrichtungsart mit dem ersten Feld vergleichen
        if (i == 0) {
          // The reference is taken from field 0 only; if that field is empty, the reference stays
          // true.
          calledType = s.aligned;
        } else // nachfolgende Zellen
        {
          // Mixing fields with and without alignment is an error, and so is a one-sided alignment
          // that differs from the first one recorded in as.
          if (s.aligned != calledType) {
            error = true;
          }
        }

        // Wird Nebenlinie gegen vorhandene Ausrichtung geprueft?
        if (s.alignment != null) {

          // Erste Ausrichtung?
          if (as == null) {
            // Aktuelle Nebenlinienausrichtung uebernehmen
            as = s.alignment;
          } else
          // Gespeicherte Ausrichtung mit aktueller vergleichen
          if (!as.equals(s.alignment)) {
            // Fehler erkannt
            error = true;
          }
        }

        // Bei erkanntem Fehler melden
        if (error) {
          // Status auf Fehler setzen
          ret = false;

          // Fehlerbehaftete Fliese kennzeichnen
          if (errors != null) {
            errors[i] = false;
          }

          // Ohne Protokoll sofort abbrechen
          if (path == null) {
            return false;
          }

          // Fehlermeldung erstellen
          String message = MessageFormat.format(bundle
              .resolveMessage("Parquet.invalid_alignment"), new Object[] { //$NON-NLS-1$
              formatter.describe(pattern), Integer.toString(s.number) });

          // Meldung ausgeben
          if (s.number != -1) {
            path.logWarning(message);
          }
        }
      }
    }

    // Rueckgabewert zurueckgeben
    return ret;
  }

  /**
   * Vergleicht Fliesen.
   * 
   * @param item1 Zu pruefende Fliese
   * @param item2 Zweite Fliese
   * @return true, wenn die Fliesen identisch sind oder in den verglichenen
   *         Werten uebereinstimmen
   */
  public final boolean sameShape(InstallableItem item1, InstallableItem item2) {
    // Wahrheitsgehalt zurueckgeben: Identisch
    if (item1 == item2)
      return true;

    // Wahrheitsgehalt zurueckgeben: Geometrisch identisch
    if (item1.getWidth() == item2.getWidth()
        && item1.getPrice() == item2.getPrice()
        && item1.getRowCount() == item2.getRowCount()
        && item1.getColumnCount() == item2.getColumnCount())
      return true;

    // Wahrheitsgehalt zurueckgeben: Nicht identisch
    return false;
  }

  /**
   * Prueft eine verlegte Fliese auf Fehler.
   * 
   * @param m Muster
   * @param number Laufende Nummer des Musterfeldes
   * @param field Musterfeld
   * @param item Verlegte Fliese
   * @param s Statuszustand des Feldes
   * @param path Protokollausgabe
   * @param bundle Ressourcen
   * @return Wahrheitsgehalt: Fliese entspricht den Vorgaben des Feldes
   */
  public final boolean validateItem(LayoutTemplate m, int number,
      TilePiece field, InstallableItem item, ItemState s, LogSink path,
      MessageResources bundle) {
    // Unabhaengigen Rueckgabewert bestimmen
    boolean ret = true;

    // Einsatz-Optionen der Fliese abfragen
    PenSettings settings = field.settings;

    // Ist Einsatz als Uebergang erlaubt?
    if (item.getColumnCount() == 0) {
      // Ist Einsatz als Uebergang erlaubt?
      if (!settings.isItemFormSupported(0)) {
        // Pruefen auf Meldungsausgabe
        if (path == null) {
          // Without a sink, validateItem returns at the first failed check, so the later checks
          // and the updates to s.aligned and s.alignment are skipped.
          return false;
        }

        // Warnung ausgeben:
        path
            .logWarning(MessageFormat
                .format(
                    bundle.resolveMessage("Parquet.invalid_item_form"), new Object[] { formatter.describe(m), Integer.toString(number) })); //$NON-NLS-1$

        // Fehlerunabhaengigen Rueckgabewert bestimmen
        ret = false;
      }
    } else {
      // Mit erlaubter Matte unvereinbar?
      if (item.getColumnCount() == 1)
      // Ist Einsatz im Mat-Modus erlaubt?
      {
        // Ist Einsatz als Uebergang erlaubt?
        if (!settings.isItemFormSupported(1)) {
          // Pruefen auf Meldungsausgabe
          if (path == null) {
            // Column counts other than 0 and 1 are not checked against the allowed forms.
            return false;
          }

          // Warnung ausgeben:
          path
              .logWarning(MessageFormat
                  .format(
                      bundle.resolveMessage("Parquet.invalid_item_form_mat"), new Object[] { formatter.describe(m), Integer.toString(number) })); //$NON-NLS-1$

          // Fehlerunabhaengigen Rueckgabewert bestimmen
          ret = false;
        }
      }
    }

    // Ausrichtung der Fliese pruefen
    if (item instanceof AlignedItem) {
      // Nebenraumlinienausrichtung ermitteln
      String alignment = (String) ((ProductItem) item.getData())
          .getProperty("alignment");

      // Items without an alignment property pass. Strings other than the four known values also
      // pass, and only "Ohne" clears s.aligned.
      if (alignment != null) {
        // Pruefvariable fuer passende Ausrichtung
        boolean ok = true;

        // Ausrichtung ohne Heringsmuster pruefen
        if (alignment.equals("Ohne")) {
          // Keine Ausrichtung
          s.aligned = false;

          // Entspricht Ausrichtung nicht den Vorgaben?
          if (!settings.flags[0])
            // Status auf Fehler setzen
            ok = false;
        } else
        // Ausrichtung beidseitig pruefen
        if (alignment.equals("LinksRechts")) {
          // Entspricht Ausrichtung nicht den Vorgaben?
          if (!settings.flags[3])
            // Status auf Fehler setzen
            ok = false;
        } else
        // Ausrichtung rechts bzw. links pruefen
        if (alignment.equals("Links") || alignment.equals("Rechts")) {
          // Kann Ausrichtung rechts bzw. links verwendet werden?
          if (settings.flags[1]) {
            // Aktuelle Nebenraumlinienausrichtung setzen
            s.alignment = alignment;
          }

          // Kann Ausrichtung links bzw. rechts verwendet werden?
          else if (settings.flags[2]) {
            // Gespiegelte Ausrichtung setzen
            if (alignment.equals("Links")) {
              // If only the mirrored side is supported, the mirrored side is stored, so the
              // consistency check compares the side actually laid: "Links" becomes "Rechts".
              // "LinksRechts" stores nothing.
              s.alignment = "Rechts";
            } else {
              s.alignment = "Links";
            }
          } else {
            // Status auf Fehler setzen
            ok = false;
          }
        }

        // Keine passende Ausrichtung gefunden
        if (!ok) {
          // Pruefen auf Meldungsausgabe
          if (path == null) {
            return false;
          }

          // Warnung ausgeben:
          path
              .logWarning(MessageFormat
                  .format(
                      bundle.resolveMessage("Parquet.invalid_item_alignment"), new Object[] { formatter.describe(m), Integer.toString(number) })); //$NON-NLS-1$ //$NON-NLS-2$

          // Fehlerunabhaengigen Rueckgabewert bestimmen
          ret = false;
        }
      }
    }

    // Price and width serve as the two lengths for the whole-number and aspect checks below.
    double price = item.getPrice();

    double width = item.getWidth();

    // tmp holds the distance from the nearest whole multiple; price != 0.0 guards the division.
    // Example: width 1.3, price 0.4 gives 3.25, rounded to 3, so 1.2 - 1.3 = -0.1 and the check
    // fails. Width 1.2 gives a distance of 0 and passes.
    double tmp;

    // Ganzzahliges Verhaeltnis gefordert?
    if (settings.wholeNumberedSize == true && price != 0.0) {

      // Ganze Fliesenzahl pruefen
      if ((Math
          .abs((tmp = (Math.round(width / price)) * price - width)) > 0.0001)) {
        // Pruefen auf Meldungsausgabe
        if (path == null) {
          return false;
        }

        // Warnung ausgeben:
        path
            .logWarning(MessageFormat
                .format(
                    bundle
                        .resolveMessage("Parquet.invalid_item_no_whole_numbered_size"), new Object[] { formatter.describe(m), Integer.toString(number) })); //$NON-NLS-1$ //$NON-NLS-2$

        // Fehlerunabhaengigen Rueckgabewert bestimmen
        ret = false;
      }
    }

    // Muss das Seitenverhaeltnis stimmen
    if (settings.keepAspectRatio == true
    // Seitenverhaeltnis gleich der idealen Fliese?
    && (Math.abs(settings.width / settings.length - price / width)) > 0.0001) {
      // Pruefen auf Meldungsausgabe
      if (path == null) {
        // Example: ratioHeight 1 and ratioWidth 4 give 0.25, and price 0.2 with width 0.8 also
        // gives 0.25, so the check passes. The tolerance is 0.0001.
        return false;
      }

      // Warnung ausgeben:
      path
          .logWarning(MessageFormat.format(
              bundle.resolveMessage("Parquet.invalid_item_aspect_ratio"), new Object[] { formatter.describe(m), Integer.toString(number) })); //$NON-NLS-1$ //$NON-NLS-2$

      // Fehlerunabhaengigen Rueckgabewert bestimmen
      ret = false;
    }

    // Sind veraenderliche Laengen in Verwendung?
    if (item.getHeight() != width || item.getDepth() != width) {
      // Sind veraenderliche Laengen erlaubt?
      if (settings.variableLength != true) {
        // Pruefen auf Meldungsausgabe
        if (path == null) {
          // Height or depth differing from width, compared exactly, counts as a variable length.
          return false;
        }

        // Warnung ausgeben:
        path
            .logWarning(MessageFormat
                .format(
                    bundle
                        .resolveMessage("Parquet.invalid_item_variable_length"), new Object[] { formatter.describe(m), Integer.toString(number) })); //$NON-NLS-1$

        // Fehlerunabhaengigen Rueckgabewert bestimmen
        ret = false;
      }
    }

    // Ist Groessenbedingung des Feldes erfuellt?
    if (!field.sizeConditionMet()) {
      // Pruefen auf Meldungsausgabe
      if (path == null) {
        // The size condition is checked last, so without a sink any earlier failure hides it.
        return false;
      }

      // Warnung ausgeben:
      path
          .logWarning(MessageFormat
              .format(
                  bundle.resolveMessage("Parquet.invalid_item_size_condition"), new Object[] { formatter.describe(m), Integer.toString(number) })); //$NON-NLS-1$ //$NON-NLS-2$

      // Fehlerunabhaengigen Rueckgabewert bestimmen
      ret = false;
    }

    // Rueckgabewert zurueckgeben
    return ret;
  }

  /**
   * Prueft eine Fliesen-Anordnung ohne Meldungsausgabe.
   * 
   * @param m
   *          Fliesen-Anordnung
   * @param errorOnFirst
   *          true: nur die Felder einzeln pruefen
   * @param errorMask
   *          Fehlermaske der Felder
   * @return Wahrheitswert: Anordnung ist gueltig
   */
  public final boolean checkPattern(ItemBinding m, boolean errorOnFirst,
      boolean[] errorMask) {
    // Unabhaengigen Rueckgabewert bestimmen
    boolean ret = false;

    // Quellmuster uebernehmen
    LayoutTemplate pattern = null;

    // Abzufragende Muster uebernehmen
    if ((pattern = m.model) == null) {
      // Rueckgabewert zurueckgeben
      return ret;
    }

    // Unzulaessige Musterfehler abtragen
    if (!pattern.checkConditions(null)) {
      // Rueckgabewert zurueckgeben
      return ret;
    }

    // Felder gegen Fehlerliste pruefen
    return validateItems(m, -1, errorOnFirst, null, null, errorMask);
  }

  /**
   * Pruefstatus eines Musterfeldes.
   */
  private static final class ItemState {

    /**
     * -1 means the field shares its index with an earlier field; it is not numbered and stays
     * silent.
     */
    public int number = -1;

    /**
     * null means no one-sided alignment was recorded; otherwise "Links" or "Rechts" after
     * mirroring.
     */
    public String alignment = null;

    /**
     * Only the alignment "Ohne" sets this to false; every other field keeps true.
     */
    public boolean aligned = true;

  }
}

package esign;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.util.Log;
import com.belretra.x3d.X3DBrowser;

import java.awt.Color;

/**
 * Erzeugt einen Fischgr\u00e4tverband.
 */
public final class HerringbonePattern extends BasePatternItem {

  /** Anzahl der Reihen je Verbandseinheit */
  private int rows = 1;

  /**
   * Erzeugt einen neuen Verband.
   * 
   * @param mode Anzahl der Reihen
   * @param shape 3D-Browser
   * @param item Fliese
   */
  public HerringbonePattern(int mode, X3DBrowser shape, InstallableItem item) {
    // Konstruktoren der Basiklasse aufrufen
    super(shape, item);
    
    // Farbe anlegen (wird nicht verwendet)
    Color color = new Color(1, 1, 1);
    
    // Reihenzahl uebernehmen
    this.rows = mode;
    
    tiled = true;
  }

  /**
   * Verlegt das Fischgr&auml;t-Muster.
   */
  @Override
  public final Transform generate(PropertySink sink) {
    // Musternamen setzen
    title = "Fischgr\u00e4t";

    // Rand fuer Spina-Verbaende abtragen
    double l = -cellSize[0] / Math.sqrt(2.0) / 2.0 * rows;

    // Rand fuer Fischgraet-Verbaende abtragen
    Double gap = null;

    // Einreihiger Verband?
    if (rows == 1) {
      // Rand vorhanden
      gap = new Double(-spacing[0] / Math.sqrt(2.0));
    }

    // Zu platzierenden Punkt der Fliese uebernehmen (Ohne Zwischenabstand)
    placeAt(new Vector2d(l, 0), false, gap);

    // Notwendige Drehungen durchfuehren
    setRotation(angle + ((float) Math.PI / 4 * 3));

    turn(-angle);

    // Startpunkt uebernehmen
    Vector2d start = new Vector2d(this.start.x, this.start.y);

    // Startpunkt vor die Begrenzung zuruecksetzen
    int f1 = 0;
    int f2 = 0;

    // Moves the start back by whole units on both axes until it lies before the lower bounds.
    // Example: line 0.5, start.x - minX = 1.2 gives f1 = 3 and start.y - minY = 0.3 gives f2 =
    // 1. f3 = 3 moves both axes by 1.5.
    double line = cellSize[0] * (double) rows;
    if (this.start.x > bounds.minX)
      f1 = (int) (((float) (this.start.x - bounds.minX)) / line) + 1;
    if (this.start.y > bounds.minY)
      f2 = (int) (((float) (this.start.y - bounds.minY)) / line) + 1;
    // The same factor for x and y keeps the start on the diagonal through the start point.
    int f3 = (f1 > f2) ? f1 : f2;
    start.x = start.x - (f3 * line);
    start.y = start.y - (f3 * line);

    // Anzahl der Reihen abschaetzen
    int count1 = (int) ((bounds.maxX - start.x) / spacing[0]);
    int count2 = (int) ((bounds.maxY - start.y) / spacing[0]);
    // This row estimate only sizes the progress entry; the loops below decide the real extent.
    int count = count1 + count2 + 1;

    if (sink != null)
      sink.setEntry("", count);

    // Reihen nach rechts hinten verlegen
    int f4 = 0;
    while (start.x + (f4 * spacing[0]) < bounds.maxX) {
      // Startpunkt der Reihe uebernehmen
      float l1 = ((float) (start.x + (f4 * spacing[0])));

      float l2 = ((float) (start.y - (f4 * spacing[0])));

      // Debugging
      if (Log.isEnabled(8L)) {

        Log.log(8L,
            "----------------------------");
        Log.log(8L, "------ Reihe nach rechts hinten: "
            + f4 + " --------");
        Log.log(8L,
            "----------------------------");

      }

      // Reihe komplett besetzen
      while (l1 <= bounds.maxX && l2 <= bounds.maxY) {

        // Each unit lays rows bricks in one orientation and rows in the other, offset by rows *
        // cellSize.
        for (int i = 0; i < rows; i++) {

          placeBar(l1, l2 + (i * cellSize[0]), false, 0, 2);

          placeBar(l1 + (i * cellSize[0]), l2 + (rows * cellSize[0]), true,
              1, 2);

        }

        // Muster um eine Einheit nach vorn verrueckt
        l1 += (rows * cellSize[0]);
        // A unit advances diagonally by rows * cellSize on both axes until it passes the upper
        // bounds.
        l2 += (rows * cellSize[0]);

      }

      f4++;

      // One progress step per row.
      if (sink != null) {
        // Reihe vermerken
        sink.setCount(1);
      }

    }

    // Reihen nach links vorne verlegen
    int f5 = 1;
    // f5 starts at 1 because row 0 is already laid by the first loop.
    while (start.y + (f5 * spacing[0]) < bounds.maxY) {
      // Startpunkt der Reihe uebernehmen
      float l1 = ((float) (start.x - (f5 * spacing[0])));

      float l2 = ((float) (start.y + (f5 * spacing[0])));

      // Debugging
      if (Log.isEnabled(8L)) {
        Log.log(8L,
            "----------------------------");

        Log.log(8L, "------ Reihe nach links vorne: "
            + f5 + " --------");

        Log.log(8L,
            "----------------------------");

      }

      // Reihe komplett besetzen
      while (bounds.maxX >= l1 && bounds.maxY >= l2)
      {

        for (int i = 0; i < rows; i++) {

          placeBar(l1, l2 + (i * cellSize[0]), false, 0, 2);

          placeBar(l1 + (i * cellSize[0]), l2 + (rows * cellSize[0]), true,
              1, 2);

        }

        // Muster um eine Einheit nach vorn verrueckt
        l1 += rows * cellSize[0];
        l2 += rows * cellSize[0];

      }

      f5++;

      if (sink != null) {
        // Reihe vermerken
        sink.setCount(1);
      }
    }

    // Fortschrittsbalken freigeben
    if (sink != null)
      sink.reset();

    // Platzierungsgroesse bestimmen
    Transform context = buildTransform(angle);

    // Aktuellen Drehwert erneut anwenden
    setRotation(this.angle);

    // Verlegungsgroesse zurueckgeben
    return context;
  }

  /**
   * Setzt den Drehwinkel und die zugehoerige Transformation um die Y-Achse.
   * 
   * @param angle Drehwinkel
   */
  private void setRotation(double angle) {
    // Rotationswerkzeug initialisieren
    this.angle = angle;

    // Rotation about the Y axis; the fourth component carries the angle.
    transform = Matrix4x4.fromRotation(new Vector4f(0, 1, 0,
        (float) (this.angle)));
  }
}

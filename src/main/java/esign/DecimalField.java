package esign;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;
import com.belretra.util.Utilities;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.util.Vector;

import javax.swing.JTextField;

/**
 * Ein JTextField welches keine beliebigen String-Werte sondern nur Dezimalzahlen
 * annimmt.
 */
public final class DecimalField
    extends JTextField
    implements FocusListener, KeyListener
{
  /**
   * Text is kept with this separator and turned into '.' before parsing. The constructor replaces
   * this default with the separator from ApplicationConfig.
   */
  private char decimalSeparator = '.';
  /**
   * -1 allows any number of fraction digits, 0 forbids the separator, and a positive count limits
   * the digits after it.
   */
  private int decimalPlaces = -1;
  /**
   * The default range is plus or minus 9999999999999.0; checkRange reports values outside it as
   * state 1.
   */
  private double minValue = -9999999999999.0;
  private double maxValue = 9999999999999.0;

  /**
   * Last accepted value. It changes only when the text parses and lies in range, or through
   * setValue.
   */
  public double value;

  /**
   * Own listener list, created on the first add. Listeners run in the order added, and one added
   * twice runs twice.
   */
  private Vector actionListeners;

  /**
   * der Betrag um den beim Drücken der Auf/Ab-Tasten der Wert geändert wird.
   * Bei 0 wird diese Tastaturunterstützte Funktion nicht verwendet.
   */
  public double step = 0.0;
  /**
   * Wenn dieses Field den Wert nicht bei jeder Zeicheneingabe übernehmen soll,
   * kann das ständige feuern des ValueChanged-Events bei jeder Zeicheneingabe
   * mit diesem Flag deaktiviert werden.
   */
  public boolean updateOnType = true;

  /**
   * Wenn dieser Flag gesetzt wird, wird beim Verlust des Focus dieser Komponente
   * der Wert des Controls übernommen.
   */
  public boolean commitOnFocusLost = false;

  public DecimalField(int length)
  {
    super(length);
    decimalSeparator = ApplicationConfig.
        getDecimalFormatSymbols().getDecimalSeparator();

    // This goes through the filtering setText, so value becomes 0. No listener is registered yet,
    // so nobody sees that event.
    this.setText("0");
    this.addKeyListener(this);
    this.addFocusListener(this);
  }

  /**
   * The text is rewritten only when the value differs. super.setText bypasses filtering and
   * events, so setValue never fires an ActionEvent and does not check the range.
   */
  public final void setValue(double val)
  {
    if (value != val)
    {
      value = val;
      super.setText(Utilities.formatDecimal(value, decimalSeparator,
          decimalPlaces));
    }
  }

  /**
   * The text shows the digits of val.toString(), so the scale decides it: 2.50 appears as "2,50"
   * with ',' as separator. A BigDecimal equal to the current double leaves the text as it is, even
   * if its scale differs.
   */
  public final void setValue(BigDecimal val)
  {
    if (value != val.doubleValue())
    {
      value = val.doubleValue();
      super.setText(val.toString().replace('.', decimalSeparator));
    }
  }

  /**
   * Methode zum Hinzufügen eines ActionListeners.
   *
   * @param l the ActionListener to be added
   */
  @Override
  public final void addActionListener(ActionListener l)
  {
    if (actionListeners == null)
    {
      actionListeners = new Vector();
    }
    actionListeners.addElement(l);
  }

  /**
   * Methode zum Enfernen eines ActionListeners.
   *
   * @param l the ActionListener to be removed
   */
  @Override
  public final void removeActionListener(ActionListener l)
  {
    if (actionListeners == null)
    {
      return;
    }
    // Removes only the first registration of l; removing a listener that was never added changes
    // nothing.
    actionListeners.remove(l);
  }

  private void fireActionEvent(ActionEvent e)
  {
    if (actionListeners != null)
    {
      ActionListener listener;
      for (int i = 0; i < actionListeners.size(); i++)
      {
        listener = (ActionListener)actionListeners.elementAt(i);
        listener.actionPerformed(e);
      }
    }
  }

  @Override
  public final void setText(String text)
  {
    // Truncation is skipped when the separator is the first character, so ".12345" reaches the
    // check unchanged.
    if (decimalPlaces >= 0 && text.indexOf(decimalSeparator) > 0)
    {
      text = Utilities.truncateAfterLast(text, decimalSeparator,
          decimalPlaces);
    }

    // Rejected text, including "", is dropped silently; text and value stay as they were.
    if (isAcceptedText(text))
    {
      super.setText(text);
      // Passes true, so value is taken and an event fires even when updateOnType is false.
      updateState(true);
    }
  }

  private void updateState(boolean isComplete)
  {
    String val = getText().replace(decimalSeparator, '.');
    // 0 means valid, -1 unparsable and 1 out of range; "1-2" gives -1.
    int state = checkRange(val);

    if (updateOnType || isComplete)
    {
      // nur wenn die Wertänderung direkt beim Eintippen übernommen werden soll,
      // oder man die Zeicheneingabe beendet hat, den Wert setzen
      if (state == 0)
      {
        value = Double.parseDouble(val);
      }

      // An invalid state still fires an event, with command "Invalid Value", and value keeps its
      // last accepted number.
      fireValueChanged(state == 0);
    }
    else
    { // ansonsten nur den validstate anpassen
      setValidState(state == 0);
    }
  }

  /**
   * Both events use ACTION_FIRST as id; listeners tell success from failure only by the command
   * string.
   */
  private void fireValueChanged(boolean state)
  {
    setValidState(state);
    if (state)
    {
      fireActionEvent(new ActionEvent(this, ActionEvent.ACTION_FIRST,
          "New Value"));
    }
    else
    {
      fireActionEvent(new ActionEvent(this, ActionEvent.ACTION_FIRST,
          "Invalid Value"));
    }
  }

  /**
   * Diese Methode setzt den Eingabefeldstatus auf weiss bei wahr, bei falsch
   * auf rot.
   *
   * @param status boolean
   */
  public final void setValidState(boolean status)
  {
    if (status)
    {
      this.setBackground(Color.white);
    }
    else
    {
      // Light red marks text that does not parse or lies out of range.
      this.setBackground(new Color(0xFF, 0x64, 0x64));
    }
  }

  public final void setDecimalPlaces(int l)
  {
    // Every negative count is stored as -1, meaning no limit.
    if (l >= 0)
    {
      decimalPlaces = l;
    }
    else
    {
      decimalPlaces = -1;
    }
  }

  /**
   * setzt den groessten zulässigen Wert des Feldes fest
   *
   * @param d double
   */
  public final void setMaximum(double d)
  {
    // Equal bounds are allowed, and the current value is not rechecked. To move the range above
    // the current maximum, set the maximum first: going from [0,10] to [20,30], setMinimum(20)
    // throws because 20 > 10.
    if (d >= minValue)
    {
      maxValue = d;
    }
    else
    {
      throw new RuntimeException("Max value must be greater then min value!");
    }
  }

  /**
   * setzt den kleinsten zulässigen Wert des Feldes fest
   *
   * @param d double
   */
  public final void setMinimum(double d)
  {
    // Mirror rule: to move the range below the current minimum, call setMinimum first.
    if (d <= maxValue)
    {
      minValue = d;
    }
    else
    {
      throw new RuntimeException("Min value must be smaller then max value!");
    }
  }

  /**
   * Valid text becomes the value; otherwise the last value is shown again. The background ends
   * white in every case.
   */
  public final void commitValue()
  {
    String val = getText().replace(decimalSeparator, '.');
    int state;
    double newValue;

    if ( (state = checkRange(val)) == 0)
    { // wenn es sich um eine gültige Eingabe handelt, neuen wert setzen
      newValue = Double.parseDouble(val);

      // An unchanged value fires no event and only resets the color.
      if (value != newValue)
      { // wenn sich der Wert geändert hat, neuen Wert setzen und Event feuern
        value = newValue;
        fireValueChanged(true);
      }
      else
      {
        setValidState(true);
      }
    }
    else
    { // ansonsten alten Wert wiederherstellen (value wird verändert, damit
      // setValue den Text neu setzt)
      double hilfe = value;
      value -= 1.0;
      setValue(hilfe);
      setValidState(true);
    }
  }

  /**
   * directly after the Event was fired the following method will be performed in
   * order to check of this event should be consumed.
   */
  public final void keyPressed(KeyEvent ke)
  {
    // The key is tested against the text it would produce at the caret. Selected text is not
    // removed in this preview, which is why isAcceptedText skips the fraction-length check while a
    // selection exists.
    char charKey = ke.getKeyChar();
    int keyCode = ke.getKeyCode();
    int pos = this.getCaretPosition();
    String s = this.getText();

    if (isAcceptedChar(charKey))
    { // wenn das gedrückte Zeichen erlaubt ist
      // und der resultierende Text nicht akzeptiert wird, wird die Eingabe ignoriert
      if (!isAcceptedText(s.substring(0, pos) + String.valueOf(charKey) +
                          s.substring(pos)))
      {
        ke.consume();
        return;
      }
    }
    else
    { // sonstige abfragen für sonderfunktionen der Tastatur
      if (keyCode == KeyEvent.VK_UP)
      { // wenn es sich um ein Auf/Ab-Event handelt, wird step hinzugefügt/abgezogen
        // Up and Down change value and text without a range check and fire no event here;
        // keyReleased then commits and fires. With step 0 nothing changes, but the key is still
        // consumed.
        setValue(value + step);
        ke.consume();
        return;
      }
      else if (keyCode == KeyEvent.VK_DOWN)
      {
        setValue(value - step);
        ke.consume();
        return;
      }
      else
      { // wenn es sich nicht um Hilfs-Tasten für die Korrektur der Eingabe handelt, wird die Eingabe ignoriert
        // Only editing and caret keys pass. Enter is consumed here, yet its release still commits
        // in keyReleased.
        if (keyCode != KeyEvent.VK_DELETE &&
            keyCode != KeyEvent.VK_BACK_SPACE &&
            keyCode != KeyEvent.VK_TAB && keyCode != KeyEvent.VK_HOME &&
            keyCode != KeyEvent.VK_END && keyCode != KeyEvent.VK_LEFT)
        {
          if (keyCode != KeyEvent.VK_RIGHT)
          {
            ke.consume();
          }
        }
      }
    }
  }

  /**
   * prüft ob ein Zeichen erlaubter Bestandteil eines Dezimalwertes ist
   *
   * @param c char
   * @return boolean
   */
  private boolean isAcceptedChar(char c)
  {
    // Signs are accepted at any position here. isAcceptedText checks only the first character, so
    // "1-2" passes and later fails parsing.
    if ( // Zeichen ist +
        c == '+' ||
        // Zeichen ist -
        c == '-' ||
        // Zeichen ist eine Ziffer
        Character.isDigit(c) ||
        // Zeichen ist ein Dezimaltrenner
        c == decimalSeparator)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  //checks if the given String is a Valid Decimal String
  private boolean isAcceptedText(String val)
  {
    // Accepted text is non-empty, starts with a sign or digit, holds only accepted characters and
    // at most one separator (none when decimalPlaces is 0). A lone "+" or "-" passes here but
    // fails parsing, so the field turns red.
    char buffer;
    int numberCount = 0;

    if (val == null || val.length() == 0)
    { // Wenn der text garnicht existiert oder keine zeichen enthält wird er nicht angenommen
      Log.log(8L, "text zu kurz");
      return false;
    }
    else if ( (buffer = val.charAt(0)) != '+' && buffer != '-' &&
             !Character.isDigit(buffer))
    { // wenn das erste zeichen des textes kein +, - oder keine ziffer ist, wird er nicht angenommen
      Log.log(8L, "text hat kein +,- oder ziffer am anfang");
      return false;
    }
    else
    {
      for (int i = 0; i < val.length(); i++)
      { // wenn der text ein zeichen enthält das nicht in der Whiteliste ist wird er nicht angenommen
        if (!isAcceptedChar(val.charAt(i)))
        {
          Log.log(8L, "ungültiges zeichen");
          return false;
        }

        if (val.charAt(i) == decimalSeparator)
        {
          numberCount++;
        }
      }

      if (decimalPlaces == 0 && numberCount != 0)
      { // wenn keine Nachkommastellen erlaubt sind, findet sich aber ein Komma, wird er nicht akzeptiert
        Log.log(8L, "text hat ein komma");
        return false;
      }
      else if (decimalPlaces != 0 && numberCount > 1)
      { // wenn die Anzahl der Kommas grosser Eins ist wird val nicht akzeptiert
        Log.log(8L, "text hat mehr als ein komma");
        return false;
      }
      else
      { // es sind nur Zeichen aus der Whiteliste vorhanden und entweder ist
        // keines oder nur ein Komma vorhanden
        int pos = val.indexOf(decimalSeparator);

        // wenn decimalPlaces nicht -1 (d.h. alle erlaubt) ist
        // und ein Komma im Text existiert
        if (decimalPlaces >= 0 && pos >= 0)
        { // kommastellen auf zu viele stellen prüfen
          // Counts the digits after the separator: "12.345" gives pos 2 and v = 6 - 2 - 1 = 3, too
          // many when decimalPlaces is 2.
          int v = val.length() - pos - 1;
          // prüft ob nach dem Komma zu viele Ziffern vorhanden sind,
          // sofern keine Selektion vorhanden ist
          if (v > decimalPlaces &&
              (this.getSelectionEnd() - this.getSelectionStart() == 0))
          { // wenn Anzahl > decimalPlaces, wird er nicht akzeptiert
            Log.log(8L, "zuviele nachkommastellen");
            return false;
          }
        }

        // es sind nur Zeichen aus der Whiteliste vorhanden, höchstens ein
        // Komma und die Zahl hat höchstens decimalPlaces Nachkommastellen
        return true;
      }
    }
  }

  private int checkRange(String s)
  {
    double d = 0;

    try
    {
      // The input must already use '.'; callers replace the field's separator first.
      d = Double.parseDouble(s);
    }
    catch (NumberFormatException nfe)
    {
      return -1; // Ungültiger Wert
    }
    if (d < minValue || d > maxValue)
    {
      return 1; // Außerhalb des gültigen Bereichs
    }
    return 0; // gültiger Wert
  }

  /**
   * diese Funktion stellt, wenn der Wert des Feldes ungültig ist, das Feld rot hinterlegt dar
   *
   * @param ke KeyEvent
   */
  public final void keyReleased(KeyEvent ke)
  {
    boolean isComplete=false;
    int keyCode;
    // Every key release reevaluates the text. Only Up, Down and Enter count as completed input, so
    // with updateOnType false other keys only recolor the field.
    if ( ( (keyCode = ke.getKeyCode()) == KeyEvent.VK_UP) ||
        (keyCode == KeyEvent.VK_DOWN) || (keyCode == KeyEvent.VK_ENTER))
    {
      isComplete=true;
    }
    updateState(isComplete);

  }

  public final void keyTyped(KeyEvent ke)
  {
    char charKey = ke.getKeyChar();

    int pos = this.getCaretPosition();
    String s = this.getText();
    // Same caret preview as in keyPressed. Any other typed character except backspace
    // (VK_BACK_SPACE equals '\b') is consumed.
    if (isAcceptedChar(charKey))
    { // wenn das gedrückte Zeichen erlaubt ist
      // und der resultierende Text nicht akzeptiert wird, wird die Eingabe ignoriert
      if (!isAcceptedText(s.substring(0, pos) + String.valueOf(charKey) +
                          s.substring(pos)))
      {
        ke.consume();
        return;
      }
    }
    else if (ke.getKeyChar() != KeyEvent.VK_BACK_SPACE)
    {
      ke.consume();
    }
  }

  public final void focusGained(FocusEvent e)
  {
  }

  public final void focusLost(FocusEvent e)
  {
    // Without this flag, leaving the field keeps the typed text uncommitted.
    if (commitOnFocusLost)
    {
      commitValue();
    }
  }
}

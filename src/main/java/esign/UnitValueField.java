/*
 * Swing text field for a number followed by a unit symbol, backed by a UnitValue that it edits in
 * place. keyPressed builds the text that would result from each key and passes it to
 * validateInput. validateInput parses the text, updates the value and returns a code; keys it
 * rejects are consumed both there and in keyTyped. Up and down arrows step the value by diffValue
 * within the min and max limits. keyReleased rewrites the text from the value when a reformat is
 * pending, and endEditing does the same on demand or on focus loss. Listeners receive "New Value"
 * or "Invalid Value" action events.
 */
package esign;

import com.belretra.unit.UnitValue;
import com.belretra.util.ApplicationConfig;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.util.Vector;

import javax.swing.JTextField;

public class UnitValueField extends JTextField implements KeyListener, FocusListener{

   /**
    * Decimal separator from the application's locale settings. It is accepted when typing and
    * written in place of '.' by format.
    */
   private char decimalSeparator;
   /**
    * The decimal places of the current unit symbol in its unit set (UnitSet.valueOf), compared
    * with the BigDecimal scale, so it caps how many decimal places are accepted; -1 sets no cap.
    */
   private int unitIndex = -1;
   /**
    * Separate listener list used by fireActionEvent, created on first add; the overridden add and
    * remove methods manage it.
    */
   private Vector actionListeners;
   /**
    * When true, each accepted keystroke fires a validity event and recolours the field.
    */
   private boolean actionEventPolicy = true;
   /**
    * When true, losing focus runs endEditing.
    */
   private boolean focusLostPolicy = false;

   /**
    * Stored by reference in setValue, so typed edits and arrow steps change the caller's UnitValue
    * directly. Key handling dereferences it, so setValue must be called before the user types.
    */
   private UnitValue value = null;
   /**
    * Unit symbol currently shown after the number; validateInput compares typed units against it.
    */
   private String valueText;

   private UnitValue minValue = null;
   private UnitValue maxValue = null;
   private UnitValue diffValue = null;

   /**
    * Set when the text should be rebuilt from value on the next key release, for example after an
    * arrow step or a unit change.
    */
   private boolean reformatPending = false;

   /**
    * Set when keyPressed rejects a character, so that the matching key-typed event is consumed too.
    */
   private boolean keyRejected = false;

   /**
    * Creates a new UnitValueField object by size
    * @param size
    */
   public UnitValueField(int size){

      super(size);

      DecimalFormatSymbols symbols = ApplicationConfig.getDecimalFormatSymbols();
      this.decimalSeparator = symbols.getDecimalSeparator();

      // Only the text is set here; value stays null until setValue is called.
      this.setText("0");
      this.addKeyListener(this);
      this.addFocusListener(this);

   }

   public boolean getActionEventPolicy(){ return this.actionEventPolicy; }
   public void setActionEventPolicy(boolean policy){ this.actionEventPolicy = policy; }

   public boolean getFocusLostPolicy(){ return this.focusLostPolicy; }
   public void setFocusLostPolicy(boolean policy){ this.focusLostPolicy = policy; }

   public UnitValue getValue(){ return this.value; }
   public void setValue(UnitValue uv){

      this.value = uv;
      this.valueText = new String(uv.unitSymbol);
      // Decimal-place cap for the new unit, checked against the BigDecimal scale by validateInput.
      this.unitIndex = uv.unit.valueOf(valueText);

      String text;
      // The text is replaced only when it differs, which avoids needless document changes.
      if( !(text = this.format(this.value) ).equals( this.getText() ) )
         this.setText(text);

   }

   /**
    * Adds an action listener - notified when a new or an invalid value is entered
    */
   @Override
   public void addActionListener(ActionListener listener){

      if(this.actionListeners == null)
         this.actionListeners = new Vector();

      // Duplicates are not checked, so a listener added twice is notified twice.
      this.actionListeners.addElement(listener);

   }

   /**
    * Removes the specified action listener
    */
   @Override
   public void removeActionListener(ActionListener listener){

      if(this.actionListeners == null) return;
      this.actionListeners.removeElement(listener);

   }

   private void fireActionEvent(ActionEvent e){
      if(this.actionListeners == null) return;
      ActionListener listener;
      for(int a = 0; a < this.actionListeners.size(); a++){
         listener = (ActionListener)this.actionListeners.elementAt(a);
         listener.actionPerformed(e);
      }
   }

   private void applyValidity(boolean valid){

      this.setFieldColor( valid );
      if(valid)
         this.fireActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "New Value") );
      else
         this.fireActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Invalid Value") );

   }

   /**
    * Changes the background color to correspond to the state of validity
    * @param valid true if this component contains a valid value
    */
   public void setFieldColor(boolean valid){
      // White marks a valid value, light red an invalid one.
      if(valid)
         this.setBackground(Color.white);
      else
         this.setBackground(new Color(255,100,100));
   }

   public UnitValue getMinValue(){ return this.minValue; }
   public void setMinValue(UnitValue min){

      // Equal min and max values are allowed; only a max smaller than the new min is refused.
      if(this.maxValue != null && this.maxValue.compareValue(min) < 0)
         throw new RuntimeException("Min value must be smaller then max value!");

      this.minValue = min;

   }

   public UnitValue getMaxValue(){ return this.maxValue; }
   public void setMaxValue(UnitValue max){

      if(this.minValue != null && this.minValue.compareValue(max) > 0)
         throw new RuntimeException("Max value must be greater then min value!");

      this.maxValue = max;

   }

   public UnitValue getDiffValue(){ return this.diffValue; }
   public void setDiffValue(UnitValue diff){ this.diffValue = diff; }

   /**
    * On a valid entry, the text is normalised and "New Value" is fired. On an invalid entry, the
    * text reverts to the last accepted value, the colour is reset to white and no event is fired.
    */
   public void endEditing(){

      // get the current contents as a String
      String text = this.getText();

      // determine validity
      int validity = this.validateInput( text );
      if(validity == 0){  // if the value is valid
         String formatted;
         if( !(formatted = this.format( this.value ) ).equals (text) )
            this.setText(formatted);
         this.applyValidity(true);
      }
      else{  // the value is invalid
         String formatted;
         if( !(formatted = this.format( this.value ) ).equals(text) ){
            // The caret is kept where it was, clamped so it cannot pass the end of the shorter
            // replacement text.
            int dot = this.getCaretPosition();
            this.setText(formatted);
            if(dot > formatted.length()) dot = formatted.length();
            this.setCaretPosition(dot);
         }
         this.reformatPending = false;
         this.setFieldColor(true);
      }

   }

   /**
    * Invoked when a key has been pressed.
    */
   public void keyPressed(KeyEvent e){

      char keyChar = e.getKeyChar();
      int keyCode = e.getKeyCode();
      this.keyRejected = false;
      String text = this.getText();

      // is it a valid key?
      if( this.isValidKeyChar(keyChar) ){
         // A unit typed just before the symbol appended to the number replaces that symbol, so
         // "6m" typed is 6 m and not "6mm".
         if( !this.isNumericChar(keyChar) && this.getSelectionStart() == this.getSelectionEnd()
            && text.substring( this.getSelectionStart() ).equals(this.valueText) )
            this.select( this.getSelectionStart(), text.length() );
         // Example: text "12mm" with the caret at 2 and key '5' gives "125mm"; a selection is
         // replaced by the key.
         String nextString = text.substring(0, this.getSelectionStart() ) +
            String.valueOf( keyChar ) + text.substring( this.getSelectionEnd() );
         int validity = this.validateInput(nextString);
         // Only -1 blocks the key. Codes 1, 2 and 3 (out of range, unknown unit, lone sign) let
         // partial input through but are reported as invalid.
         if(validity < 0){
            e.consume(); // if not valid, consume the event
            this.keyRejected = true;
         }
         else if(this.actionEventPolicy)
            this.applyValidity( validity == 0 );
      }
      else if(keyCode == KeyEvent.VK_UP){
         if(this.diffValue != null){
            // The step is undone if it passes max. For example, value 9, step 1 and max 9.5 gives
            // 10, which is reverted to 9 without firing an event.
            this.value.add(this.diffValue);
            if(this.maxValue != null && this.maxValue.compareValue(this.value) < 0)
               this.value.subtract(this.diffValue);
            else{
               this.applyValidity(true);
               this.reformatPending = true;
            }
         }
         e.consume();
      }
      else if(keyCode == KeyEvent.VK_DOWN){
         if(this.diffValue != null){
            this.value.subtract(this.diffValue);
            if(this.minValue != null && this.minValue.compareValue(this.value) > 0)
               this.value.add(this.diffValue);
            else{
               this.applyValidity(true);
               this.reformatPending = true;
            }
         }
         e.consume();
      }
      else if(keyCode == KeyEvent.VK_ENTER){
         // Enter is blocked only for unparseable text. Otherwise the validity is reported and
         // enterKeyAction runs; Delete, Backspace, Tab, Home, End and the left/right arrows fall
         // through to normal editing, and all other keys are consumed.
         int validity = this.validateInput(text);
         if(validity < 0)
            e.consume();
         else{
            this.applyValidity( validity == 0 );
            this.enterKeyAction();
         }
      }
      else if(keyCode == KeyEvent.VK_DELETE){
      }
      else if(keyCode == KeyEvent.VK_BACK_SPACE){

      }
      else if(keyCode == KeyEvent.VK_TAB){

      }
      else if(keyCode == KeyEvent.VK_HOME){

      }
      else if(keyCode == KeyEvent.VK_END){

      }
      else if(keyCode == KeyEvent.VK_LEFT){

      }
      else if(keyCode == KeyEvent.VK_RIGHT){

      }
      else
         e.consume();

   }

   /**
    * The user has pressed the enter key
    */
   public void enterKeyAction(){ }

   private boolean isValidKeyChar(char keyChar){

      // A non-numeric character counts as valid if it occurs in any symbol of the current unit
      // set.
      boolean valid = isNumericChar(keyChar);
      if(!valid){
         String[] syms = this.value.unit.symbols;
         for(int a = 0; a < syms.length && !valid; a++){
            if( syms[a].indexOf(keyChar) != -1 )
               valid = true;
         }
      }
      return valid;

   }

   private boolean isNumericChar(char keyChar){

      // Signs, digits and the locale decimal separator count as numeric; '.' counts only if it is
      // that separator.
      if(
         keyChar != '+' &&
        keyChar != '-' &&
        !Character.isDigit(keyChar) &&
        keyChar != this.decimalSeparator
      ) return false;
      else return true;

   }

   private int validateInput(String newString){

      int a = -1;
      int len = newString.length();
      char lookChar;

      // Finds the longest numeric prefix. For "12,5cm" with ',' as the separator, a stops at 4,
      // giving number "12,5" and unit "cm".
      while( (++a) < len ){
         lookChar = newString.charAt(a);
         if( !this.isNumericChar(lookChar) ) break;
      }

      String numberPart = newString.substring( 0, a );
      // An empty number gives -1, and a lone sign gives 3 because it may still be completed.
      if( numberPart.length() == 0 )
         return -1;
      else if( numberPart.equals("+") || numberPart.equals("-") )
         return 3;

      // The separator becomes '.' for BigDecimal. A sign in the middle, as in "1-2", fails to
      // parse and gives -1.
      String numbers = numberPart.replace(this.decimalSeparator, '.');
      BigDecimal val = null;

      try{
         val = new BigDecimal(numbers);
      }
      catch(NumberFormatException nfe){
         return -1;
      }

      String unit;
      // With no unit typed, the current unit is kept and a reformat is scheduled so format appends
      // its symbol.
      if( (unit = newString.substring(a) ) == null || unit.length() == 0){
         unit = this.valueText;
         this.reformatPending = true;
      }

      // An unknown unit returns 2 before value is changed.
      if(this.value.unit.indexOf(unit) == -1)
         return 2;

      // Kept so that an out-of-range amount and unit can be put back before returning 1.
      BigDecimal oldAmount = this.value.getScaledAmount();
      String oldText = this.valueText;
      int oldIndex = this.unitIndex;

      // A unit change updates the symbol and decimal cap and rounds half-up to the new cap, so
      // "1.234" becomes 1.23 under a cap of 2. With an unchanged unit, extra decimals return -1
      // instead.
      if( !this.valueText.equals(unit) ){
         this.valueText = new String(unit);
         this.unitIndex = this.value.unit.valueOf(unit);
         this.value.unitSymbol = unit;
         if(this.unitIndex != -1 && val.scale() > this.unitIndex){
            this.reformatPending = true;
            val = val.setScale(this.unitIndex, BigDecimal.ROUND_HALF_UP);
         }
      }
      else if(this.unitIndex != -1 && val.scale() > this.unitIndex)
         return -1;

      // The new amount is stored first because compareValue compares the whole UnitValue, unit
      // included.
      this.value.amount = val;
      this.value.unitSymbol = this.valueText;

      // Out of range: the amount, unit text, cap and symbol are all put back, so value still holds
      // the last accepted entry.
      if(this.maxValue != null && this.maxValue.compareValue(this.value) < 0){
         this.value.amount = oldAmount;
         this.valueText = oldText;
         this.unitIndex = oldIndex;
         this.value.unitSymbol = oldText;
         return 1;
      }

      if(this.minValue != null && this.minValue.compareValue(this.value) > 0){
         this.value.amount = oldAmount;
         this.valueText = oldText;
         this.unitIndex = oldIndex;
         this.value.unitSymbol = oldText;
         return 1;
      }

      // Valid: value now holds the parsed amount and unit.
      return 0;

   }

   public String format(UnitValue val){

      // Example: "12.500" becomes "12.5" with the separator swapped and the unit appended, as in
      // "12,5mm". "3.000" drops the bare separator and becomes "3".
      StringBuffer buf = new StringBuffer( val.getScaledAmount().toString() );
      int len = buf.length();
      int a = buf.length() - 1;
      // strip trailing zeros
      for( ; a >= 0; a--, len--){
         if( buf.charAt(a) == '0' )
            continue;
         else
            break;
      }

      boolean found = false;
      for( ; a >= 0 && !found; a--){
         if(buf.charAt(a) != '.') continue;
         found = true;
         buf.setCharAt(a, this.decimalSeparator);
         if( (a+1) == len )
            len--;
         if( len != buf.length() )
            buf.setLength(len);
      }

      buf.append( val.unitSymbol );
      return buf.toString();

   }

   /**
    * Reformats the contents of this field if a reformat is pending
    */
   public void keyReleased(KeyEvent e){

      if(this.reformatPending == true){
         String text;
         if( !(text = this.format( this.value ) ).equals( this.getText() ) ){
            int dot = this.getCaretPosition();
            this.setText(text);
            // The caret is clamped to at most the last character and never below 0.
            if(dot >= text.length()) dot = text.length()-1;
            if(dot < 0) dot = 0;
            this.setCaretPosition(dot);
         }
         this.reformatPending = false;
      }

   }

   public void keyTyped(KeyEvent e){
      // Consumes the key-typed event that follows a key keyPressed rejected, so the character
      // never reaches the document.
      if(this.keyRejected)
         e.consume();
   }

   /**
    * UnitValueField has gained focus, so select the entire contents
    * if the field is showing
    */
   public void focusGained(FocusEvent e){
      // Selects everything only once the field has a real size on screen.
      if(this.getWidth() > 0 && this.getHeight() > 0)
         this.selectAll();
   }

   /**
    * UnitValueField has lost focus, so end selection of the contents
    */
   public void focusLost(FocusEvent e){
      // Clears the selection before any end-of-editing reformat.
      this.select(0,0);
      if(this.focusLostPolicy)
         this.endEditing();
   }

}

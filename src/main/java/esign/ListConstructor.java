package esign;

import java.util.Stack;
import java.util.Vector;

public final class ListConstructor extends StackCommand {
  public ListConstructor() {
    this.mode = -1;
  }
  
  @Override
  public final void run( Stack stack ) throws ParseException2 {
    // Anzahl der Programmworte prüfen
    checkStack( stack );
    // Leere Listen nicht erlaubt => Fehler melden
    if ( this.count < 1 )
      throw new ParseException2( "Empty list" );
    // Leere Liste erzeugen
    Vector vector = new Vector( this.count );
    // Vorerst nur Nullwert setzen
    vector.setSize( this.count );
    // Alle Werte vom Stack herunternehmen und in die Liste einsetzen
    for ( int i = this.count - 1; i >= 0; i-- ) {
      // Filling from the end gives the first pushed value index 0. setSize above is needed because
      // setElementAt only accepts indices below the size.
      vector.setElementAt( stack.pop(), i );
    }
    // Die fertige Liste auf den Stack schieben
    stack.push( vector );
  }
}

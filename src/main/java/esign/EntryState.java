/*
 * Mutable holder for an entry's label, HTML text and selection flag; copyTo copies all three
 * fields into another instance.
 */
package esign;

public final class EntryState {
   public String label = null;
   public String html = null;
   public boolean selected = false;

   public final void copyTo(EntryState target) {
      target.label = this.label;
      target.html = this.html;
      target.selected = this.selected;
   }
}

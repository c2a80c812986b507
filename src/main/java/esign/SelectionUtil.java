package esign;

/**
 * Set of selection utilities.
 */
public final class SelectionUtil {

  /**
   * Selects the best status from array using severity codes. A status having the flag 4 is
   * returned at once.
   *
   * @param data array of statuses to select from
   * @return best status from array
   */
  public static final Status selectBest(Status[] data) {
    Status selection = null;

    for (int i = 0; i < data.length; i++) {
      Status st = data[i];
      // A status with severity flag 4 ends the search. Otherwise the highest severity wins, ties
      // keep the earlier status, and an empty array returns null.
      if (st.hasSeverity(4)) {
        return st;
      }
      if (selection == null) {
        selection = st;
      }
      else if (st.severity > selection.severity) {
        selection = st;
      }
    }
    return selection;
  }
}

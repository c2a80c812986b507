package esign;

/**
 * Wraps array indexes for shape paths.
 */
public final class IndexWrap {
  // Helper routine for wrapping indices.
  public final static int wrapIndex(final PointPath path, final int index) {
    if (index < 0) {
      // Any negative index maps to the last point and any index at or past count maps to 0; with
      // count 4, -1 gives 3, 4 gives 0 and 9 gives 0.
      return path.count - 1;
    }
    else if (index >= path.count) {
      return 0;
    }
    else {
      return index;
    }
  }  
}

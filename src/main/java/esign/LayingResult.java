/*
 * Holds one laying result: the type, the polygon area, and four-slot arrays of quantities, waste,
 * ids and piece vectors. It is filled from a pattern item and can be summed with further results
 * into a running total.
 */
package esign;

public final class LayingResult {
	public String				layingType = null;
	public double				area	 = 0.0D;
	public int[]				quantities = null;
	public double[]			waste		= null;
	public String[]			ids;
	public Vector2d[]		 pieces;

	public final void copyFrom(BasePatternItem toCopy) {
		layingType = toCopy.title;
		area		 = toCopy.area;
		// The quantity, waste and id arrays are shared with the item, not copied.
		quantities	 = toCopy.quantities;
		waste		= toCopy.waste;
		ids		  = toCopy.ids;
		pieces		 = new Vector2d[4];
		for (int i = 0; i < 4; i++) {
			pieces[i] = new Vector2d(toCopy.spacing[i], toCopy.cellSize[i]);
		}
	}

	/**
	 * Sums area, quantities and waste slot by slot. The type, ids and pieces are taken from the
	 * newest result.
	 */
	public final void merge(LayingResult result) {
		layingType = result.layingType;
		ids		  = result.ids;
		area	  += result.area;
		pieces		 = result.pieces;
		if (quantities != null && waste != null) {
			// Cloning before adding keeps arrays shared through copyFrom from being changed;
			// {1,2,0,0} merged with {3,0,1,0} gives a new {4,2,1,0}.
			quantities = quantities.clone();
			waste = waste.clone();
			for (int k = 0; k < 4; k++) {
				quantities[k] += result.quantities[k];
				waste[k] += result.waste[k];
			}
		} else {
			// On the first merge the totals adopt the other result's arrays by reference.
			quantities = result.quantities;
			waste = result.waste;
		}
	}

	@Override
	public final String toString() {
		String idString = null;
		String quantityString = null;
		String wasteString = null;
		if (ids != null) {
			idString = "\nId: " + ids[0] + ", " + ids[1] + ", " + ids[2] + ", " + ids[3];
		}
		if (quantities != null) {
			quantityString = "\nStueckzahl: " + quantities[0] + ", " + quantities[1] + ", " + quantities[2] + ", " + quantities[3];
		}
		if (waste != null) {
			wasteString = "\nVerschnitt: " + (float) waste[0] + ", " + (float) waste[1] + ", " + (float) waste[2] + ", " + (float) waste[3];
		}
		// A section whose array is null is joined as the text "null".
		return new String("Verlegeart: " + this.layingType + "\nPolygonflaeche: " + area + idString + quantityString + wasteString);
	}
}

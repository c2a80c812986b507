package esign;

public final class GridView extends SelectableNode {

	/**
	 * The size of a grid cell the view is painting.
	 */
	public int cellWidth = 12;
	public int cellHeight = 12;
	
	/**
	 * Spacing passed to the grid renderer.
	 */
	public IntPoint spacing = new IntPoint();
	
	/**
	 * Prepares the default values for the grid.
	 */
	public GridView() {
		setForeground(UiColors.gray);
	}
	
	public final Dimension2 getSizeAt(int x, int y) { 
		return new Dimension2(); 
	}

	public final void write(Graphics2 g) { 
		super.write(g);		
		drawGrid(g); 
	}
	
	public final void drawGrid(Graphics2 g) {
		GridRenderer.drawGrid(g, this, spacing, cellWidth, cellHeight);
	}
	
	/**
	 * Sets the spacing and lays out again when it changed.  
	 */
	public final void setSpacing(IntPoint spacing) {
		// null is replaced by a new IntPoint instead of being stored.
		if (null == spacing) spacing = new IntPoint();
		if (!this.spacing.equals(spacing)) {
			this.spacing = spacing;
			// The grid is laid out again only when the spacing actually changed.
			layout();
		}
	}
	
	/**
	 * Sets the dimension of cells used to layout the grid.
	 * A zero width or height keeps the current value.
	 */
	public final void setCellSize(Dimension2 cellDim) {
		// null means the default 12 by 12 cell.
		if (null == cellDim) cellDim = new Dimension2(12,12);
		if (!cellDim.isAt(this.cellWidth, this.cellHeight)) {
			// A zero dimension keeps the current value. For example, (0, 20) on a 12 by 12 grid
			// gives 12 by 20.
			this.cellWidth = cellDim.width != 0 ? cellDim.width : this.cellWidth;
			this.cellHeight = cellDim.height != 0 ? cellDim.height : this.cellHeight;
			layout();
		}	
	}
}

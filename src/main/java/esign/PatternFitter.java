/*
 * Lays parquet items out over a rectangular area as clipped cells, then turns the cells into
 * textured polygon shapes. generate drives the run: it moves the grid origin below the area and
 * resolves the pattern definition. It then calls generateCells once per item, merges the per-item
 * lists with mergeLists, and passes the result through computePoints, applyTransforms and
 * finalizeCells in that order, because each step reads what the previous one stored on the
 * records. For each cell, makeCell clips the item shape against the outline and records leftover
 * pieces in placements, and later items can reuse them. In irregular layouts, shortened pieces get
 * cut lengths from the offset cycle and are checked against the cut positions of the neighbouring
 * row, held in upperCuts, lowerCuts and rowLists.
 */
package esign;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.util.Log;
import com.belretra.x3d.X3DBrowser;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The fields below carry state between the cells, rows and items of one generate run; almost none
 * of them is reset between runs.
 */
public final class PatternFitter extends BasePatternItem {
	/**
	 * Shares its logger name with the parquet package, so it uses that package's log level.
	 */
	private static Logger logger = Logger.getLogger("com.belretra.parquet.PatternParquet");
	/**
	 * At -1, pickPlannedCut returns -1 without searching and makeCell skips the placements
	 * lookups; clipped cells then get kind 1. At 1, mergeInto also records blend pieces.
	 */
	public int mergeMode = -1;
	/**
	 * Cut x positions of two alternating rows: each row clears and fills its own list and is
	 * checked against the other list, which still holds the previous row's cuts.
	 */
	public ArrayList upperCuts = new ArrayList();
	public ArrayList lowerCuts = new ArrayList();
	/**
	 * One list of CutRecords per item, used only when irregularGrid is set, so that later items
	 * can see the cuts of earlier ones.
	 */
	public ArrayList[] rowLists;
	/**
	 * Index of the item being laid out in an irregular grid, set by generate; collectNearbyCuts
	 * scans rowLists[0] to rowLists[currentRow].
	 */
	public int currentRow = 0;
	/**
	 * Set by classifyItem at the start of each buildCells call; makeCell treats 2 and 3 specially.
	 */
	public int blendType = 0;
	public int itemCount = 0;
	/**
	 * Read by minGap; classifyItem overwrites it only for items whose data is a ProductItem.
	 */
	public String fixingId = "VollflaechigVerklebt";
	/**
	 * Cleared at the start of each row and set by each cell that reaches the area, so it marks
	 * that the row already has its piece.
	 */
	public boolean reusePrevious = false;
	private boolean irregular;

	/**
	 * True only for irregular layouts with more than one item, and set by generate before any
	 * buildCells call.
	 */
	public boolean irregularGrid = false;
	/**
	 * Set per item from ItemSnapshot.hasCustomBounds; when true, every cell in a row is cut, and
	 * pickRandomCut records no remainders.
	 */
	public boolean isFixed = false;
	/**
	 * Length given to the last placed cell, used as the end of its cut.
	 */
	private double lastLength = 0.0;
	/**
	 * Sum of the lengths cut off so far in the current row; it shifts every later cell left so the
	 * pieces butt end to end.
	 */
	private double carryOver = 0.0;
	/**
	 * Offsets read in turn by nextOffset; each is scaled by one twentieth of the free range, so an
	 * offset of 20 reaches the whole range.
	 */
	private int[] cycle = {
			4, 6, 12, 19,  0,  2,  20,  2,  0,  5,
			1, 10,  7,  3,  6,  8,   2,  0,  4, 10,
			16, 13,  6,  3,  9,  1,   7,  4, 10,  6,
			14,  2,  8,  2,  4,  7,  3 };
	/**
	 * Never reset except by wrapping in nextOffset, so the sequence continues across items and
	 * generate runs.
	 */
	private int cycleIndex = 0;
	private boolean mirrored;
	/**
	 * Margin passed to the bounds overlap tests in overlaps and mergeInto.
	 */
	private double tolerance;
	/**
	 * Grid origin, set by generate from start and shifted to at or below the area's minimum
	 * corner.
	 */
	private Vector2d origin;
	/**
	 * Pattern binding chosen by generate; mergeLists reads its model's intersect flag.
	 */
	private ItemBinding patternDef;
	public ProjectContext owner;
	public Shape2 defs;
	/**
	 * Texture entry names per item; filled by generate before finalizeCells and cleared
	 * afterwards, so addItem and assignFixings work only during that window.
	 */
	public Map itemStrings;


	/**
	 * Passes null as the second base argument; the element definitions come from the owner's
	 * elements.
	 */
	public PatternFitter(X3DBrowser x3DBrowser, ProjectContext owner) {
		super(x3DBrowser, null);
		tolerance = 1.0E-3;
		origin = new Vector2d(0.0, 0.0);
		this.owner = owner;
		// defs supplies the segment or hole bindings that generate picks from.
		defs = owner.elements;
	}

	/**
	 * Called once per emitted polygon by addPolygon; requires itemStrings to hold the item, and
	 * appearances are created only when a browser is present.
	 */
	public final void addItem(InstallableItem item) {
		String[] tmpfonts = (String[])itemStrings.get(item);
		Editor[] appearance = null;

		if (browser != null) {
			appearance = owner.createAppearances(tmpfonts, browser);
		}

		// The alternate flag chooses between the owner's two colors for the bars.
		Color color = alternate ? owner.alternateColor : owner.primaryColor;
		layoutBars(item.getWidth(), item.getPrice(), appearance, tmpfonts, item.getName(), color);
	}

	/**
	 * Builds the three grid vectors: the start point, the column step and the row step, which
	 * buildCells multiplies by column and row.
	 */
	public final ArrayList generateCells(LayoutTemplate ruleSet, TilePiece tile, InstallableItem item, int index) {
		Vector2d[] offset = new Vector2d[3];
		offset[0] = startBelow(tile);
		offset[1] = tile.offset1;
		offset[2] = tile.offset2;
		return buildCells(ruleSet, tile, item, offset, index);
	}

	/**
	 * The tile's offset moved back by whole steps, an even number of rows and then columns, until
	 * its start lies at or below and left of the area, as the cells are laid up and to the right
	 * of it; the lattice of the tile's repeats stays the same.
	 */
	private Vector2d startBelow(TilePiece tile) {
		// Works on a copy so the tile's own origin is left unchanged.
		Vector2d start = new Vector2d(tile.origin.x, tile.origin.y);
		Vector2d row = tile.offset2, column = tile.offset1;
		// Steps back two rows at a time so the row parity, and with it the row alternation, is
		// preserved; for example, origin.y 0, start.y 1.5, row.y 0.5 and minY 0 go 1.5, 0.5, -0.5.
		// A non-positive step or 10000 steps end the loop.
		for (int n = 0; n < 10000 && row.y > 0 && origin.y + start.y > bounds.minY; n++) {
			start.x -= 2 * row.x;
			start.y -= 2 * row.y;
		}
		// Same for columns, one step at a time, while the start lies right of bounds.minX.
		for (int n = 0; n < 10000 && column.x > 0 && origin.x + start.x > bounds.minX; n++) {
			start.x -= column.x;
			start.y -= column.y;
		}
		return start;
	}

	/**
	 * Largest multiple of the given step that fits into the longer side of the area.
	 */
	private double snapToGrid(double step) {
		// A zero step returns 0, so buildCells adds no extra row shift.
		if (step == 0.0) return 0.0;

		// For example, an area of 10 by 6 with step 3 gives span 10, n 3 and 9; Math.abs keeps the
		// result positive for a negative step.
		double height = bounds.maxY - bounds.minY;
		double width = bounds.maxX - bounds.minX;
		double span = height > width ? height : width;

		// Calculate how many steps fit in the span
		int n = (int)(span / step);

		return Math.abs(n * step);
	}

	/**
	 * Picks a cut length from the offset cycle that is not below the minimum gap.
	 */
	private double pickPosition(InstallableItem item) {
		// When depth equals height, the gap is taken once; otherwise it is doubled, keeping both
		// ends of the board clear.
		double boundary = item.getDepth();
		double minGap;
		double available;

		// With no free range left (depth equal to the gap), the piece keeps the full width.
		if (boundary - item.getHeight() == 0.0) {
			minGap = minGap(item);
			available = boundary - minGap;
			if (available == 0.0) {
				return item.getWidth();
			}
		} else {
			// Worked case: depth 100, height 20 and gap 20 give minGap 40 and available 60.
			minGap = minGap(item) * 2.0;
			available = boundary - minGap;
		}

		// Each draw is minGap + available/20 * offset; for example, depth 100, gap 25, available
		// 75 and offset 4 give 25 + 15 = 40. The loop redraws at most about 30 times while the
		// result is below minGap.
		int n = 0;
		double result;
		do {
			result = minGap + available / 20.0 * nextOffset();
		} while (++n <= 30 && result < minGap);

		return result;
	}

	/**
	 * Classify the blend type based on the item's kind.
	 * Detail items (border, inlay, etc.) get blend type 2.
	 */
	private void classifyItem(InstallableItem item) {
		// Items without ProductItem data keep fixingId and blendType from the previous item.
		Object customData = item.getData();
		if (customData == null) return;
		if (!(customData instanceof ProductItem)) return;

		ProductItem productItem;
		productItem = (ProductItem) customData;

		// Both properties are cast to String, so other property types fail here.
		String designId = (String) productItem.getProperty("designID");
		fixingId = (String) productItem.getProperty("fixingID");
		if (fixingId == null) {
			fixingId = "VollflaechigVerklebt";
		}

		// Inlays, borders and accents are detail pieces -> blend
		if ("Intarsie".equals(designId) || "Borduere".equals(designId)
				|| "Tozzetto".equals(designId) || "Eckstein".equals(designId)
				|| "Akzentstreifen".equals(designId)) {
			// Detail pieces skip the regular-tile remainder bookkeeping in makeCell and take their
			// clip size from the clipped bounds.
			blendType = 2;
			return;
		}

		// Orientation 0 marks a regular pattern tile
		if (item.getRowCount() == 0) {
			// blendType 3 makes makeCell record the leftover of an uncut regular tile as a
			// placement.
			blendType = 3;
			return;
		}

		blendType = 0;
	}

	/**
	 * Produces the cell records of one item: a free-running grid when tile.columns is -1,
	 * otherwise a fixed rows-by-columns lattice. In the free-running case, irregular and fixed
	 * layouts choose a cut length for pieces that reach the area.
	 */
	private ArrayList buildCells(LayoutTemplate ruleSet, TilePiece tile, InstallableItem item, Vector2d[] offsets, int index) {
		double startX = origin.x;
		double startY = origin.y;
		// Tiles with their own outline count as custom; for those, makeCell alternates triangular
		// cells and records a clip size.
		boolean custom = tile.outline != null;
		boolean evenCell = true;
		ArrayList boundingBoxes = new ArrayList();
		Matrix matrix = new Matrix();
		// Also set from here for makeCell and pickRandomCut, so it reflects the item last laid
		// out.
		isFixed = ItemSnapshot.hasCustomBounds(item);
		// Set from the rule set's type name for each item; makeCell also reads it.
		irregular = "irregular".equals(ruleSet.typeName);
		// Row count 1 lays forward, 2 backward and 3 alternates; since the flip happens at the
		// start of each row, the first alternating row runs backward.
		int orientation = item.getRowCount();
		boolean alternating = false;
		boolean forward = true;
		boolean firstCut = true;

		switch(orientation) {
		case 1:
			forward = true;
			break;

		case 2:
			forward = false;
			break;

		case 3:
			alternating = true;
			break;

		default:
			break;
		}
		// Must run before any cut is chosen, because minGap reads fixingId.
		classifyItem(item);
		CutRecord cut = null;
		boolean cutUsed = false;
		double rowShiftY = 0.0D;
		int margin = 0;
		// The loop tests scale offsets by |cos(angle)|; near 90 degrees the cosine would approach
		// 0 and the loop would not advance, so 1 is used instead.
		double cosine = Math.abs(Math.cos(tile.angle));
		if (cosine < 0.001D) {
			cosine = 1.0D;
		}
		// Rotated tiles keep one unit of slack beyond the bounds so corners that swing in are
		// still covered.
		if (tile.angle != 0.0D) {
			margin = 1;
		}
		boolean upperRow = true;

		// Irregular layouts first register a pair of complementary pieces per direction, which
		// pickPlannedCut can pick later.
		if (irregular) {
			if (alternating) {
				addBoundaries(item, true);
				addBoundaries(item, false);
			} else {
				addBoundaries(item, forward);
			}
		}

		// A columns value of -1 means the row and column counts follow from the area's size.
		if (tile.columns == -1) {
			// Extra vertical shift applied to every row: the longest multiple of the column step's
			// y that fits into the area.
			double snapped = snapToGrid(offsets[1].y);
			// The test uses row - 1 and the shift of the preceding row, so a row is still
			// generated while the previous one starts below bounds.maxY + margin.
			for(int row = 0; startY + offsets[0].y + offsets[2].y * row * cosine - offsets[2].y * cosine - rowShiftY < bounds.maxY + margin; row++) {
				// Every row moves back by one more column step, which gives the staggered bond;
				// rowShiftY also feeds the next row's loop test.
				double rowShiftX = offsets[1].x * (row + 1);
				rowShiftY = offsets[1].y * (row + 1) + snapped;
				if (alternating) {
					forward = !forward;
				}
				// Per-row state: the cut length and the reuse flag do not carry from one row into
				// the next.
				carryOver = 0.0D;
				reusePrevious = false;
				// In an irregular grid, each row gets a new record, which is stored only if a cell
				// of the row reached the area.
				if (irregularGrid) {
					cut = new CutRecord();
					cutUsed = false;
				}
				// Clears only this row's list; the other list still holds the previous row's cuts,
				// which getCuts returns for the collision checks.
				if (isFixed || irregular) {
					if (upperRow) {
						upperCuts.clear();
					} else {
						lowerCuts.clear();
					}
				}
				// An area no wider than the item accepts every cell, since no cell could otherwise
				// pass the horizontal reach test.
				double areaWidth = Math.abs(bounds.maxX - bounds.minX);

				// carryOver pulls later cells left by what was cut off earlier, so the row
				// continues until the shifted start passes bounds.maxX plus the margin.
				for (int column = 0; startX + offsets[0].x + offsets[1].x * column * cosine + offsets[2].x * row * cosine - rowShiftX - carryOver < bounds.maxX + margin; column++) {
					// The position uses unscaled offsets, while the loop test above uses
					// cosine-scaled ones.
					double x = startX + offsets[0].x + offsets[1].x * column + offsets[2].x * row - rowShiftX - carryOver;
					double y = startY + offsets[0].y + offsets[1].y * column + offsets[2].y * row - rowShiftY;
					matrix.setTranslation(x, y);
					double[][] array;
					if (!isFixed && !irregular) {
						// A cell is shaped only if it lies within one item width of the area on
						// either side; otherwise array stays null and makeCell returns no record.
						if ((x - item.getWidth() < bounds.maxX && x + item.getWidth() > bounds.minX + 0.001D) || areaWidth <= item.getWidth()) {
							array = tile.shapeFor(item.getPrice(), item.getWidth(), 1.0D);
						} else {
							array = null;
						}
					} else if ((x - item.getWidth() < bounds.maxX && x + item.getWidth() > bounds.minX + 0.001D) || areaWidth <= item.getWidth()) {
						// Outside isFixed, only the first cell of a row that reaches the area is
						// cut, because reusePrevious then stays set and the rest take the full
						// width. With isFixed every cell is cut, and after the first,
						// pickPlannedCut returns -1, so pickRandomCut chooses.
						if (irregularGrid) {
							cut.position = y;
							cutUsed = true;
							// rowLists is filled by generate, so this branch is the normal one in
							// an irregular grid.
							if (rowLists[currentRow] != null) {
								if (reusePrevious && !isFixed) {
									array = tile.shapeFor(item.getPrice(), item.getWidth(), 1.0D);
									reusePrevious = true;
									lastLength = item.getWidth();
								} else {
									// Compares against the cuts of every row so far whose position
									// lies within twice getPrice() of this row.
									ArrayList nearby = collectNearbyCuts(y, 2.0 * item.getPrice());
									double length;
									if ((length = pickPlannedCut(item, nearby, forward, x)) == -1D) {
										length = pickRandomCut(item, nearby, forward, x, isFixed);
									}
									array = tile.shapeFor(item.getPrice(), length, 1.0D);
									// For example, width 120 and length 40 add 80 to carryOver, so
									// the next cell starts where this short piece ends.
									carryOver += item.getWidth() - length;
									lastLength = length;
									reusePrevious = true;
								}
								// The cut is the end of this piece: x plus its length, or the full
								// width if no length was recorded.
								if (lastLength == 0.0D) {
									cut.add(x + item.getWidth());
								} else {
									cut.add(x + lastLength);
								}
							} else {
								double length;
								// Fallback when no row list exists: compares against the other
								// alternating row only.
								if ((length = pickPlannedCut(item, getCuts(upperRow), forward, x)) == -1D) {
									length = pickRandomCut(item, getCuts(upperRow), forward, x, isFixed);
								}
								array = tile.shapeFor(item.getPrice(), length, 1.0D);
								carryOver += item.getWidth() - length;
								lastLength = length;
								reusePrevious = true;
							}
						} else {
							if (reusePrevious && !isFixed) {
								array = tile.shapeFor(item.getPrice(), item.getWidth(), 1.0D);
								reusePrevious = true;
								lastLength = item.getWidth();
							} else {
								double length;
								// firstCut is local to the whole call, so only the very first cut
								// in the item gets the full width.
								if (firstCut) {
									firstCut = false;
									length = item.getWidth();
								} else {
									length = pickPlannedCut(item, getCuts(upperRow), forward, x);
								}
								if (length == -1D) {
									length = pickRandomCut(item, getCuts(upperRow), forward, x, isFixed);
								}
								array = tile.shapeFor(item.getPrice(), length, 1.0D);
								carryOver += item.getWidth() - length;
								lastLength = length;
								reusePrevious = true;
							}
							// Stores the piece's end in this row's list, where the next row will
							// find it.
							if (upperRow) {
								upperCuts.add(Double.valueOf(x + lastLength));
							} else {
								lowerCuts.add(Double.valueOf(x + lastLength));
							}
						}
					} else {
						array = null;
					}
					// Null points give a null record; evenCell still flips, so the alternation
					// follows the grid position and not the number of records.
					PatternTemplate newrecord = makeCell(transformPoints(matrix, array), item, tile, x, y, forward, custom, evenCell);
					evenCell = !evenCell;
					if (newrecord != null) {
						newrecord.elementIndex = index;
						newrecord.custom = custom;
						newrecord.x = x;
						newrecord.y = y;
						newrecord.item = item;
						newrecord.tile = tile;
						boundingBoxes.add(newrecord);
					}
				}
				// Rows that never reached the area add no record to the item's row list.
				if (irregularGrid && cutUsed) {
					rowLists[currentRow].add(cut);
				}
				// Swaps the two cut lists for the next row.
				upperRow = !upperRow;
			}
		} else {
			// Fixed lattice: positions use no cosine, row shift or carry-over, and no cut lengths
			// are chosen.
			for(int row = 0; row < tile.rows; row++) {
				for(int column = 0; column < tile.columns; column++) {
					double x = startX + offsets[0].x + offsets[1].x * column + offsets[2].x * row;
					double y = startY + offsets[0].y + offsets[1].y * column + offsets[2].y * row;

					matrix.setTranslation(x, y);
					PatternTemplate newrecord = makeCell(transformPoints(matrix, null), item, tile, x, y, forward, custom, evenCell);
					evenCell = !evenCell;
					if (newrecord != null) {
						newrecord.elementIndex = index;
						newrecord.custom = custom;
						newrecord.x = x;
						newrecord.y = y;
						newrecord.item = item;
						newrecord.tile = tile;
						boundingBoxes.add(newrecord);
					}
				}

			}

		}
		return boundingBoxes;
	}


	/**
	 * Collects the cut positions of all rows so far whose vertical position lies within the given range.
	 */
	private ArrayList collectNearbyCuts(double y, double range) {
		// Includes the current item's own list, which holds this call's finished rows.
		ArrayList arraylist = new ArrayList();

		for(int i = 0; i <= currentRow; i++) {

			for(int k = 0; k < rowLists[i].size(); k++) {
				CutRecord record = (CutRecord)rowLists[i].get(k);
				// Matches on distance, so duplicates from several rows are all added.
				if(Math.abs(record.position - y) <= range) {
					arraylist.addAll(record.values);
				}
			}

		}

		return arraylist;
	}

	/**
	 * Returns the opposite row's list: the current row is checked against the row before it.
	 */
	private ArrayList getCuts(boolean upper) {
		if(upper) {
			return lowerCuts;
		} else {
			return upperCuts;
		}
	}

	/**
	 * Registers a pair of complementary cut pieces of the item.
	 */
	private void addBoundaries(InstallableItem item, boolean forward) {
		// Draws a first length in [minPiece, range] and registers it with its complement to the
		// full depth; for example, depth 100, height 20 and offset 4 give range 80, first 36 and
		// second 64.
		double boardLength = item.getDepth();
		double minPiece = item.getHeight();
		double range;

		// With no free range, the minimum piece becomes minGap and the range is recomputed.
		if((range = boardLength - minPiece) == 0.0D) {
			minPiece = minGap(item);
			range = boardLength - minPiece;
		}

		int i = 0;
		double first;
		do {
			// The loop allows about 30 redraws and then keeps the last value even if it lies out
			// of range.
			first = minPiece + range / 20.0 * nextOffset();
		} while(++i <= 30 && (first < minPiece || first > range));
		// The two pieces always add up to the board depth.
		double second = boardLength - first;
		// The two placements differ only in their last flag; pickPlannedCut matches only the one
		// registered with true.
		placements.addPrimary(new ItemPlacement(item, item.getPrice(), first, forward, true));
		placements.addPrimary(new ItemPlacement(item, item.getPrice(), second, forward, false));
	}

	private int nextOffset() {
		// Wraps to the start once the cycle is used up.
		if(cycleIndex >= cycle.length) {
			cycleIndex = 0;
		}
		int i = cycle[cycleIndex];
		cycleIndex++;
		return i;
	}

	/**
	 * Minimum distance between a cut and any nearby cut, chosen by item shape and fixing id: a
	 * quarter of the width, or getPrice() otherwise.
	 */
	private double minGap(InstallableItem item) {
		// If the length minus width is almost zero, the item is nearly square
		if (item.getWidth() - item.getPrice() < 0.001) {
			return item.getWidth() / 4.0;
		}
		// For example, width 120 with this fixing gives 30; fully glued gives getPrice(); an
		// unknown fixing id also falls back to getPrice().
		if (fixingId.equals("VerleimungInNutUndFeder")) {
			return item.getWidth() / 4.0;
		}
		if (fixingId.equals("VollflaechigVerklebt")) {
			return item.getPrice();
		}
		if (fixingId.equals("LeimloseVerbindung")) {
			return item.getWidth() / 4.0;
		}
		return item.getPrice();
	}

	/**
	 * Try to find a cut position that avoids collisions with existing cuts.
	 * Iterates over the planned placements of the item and checks
	 * whether the gap to every existing cut is large enough.
	 */
	public final double pickPlannedCut(InstallableItem item, ArrayList existingCuts, boolean forward, double x) {
		// ok is reset after every placement, so one rejection does not affect the next candidate.
		boolean ok = true;

		// -1 tells the caller to fall back to pickRandomCut.
		if (mergeMode == -1) return -1.0;
		if (reusePrevious) return -1.0;

		// Candidates are the placements registered for this item, such as those from addBoundaries
		// and makeCell.
		ArrayList list = placements.bucketFor(item);

		double minGap = minGap(item);
		minGap(item);

		for (int i = 0; i < list.size(); i++) {
			ItemPlacement placement = (ItemPlacement) list.get(i);
			// The candidate length is the placement's height field, and its cut would fall at x +
			// position.
			if (placement.matches(item, forward, true)) {
				double position = placement.height;
				for (int j = 0; j < existingCuts.size(); j++) {
					double cutPos = ((Double)existingCuts.get(j)).doubleValue();
					// Rejected if any existing cut lies closer than minGap to this cut.
					if (Math.abs(cutPos - position - x) < minGap) {
						ok = false;
						break;
					}
				}
				// Pieces shorter than getPrice() are not used; an accepted placement is removed
				// from the list bucketFor returned.
				if (ok && position >= item.getPrice()) {
					list.remove(i);
					return position;
				}
			}
			ok = true;
		}
		return -1.0;
	}

	/**
	 * Pick a random valid cut position for an item, checking that it does
	 * not collide with any existing cuts and respects minimum gaps.
	 */
	public final double pickRandomCut(InstallableItem item, ArrayList existingCuts, boolean forward, double x, boolean skipRemainder) {
		// Returns a drawn length that keeps minGap from all existing cuts, or the full width when
		// the last draw failed.
		double result = -1.0;
		boolean found = true;
		int attempts = 0;

		double minGap = minGap(item);

		// Draws at most 19 times; each draw advances the shared offset cycle.
		while (++attempts != 20) {
			result = pickPosition(item);
			found = true;

			for (int j1 = 0; j1 < existingCuts.size(); j1++) {
				double cutPos = ((Double)existingCuts.get(j1)).doubleValue();
				// Same collision test as pickPlannedCut: the cut at x + result against every
				// existing cut.
				if (Math.abs(cutPos - result - x) < minGap) {
					found = false;
					break;
				}
			}

			// found reflects the collision test of the last draw only.
			if (found && !(result < minGap)) {
				break;
			}
		}

		if (found) {
			// The leftover, for example 120 - 40 = 80, is registered so a later cell can use it;
			// fixed layouts skip this.
			if (!skipRemainder) {
				ItemPlacement placement = new ItemPlacement(item, item.getPrice(), item.getWidth() - result, forward, false);
				placements.addPrimary(placement);
			}
			return result;
		}

		// Fallback: the piece stays uncut.
		return item.getWidth();
	}

	/**
	 * Checks that the cells of generateCells cover the region once: their areas add up to the
	 * region's, within 0.5%, so that there is neither a gap nor an overlap.
	 */
	public final boolean checkFit(ArrayList[] cells) {
		// Example: area 10000 and a sum of 10040 differ by 40, within the 50 allowed, so the check
		// passes; an area of 0 always fails.
		double sum = 0.0;
		for (int i = 0; i < cells.length; i++)
			for (int j = 0; j < cells[i].size(); j++)
				sum += areaOf(((PatternTemplate) cells[i].get(j)).shape);
		return area > 0.0 && Math.abs(sum - area) <= area * 0.005;
	}

	/**
	 * Checks each list only against the next one, so lists two or more apart are never compared.
	 */
	public final boolean anyConflict(ArrayList[] arraylists) {
		int count = arraylists.length;
		boolean hasOverlap = false;

		// The loop stops at the first overlapping pair.
		for(int k = 0; k < count; k++) {
			ArrayList current = arraylists[k];
			if(k + 1 < count) {
				hasOverlap = overlaps(current, arraylists[k + 1]);
				if(hasOverlap) {
					break;
				}
			}
		}

		return hasOverlap;
	}

	/**
	 * Pairwise test of every bounding box against every other, within tolerance.
	 */
	private boolean overlaps(ArrayList first, ArrayList second) {
		for(int k = 0; first.size() > k; k++) {
			PatternTemplate record = (PatternTemplate)first.get(k);
			for(int l = 0; second.size() > l; l++) {
				PatternTemplate record1 = (PatternTemplate)second.get(l);
				if(record.bounds.overlapsBy(record1.bounds, tolerance)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Combines the per-item cell lists into one, by plain concatenation or, when the model
	 * intersects, by clipping each list into the next.
	 */
	public final ArrayList mergeLists(ArrayList[] arraylists, PropertySink monitor) {
		int count = arraylists.length;
		ArrayList result = null;
		boolean merge = patternDef.model.intersect;

		// A single list is returned as is; with no lists, the result is an empty list, or null
		// when merging.
		if(count == 1) {
			return arraylists[0];
		}
		// A monitor already ready on entry aborts with an empty list.
		if(monitor != null) {
			if(monitor.isReady()) {
				return new ArrayList();
			}
			monitor.setEntry("", count);
		}
		// Without intersection, cells are simply concatenated, and overlaps stay.
		if(!merge) {
			ArrayList all = new ArrayList();
			for(int i1 = 0; i1 < count; i1++) {
				all.addAll(arraylists[i1]);
				if(monitor != null) {
					if(monitor.isReady()) {
						break;
					}
					monitor.setCount(1);
				}
			}
			if(monitor != null) {
				monitor.reset();
			}
			return all;
		}
		// Each list is merged into the next and then cleared, so the last list ends up holding all
		// cells; an early stop returns the last target reached.
		for(int j1 = 0; j1 < count; j1++) {
			ArrayList current = arraylists[j1];
			if(j1 + 1 < count) {
				result = arraylists[j1 + 1];
				mergeInto(current, result);
			}
			if(monitor != null) {
				if(monitor.isReady()) {
					break;
				}
				monitor.setCount(1);
			}
		}
		if(monitor != null) {
			monitor.reset();
		}
		return result;
	}

	/**
	 * Moves each source record into target unless a target record removes it fully; overlapping
	 * records are reshaped first. source is empty afterwards.
	 */
	public final void mergeInto(ArrayList source, ArrayList target) {
		// Capacity is reserved for the case where every source record is kept.
		target.ensureCapacity(source.size() + target.size());
		boolean keep = true;
		for(int i1 = 0; source.size() > i1; i1++) {
			PatternTemplate record = (PatternTemplate)source.get(i1);
			keep = true;
			for(int l1 = 0; target.size() > l1; l1++) {
				// A source record fully covered by any target record is not appended. Records appended here are
				// also compared with later source records.
				PatternTemplate record1 = (PatternTemplate)target.get(l1);
				if(record.bounds.overlapsBy(record1.bounds, tolerance)) {
					// Records that overlap are combined with operation 2; a null result means
					// nothing of the source record remains.
					PolygonRegion merged = PolygonRegion.booleanOp(record.shape, record1.shape, 2);
					if(merged == null) {
						keep = false;
						break;
					} else {
						keep = true;
						PolygonRegion blend;
						// In mode 1, the second operation of the record's shape with the merged
						// shape is registered as a secondary placement.
						if(mergeMode == 1 && (blend = PolygonRegion.booleanOp(record.shape, merged, 2)) != null) {
							ItemPlacement placement = new ItemPlacement(record.item, blend);
							placements.addSecondary(placement);
							if (logger.isLoggable(Level.INFO)) {
								logger.info("adding blend due to merging different patternElements");
							}
						}
						// The record keeps its reduced shape and is then tested against the
						// remaining target records.
						record.setShape(merged);
					}
				}
			}

			if(keep) {
				target.add(record);
			}
		}

		// Records that were moved stay referenced by target.
		source.clear();
	}

	/**
	 * Converts each contour of the shape into an array of x,y pairs, giving contour by vertex by
	 * 2.
	 */
	public final double[][][] toPointArrays(PolygonRegion shape)
	{
		Vector vector = shape.getContours();
		double returnValue[][][] = new double[vector.size()][][];
		for(int i = 0; i < vector.size(); i++)
		{
			Vector vector1 = (Vector)vector.elementAt(i);
			returnValue[i] = new double[vector1.size()][2];
			for(int j = 0; j < vector1.size(); j++)
			{
				Vector2d vertex = (Vector2d)vector1.elementAt(j);
				returnValue[i][j][0] = vertex.x;
				returnValue[i][j][1] = vertex.y;
			}

		}

		return returnValue;
	}

	public final double[][][] transformPoints(Matrix matrix, double points[][])
	{
		// Null input stays null, which makes makeCell return no record.
		if(points == null)
			return (double[][][])null;
		double returnPoints[][][] = new double[points.length][][];
		for(int j = 0; j < points.length; j++)
		{
			// Input rows are flat x,y sequences; an odd trailing value is ignored.
			int k = points[j].length / 2;
			returnPoints[j] = new double[k][2];
			int l = 0;
			for(int l1 = 0; l1 < k; l1++)
			{
				// Transforms one point per call, reading from offset l and writing to the output
				// pair.
				matrix.transformPoints(points[j], l, returnPoints[j][l1], 0, 1);
				l += 2;
			}

		}

		return returnPoints;
	}

	private BoundingBox boundsOf(PolygonRegion shape, double rot)
	{
		// Unrotated shapes use the shape's own bounds; rotated ones are turned back first.
		if(rot == 0.0D)
			return BoundingBox.fromShapeLoop(shape);
		else
			return boundsRotated(shape.toCoordinateArrays(), rot);
	}

	/**
	 * Turns the points in place back by the piece's angle about the vertical axis (TilePiece.shapeFor turns them) and returns the bounds of the first contour.
	 */
	private BoundingBox boundsRotated(double[][][] points, double rot)
	{
		// At angle 0 the points are left untouched.
		if(rot == 0.0D)
		{
			return BoundingBox.fromPoints2D(points[0]);
		} else
		{
			// Negative angle about the y axis; x and y are mapped to x and z, and back.
			Matrix4x4 transform = Matrix4x4.fromRotation(new Vector4f(0.0F, 1.0F, 0.0F, (float)-rot));
			// Same array as points, so the caller's data is rotated in place.
			double returnPoints[][][] = points;
			for(int j = 0; j < returnPoints.length; j++)
			{
				for(int k = 0; k < returnPoints[j].length; k++)
				{
					Vector3 n = transform.transformVector(new Vector3((float)returnPoints[j][k][0], 0.0F, (float)returnPoints[j][k][1]));
					returnPoints[j][k][0] = n.xValue;
					returnPoints[j][k][1] = n.zValue;
				}

			}

			// Only the first contour counts toward the bounds.
			return BoundingBox.fromPoints2D(returnPoints[0]);
		}
	}

	/**
	 * Classifies one placed cell: a cell the outline leaves whole is kept as is; otherwise it is
	 * clipped to the outline. Leftover parts become placements for later cells, and the returned
	 * kind (0, 1 or 2) and clip size go onto the record.
	 */
	private PatternTemplate makeCell(double points[][][], InstallableItem item, TilePiece tile, double x, double y,
			boolean forward, boolean custom, boolean evenCell) {
		// Null points come from cells outside the horizontal reach.
		if(points == null)
			return null;
		PolygonRegion shape = PolygonRegion.fromContours(points);

		double e = 0.0D;
		double f = 0.0D;
		if(item.getPrice() == 0.929D)
		{
			item.getWidth();
		}
		// A copy is measured because boundsRotated rotates in place and the points are still
		// needed below.
		if(isFixed || custom)
		{
			BoundingBox bounds = boundsRotated(copyPoints(points), tile.angle);
			e = bounds.width;
			f = bounds.height;
		}
		// A null result from operation 2 with the outline means the cell is kept whole.
		if(PolygonRegion.booleanOp(shape, outline, 2) == null)
		{
			BoundingBox bounds = boundsRotated(points, tile.angle);
			// Triangular custom cells alternate between kinds 0 and 2 by grid position.
			if(custom && points[0].length == 3)
			{
				if(evenCell)
				{
					return new PatternTemplate(shape, bounds.width, bounds.height, 0, forward, e, f);
				}
				return new PatternTemplate(shape, bounds.width, bounds.height, 2, forward, e, f);
			}
			// Takes kind 2 when placements holds a remaining piece of this size.
			if(mergeMode != -1 && !custom)
			{
				if(placements.hasRemain(item, bounds.width, bounds.height, mergeMode, forward, blendType))
				{
					return new PatternTemplate(shape, bounds.width, bounds.height, 2, forward, e, f);
				}
				// Only regular tiles (blendType 3) record their own leftover.
				boolean regular = false;
				if(blendType == 3)
				{
					regular = true;
				}
				if(!regular)
				{
					return new PatternTemplate(shape, bounds.width, bounds.height, 0, forward, e, f);
				}
				// Example: getPrice() 20, width 120 and bounds 80 by 20 give height 0 and length
				// 40; height then becomes 20 and a 40-long placement is recorded with the bounds'
				// height.
				double height = item.getPrice() - bounds.height;
				double length = item.getWidth() - bounds.width;
				if(length < 0.001D & height > 0.001D)
				{
					length = bounds.width;
				} else
				if(length > 0.001D && height < 0.001D)
				{
					height = bounds.height;
				}
				// Both leftovers must be at least 0.001; a cell that fills the item records
				// nothing.
				if(length > 0.001D && height > 0.001D)
				{
					ItemPlacement placement = new ItemPlacement(item, bounds.height, length, forward);
					placements.addPrimary(placement);
				}
			}
			return new PatternTemplate(shape, bounds.width, bounds.height, 0, forward, e, f);
		}
		PolygonRegion stencil;
		// Operation 1 with the outline gives the part inside the area; null means the cell misses
		// it and no record is made.
		if((stencil = PolygonRegion.booleanOp(shape, outline, 1)) != null)
		{
			BoundingBox bounds = boundsOf(stencil, tile.angle);
			// Slivers thinner than 0.001 in either direction are dropped.
			if(!(bounds.height < 0.001D) && !(bounds.width < 0.001D))
			{
				// Detail pieces take their clip size from the clipped part.
				if(blendType == 2)
				{
					e = bounds.width;
					f = bounds.height;
				}
				// Without merging, every clipped cell gets kind 1.
				if(mergeMode == -1)
					return new PatternTemplate(stencil, bounds.width, bounds.height, 1, forward, e, f);
				if(custom && points[0].length == 3)
				{
					if(evenCell)
						return new PatternTemplate(stencil, bounds.width, bounds.height, 0, forward, e, f);
					return new PatternTemplate(stencil, bounds.width, bounds.height, 2, forward, e, f);
				}
				if(bounds.height > 0.001D || bounds.width > 0.001D)
				{
					// leftOfArea records whether the cell starts before bounds.minX.
					boolean leftOfArea = x < bounds.minX;
					boolean placed = false;
					if(irregular)
					{
						// In irregular layouts, cells left of bounds.minX never take an edge
						// placement.
						if(!leftOfArea)
						{
							placed = placements.hasRemainStrict(item, bounds.width, bounds.height, mergeMode, forward, blendType, leftOfArea);
						}
					} else
					{
						placed = placements.hasRemainStrict(item, bounds.width, bounds.height, mergeMode, forward, blendType, leftOfArea);
					}
					if(placed)
					{
						return new PatternTemplate(stencil, bounds.width, bounds.height, 2, forward, e, f);
					}
				}

				PolygonRegion remainder;
				// The part of the cell outside the area is what remains for later use.
				if((remainder = PolygonRegion.booleanOp(shape, stencil, 2)) != null)
				{
					BoundingBox remainderBounds;
					// A remainder thinner than 0.001 is not worth recording, so the clipped cell
					// is returned as is.
					if((remainderBounds = boundsOf(remainder, tile.angle)).height < 0.001D
							|| remainderBounds.width < 0.001D)
						return new PatternTemplate(stencil, bounds.width, bounds.height, 0, forward, e, f);

					// Measures the untouched points; the earlier calls measured a copy or the
					// stencil.
					BoundingBox full = boundsRotated(points, tile.angle);
					// Example: full 120 by 20 with 70 inside gives cutLength 50, which exceeds the
					// height of 20 and is kept as a primary placement.
					double cutLength = full.width - bounds.width;
					// Full-height strips longer than the cell is high become primary placements;
					// any other remainder is kept as a polygon.
					if(full.height - remainderBounds.height < 0.0001D && cutLength > full.height)
					{
						boolean rightOfStart = x > bounds.minX;
						ItemPlacement placement = new ItemPlacement(item, remainderBounds.height, cutLength, forward, rightOfStart);
						placements.addPrimary(placement);
					} else
					{
						ItemPlacement placement = new ItemPlacement(item, remainder);
						placements.addSecondary(placement);
					}
				}
				if(!(bounds.width < 0.001D) && !(bounds.height < 0.001D))
				{
					return new PatternTemplate(stencil, bounds.width, bounds.height, 0, forward, e, f);
				}
				return new PatternTemplate(stencil, bounds.width, bounds.height, 0, forward, e, f);
			}
			return null;
		}
		return null;
	}

	/**
	 * Deep copy, so boundsRotated can rotate it without touching the caller's points.
	 */
	private static double[][][] copyPoints(double[][][] points)
	{
		double copy[][][] = new double[points.length][][];
		for(int j = 0; j < points.length; j++)
		{
			copy[j] = new double[points[j].length][];
			for(int k = 0; k < points[j].length; k++)
				copy[j][k] = points[j][k].clone();
		}
		return copy;
	}

	/**
	 * Picks a texture variant index below count, avoiding the ones in used where possible.
	 */
	private int pickIndex(ArrayList used, int count)
	{
		int randint;
		int attempt = 0;
		int sz = used.size();
		// A single variant, or zero variants (which also yield 0), needs no search.
		if(count == 1)
			return 0;
		// When every variant is used, or none is, any variant is allowed.
		if(count == sz)
			return pickIndexExcluding(-1, count);
		if(used.isEmpty())
			return pickIndexExcluding(-1, count);
		// With one used variant, pickIndexExcluding avoids it.
		if(sz == 1)
			return pickIndexExcluding(((Integer)used.get(0)).intValue(), count);

		// Allows 15 random draws and then keeps the last one, even if it is used.
		do
		{
			randint = (int)(Math.random() * count);
		} while(++attempt != 15 && used.contains(randint));
		return randint;
	}

	/**
	 * Returns a random index below size other than excluded, trying 15 times before giving up.
	 */
	private int pickIndexExcluding(int excluded, int size)
	{
		int j1;

		if(size == 1)
			return 0;

		int attempt = 0;
		do
		{
			j1 = (int)(Math.random() * size);
		} while(++attempt != 15 && j1 == excluded);
		return j1;
	}

	/**
	 * Variants must be assigned before emitting, because addPolygon reads record.variant.
	 */
	private void finalizeCells(ArrayList cells)
	{
		assignFixings(cells);
		for(int j = 0; cells.size() > j; j++)
		{
			emitCell((PatternTemplate)cells.get(j));
		}

	}

	/**
	 * Emits one polygon per contour.
	 */
	private void emitCell(PatternTemplate record)
	{
		double array[][][] = record.points;
		for(int i = 0; i < array.length; i++)
		{
			BoundingBox bounds;
			// A single contour reuses the record's bounds; each contour of several gets its own
			// bounds.
			if(array.length == 1)
			{
				bounds = record.bounds;
			} else
			{
				bounds = BoundingBox.fromPoints2D(array[i]);
			}
			addPolygon(array[i], record, record.texCoords[i], bounds);
		}

	}

	/**
	 * Builds the display shape of one contour: optional gap expansion, variant, rotation and
	 * flags, then a PatternShape, plus an X3D node when a browser is present.
	 */
	private void addPolygon(double points[][], PatternTemplate record, float st[][], BoundingBox bounds)
	{
		int kind = record.kind;
		double height = record.height;
		double width = record.width;
		double x = record.x;
		double y = record.y;
		InstallableItem item = record.item;
		boolean forward = record.forward;
		double clipWidth = record.clipWidth;
		double clipHeight = record.clipHeight;
		int elementIndex = record.elementIndex;
		// Runs per polygon, so a multi-contour record adds its bars more than once.
		addItem(item);
		int count = points.length;
		Vector2d clipSize = null;
		// Fixed and custom cells show their clip size instead of their clipped size.
		boolean fixed = ItemSnapshot.hasCustomBounds(item);
		if(fixed || record.custom)
		{
			clipSize = new Vector2d(clipWidth, clipHeight);
			width = clipWidth;
			height = clipHeight;
		}
		Vector2d size = new Vector2d(width, height);
		double points1[][] = new double[2][count];
		// Pushes each vertex away from the bounds center by gap on both axes: bounds 0..10 with
		// vertex (10,0) and gap 0.1 give (10.1,-0.1); a vertex on the center moves negative.
		if(expandByGap)
		{
			double centerX = (bounds.maxX + bounds.minX) / 2D;
			double centerY = (bounds.maxY + bounds.minY) / 2D;
			for(int i = count - 1; i >= 0; i--)
			{
				if(points[i][0] - centerX > 0.0D)
				{
					points1[0][i] = points[i][0] + gap;
				} else
				{
					points1[0][i] = points[i][0] - gap;
				}
				if(points[i][1] - centerY > 0.0D)
				{
					points1[1][i] = points[i][1] + gap;
				} else
				{
					points1[1][i] = points[i][1] - gap;
				}
			}

		} else
		{
			for(int i = count - 1; i >= 0; i--)
			{
				points1[0][i] = points[i][0];
				points1[1][i] = points[i][1];
			}

		}
		// A record without a variant gets a random one.
		int variant;
		if(record.variant != -1)
		{
			variant = record.variant;
		} else
		{
			// With no labels this gives 0, which the texture lookup below handles.
			variant = (int)(Math.random() * groupLabels.length);
		}
		Vector2d position;
		// Rotated layouts turn both the vertices and the cell position by rotationTransform.
		if(angle != 0.0D)
		{
			double d8[] = new double[2];
			for(int k = 0; k < count; k++)
			{
				d8[0] = points1[0][k];
				d8[1] = points1[1][k];
				rotationTransform.transformPoints(d8, 0, d8, 0, 1);
				points1[0][k] = d8[0];
				points1[1][k] = d8[1];
			}

			d8[0] = x;
			d8[1] = y;
			rotationTransform.transformPoints(d8, 0, d8, 0, 1);
			position = new Vector2d(d8[0], d8[1]);
		} else
		{
			position = new Vector2d(x, y);
		}
		item.getRowCount();
		// The flags depend on whether a build has finished and on the alternate flag.
		int flags = built ? 4 : 32;
		if(alternate)
		{
			flags |= 8;
		}
		// An item without textures has one variant and no texture name.
		String textureId = variant < groupLabels.length ? groupLabels[variant] : null;
		PatternShape shape;
		// The clip-size constructor is used only for fixed or custom cells.
		if(!fixed && !record.custom)
		{
			shape = new PatternShape(item.getName(), size, points1, colors[2], flags, kind, textureId, st, position, item, forward, elementIndex, itemCount, record.custom);
		} else
		{
			shape =
					new PatternShape(item.getName(), size, points1, colors[2], flags, kind, textureId, st, position, item,
							forward, clipSize, elementIndex, itemCount, record.custom);
		}
		// Each shape is stored both in this pattern's list and in the shared list.
		shapes.addElement(shape);
		allShapes.addElement(shape);
		if(browser != null)
		{
			// Packs x,y into x and z slots of 3-float points, so the middle coordinate stays 0.
			float array[] = new float[count * 3];
			int l = 0;
			for(int j3 = 0; j3 < count; j3++)
			{
				array[l] = (float)points1[0][j3];
				l += 2;
				array[l] = (float)points1[1][j3];
				l++;
			}
			addTexture(0, variant, st, array, bounds);
		}
	}

	/**
	 * Creates an X3D indexed face set for one polygon, with a texture variant when one exists, and
	 * adds it to nodes.
	 */
	private void addTexture(int materialIndex, int variant, float st[][], float fa[], BoundingBox bounds)
	{
		SceneHolder shapenode = browser.createShape();
		Drawable faceSet = browser.createIndexedFaceSet();
		shapenode.setModel(faceSet);
		// Variants beyond the available textures are drawn untextured.
		if (variant < groupItems.length)
			shapenode.setTile(groupItems[variant]);
		CoordinateNode coordinate = browser.createCoordinate();
		coordinate.setPoints(fa);
		faceSet.setShape(coordinate);

		// Indexes every point in order and ends the face with -1.
		int pointCount = fa.length / 3;
		int points[] = new int[pointCount + 1];
		points[pointCount] = -1;
		for(int i = 0; i < pointCount; i++)
		{
			points[i] = i;
		}

		// Splits the index list into faces and gathers each face's points for the convexity test.
		int faces[][] = MatrixUtil.splitFaces(points);
		float polyPoints[][] = MatrixUtil.toVectors(fa, 3);
		float facePoints[][][] = MatrixUtil.facePoints(polyPoints, faces);
		float d3[] = {
				0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F
		};
		float d4[][] = new float[faces.length][];
		for(int i2 = 0; i2 < faces.length; i2++)
		{
			d4[i2] = d3;
		}

		int array[];
		// Concave faces are triangulated; convex ones use fan indices.
		if(MatrixUtil.hasConcave(facePoints, d4))
		{
			if(Log.isEnabled(8L))
			{
				Log.log(8L, "Polygon ist konkav !");
			}
			int split[][] = MatrixUtil.triangulate(d4, faces, MatrixUtil.concaveFaces(facePoints, d4));
			array = MatrixUtil.joinFaces(split);
		} else
		{
			array = MatrixUtil.fanIndices(faces);
		}
		faceSet.setIndices(array);
		TexCoords floatvector = browser.createTextureCoordinate();
		// Interleaves the s and t rows into s,t pairs.
		float fs[] = new float[st[0].length * 2];
		for(int j3 = 0; j3 < st[0].length; j3++)
		{
			fs[j3 * 2] = st[0][j3];
			fs[j3 * 2 + 1] = st[1][j3];

		}

		floatvector.setPoints(fs);
		faceSet.setFill(floatvector);
		faceSet.setDashPattern(array);
		nodes.addElement(shapenode);
	}

	/**
	 * Returns an empty transform if the pattern's conditions or preparation fail.
	 */
	@Override
	public final Transform generate(PropertySink no) {
		// Lays out the base first and turns back by the pattern's angle before the origin is taken
		// from start.
		placeAt(new Vector2d(0D, 0D), true, new Double(spacing[0]));
		turn(-angle);
		origin = new Vector2d(start.x, start.y);
		if(start.y > bounds.minY)
		{
			// This moves the origin back by whole steps so the grid starts at or below bounds.minY.
			// For example, start.y 2.5, minY 0 and step 1 give 3 rows and origin.y -0.5.
			int rows = (int)((start.y - bounds.minY) / cellSize[0]) + 1;
			origin.y -= rows * cellSize[0];
		}
		if(start.x > bounds.minX)
		{
			// The shift is made in double x steps, so the origin always moves by an even number of
			// single steps. For example, start.x 1.0, minX 0 and spacing 0.3 give a step of 0.6, 2
			// columns and origin.x -0.2.
			double step = spacing[0] * 2D;
			int columns = (int)((start.x - bounds.minX) / step) + 1;
			origin.x -= columns * step;
		}
		// The alternate flag lays out holes instead of segments, always from the first binding.
		ArrayList elementBindings;
		if(alternate)
		{
			elementBindings = defs.holes;
		} else
		{
			elementBindings = defs.segments;
		}
		patternDef = ((CopyState)elementBindings.get(0)).geometry;
		LayoutTemplate ruleSet = patternDef.model;
		ProblemLog problemlog = new ProblemLog();
		// Both checks log into problemlog; a failure skips layout and falls through to the log
		// below.
		if(ruleSet.checkConditions(problemlog) && ruleSet.prepare(patternDef.resolvedItems(), problemlog))
		{
			String layoutType;
			PatternRegistry patternSet;
			// A registered layout type rebuilds the definition, and its model replaces the rule
			// set.
			if((layoutType = ruleSet.typeName) != null && (patternSet = PatternRegistry.lookup(layoutType)) != null)
			{
				patternDef = patternSet.build(patternDef);
				ruleSet = patternDef.model;
			}
			ArrayList alphabet = ruleSet.children;
			itemCount = alphabet.size();
			// Progress totals one unit for setup, one per item while generating cells, and twice
			// the item count scaled for merging.
			ScaledProgressMonitor scaledProgressMonitor1 = null;
			if(no != null)
			{
				int subWork = itemCount * 2;
				no.setEntry("", itemCount + subWork + 1);
				no.setCount(1);
				scaledProgressMonitor1 = new ScaledProgressMonitor(no, subWork);
			}
			ArrayList arrayList[] = new ArrayList[itemCount];
			// Without a layout type, a copy of the binding runs the tiles, and each rule-set child
			// takes its tile's values.
			if(layoutType == null)
			{
				ItemBinding patternExecutor = new ItemBinding();
				patternDef.copyTo(patternExecutor);
				ArrayList executedTiles = patternExecutor.model.children;
				itemCount = executedTiles.size();
				for(int i = 0; i < itemCount; i++)
				{
					TilePiece tile = (TilePiece)executedTiles.get(i);
					ruleSet.getChild(i).copyFrom(tile);
					arrayList[i] = generateCells(ruleSet, tile, patternExecutor.getResolvedItem(i), i);
					if(no != null)
					{
						if(no.isReady())
							break;
						no.setCount(1);
					}
				}

			} else
			{
				// An irregular grid needs at least two items; otherwise each item is laid out
				// independently.
				irregularGrid = (layoutType.equals("irregular") && itemCount > 1);
				if(irregularGrid)
				{
					// Row lists are created item by item, so each item sees the cuts of earlier
					// items and its own rows.
					rowLists = new ArrayList[itemCount];
					for(int i = 0; i < itemCount; i++)
					{
						currentRow = i;
						rowLists[i] = new ArrayList();
						arrayList[i] = generateCells(ruleSet, (TilePiece)alphabet.get(i), patternDef.getResolvedItem(i), i);
						if(no != null)
						{
							if(no.isReady())
								break;
							no.setCount(1);
						}
					}
				} else
				{
					for(int i = 0; i < itemCount; i++)
					{
						arrayList[i] = generateCells(ruleSet, (TilePiece)alphabet.get(i), patternDef.getResolvedItem(i), i);
						if(no != null)
						{
							if(no.isReady())
								break;
							no.setCount(1);
						}
					}
				}

			}
			// Built after the cells because only the shapes need it; each distinct item is listed
			// once.
			itemStrings = new HashMap();
			for(int i = 0; i < itemCount; i++)
			{
				InstallableItem item = patternDef.getResolvedItem(i);
				if(itemStrings.get(item) == null)
				{
					String strings[] = item.listEntries(owner.textures);
					// Items without entries get an empty array, so assignFixings sees zero
					// variants.
					if (strings == null)
						strings = new String[0];
					itemStrings.put(item, strings);
				}
			}

			// Merges the lists, stores point arrays, computes texture coordinates, and then
			// assigns variants and emits the shapes.
			ArrayList arraylist1 = mergeLists(arrayList, scaledProgressMonitor1);
			computePoints(arraylist1);
			applyTransforms(arraylist1);
			finalizeCells(arraylist1);
			// Marks the build done; addPolygon reads this to choose its flags.
			built = true;
			// Cleared so item strings do not outlive the build.
			itemStrings = null;
			if(no != null)
			{
				no.reset();
			}
			return buildTransform(0.0D);
		}
		// Only errors are logged, together with the pattern's prefix.
		if(problemlog.getErrorMessages().size() > 0)
		{
			logger.severe("Can't update the values for PatternDefinition '" + ruleSet.prefix + "':"
					+ problemlog.format());
		}
		return buildTransform(0.0D);
	}

	/**
	 * Must run before applyTransforms, which reads record.points.
	 */
	private void computePoints(ArrayList records) {
		for(int i = 0; records.size() > i; i++) {
			PatternTemplate record = (PatternTemplate)records.get(i);
			record.points = toPointArrays(record.shape);
		}

	}

	/**
	 * Computes the texture coordinates of every cell, normalized by the item's width and length.
	 */
	public final void applyTransforms(ArrayList records)
	{
		// Reused for every vertex.
		Vector3 pt = new Vector3();
		for(int i = 0; records.size() > i; i++)
		{
			PatternTemplate record = (PatternTemplate)records.get(i);
			float normalize_x = (float)record.item.getPrice();
			float normalize_y = (float)record.item.getDepth();
			double rot = record.tile.angle;
			// Rotation about the y axis by the tile's angle, combined with a translation to the
			// cell position.
			Matrix4x4 rotMatrix = Matrix4x4.fromRotation(new Vector4f(0.0F, 1.0F, 0.0F, (float)rot));
			double shift_x = record.x;
			double shift_y = record.y;
			Matrix4x4 shiftMatrix = Matrix4x4.fromVector(new Vector3((float)shift_x, 0.0F, (float)shift_y));
			shiftMatrix.multiply(rotMatrix);
			float result[][][] = new float[record.points.length][][];
			for(int int1 = 0; int1 < record.points.length; int1++)
			{
				int int2 = record.points[int1].length;
				result[int1] = new float[2][int2];
				for(int k = 0; k < int2; k++)
				{
					pt.xValue = (float)record.points[int1][k][0];
					pt.yValue = 0.0F;
					pt.zValue = (float)record.points[int1][k][1];
					shiftMatrix.transformInPlace(pt);
					// Worked case: a transformed z of 40 with getPrice() 20 gives s = 2; t is x
					// over getDepth().
					result[int1][0][k] = pt.zValue / normalize_x;
					result[int1][1][k] = pt.xValue / normalize_y;
				}

			}

			record.texCoords = result;
		}

	}

	/**
	 * Gives each record a texture variant so that touching records of the same item tend to
	 * differ.
	 */
	public final void assignFixings(ArrayList records)
	{
		int count = records.size();
		for(int j = 0; j < count; j++)
		{
			PatternTemplate record = (PatternTemplate)records.get(j);
			InstallableItem item = record.item;
			// Requires an itemStrings entry for every record's item.
			int variants = ((String[])itemStrings.get(item)).length;
			BoundingBox bounds = record.bounds;
			// The first record chooses freely; later ones avoid the variants their neighbours have
			// passed on.
			if(j == 0)
			{
				record.variant = pickIndexExcluding(-1, variants);
			} else
			{
				record.variant = pickIndex(record.neighbourVariants, variants);
			}
			// Only records still without a variant get the constraint, so the outcome depends on
			// record order.
			for(int k = 0; k < count; k++)
			{
				if(j == k)
					continue;
				PatternTemplate record1 = (PatternTemplate)records.get(k);
				// Only records of the same item id whose bounds meet within 0.01 and that have no
				// variant yet add this variant to the ones they avoid.
				if((record.item.getName().equals(record1.item.getName())) && bounds.overlaps(record1.bounds, 0.01D) && record1.variant == -1)
				{
					record1.addIndex(record.variant);
				}
			}

		}

	}

	/**
	 * Returns half a spacing step or 0, depending on where half the position falls within one
	 * step.
	 */
	@Override
	public final double offsetFor(double position, double threshold)
	{
		double v = spacing[0];
		// Example: spacing 0.6, position 0.4 and threshold 0.1 give 0.2; not mirrored and below
		// 0.3, so 0.3 is returned.
		double offsX = (position / 2D) % v;
		if(offsX > threshold)
		{
			// Mirroring takes the half step for the other half of the step.
			if(!mirrored && offsX < v / 2D || mirrored && offsX > v / 2D)
				return v / 2D;
			else
				return 0.0D;
		} else
		{
			return 0.0D;
		}
	}

	/**
	 * Vertical position of a row together with the cut positions placed in it.
	 */
	private static final class CutRecord {
		/**
		 * The row's vertical position, compared by collectNearbyCuts.
		 */
		public double position;
		/**
		 * The row's cut x positions as Doubles.
		 */
		public ArrayList values;

		CutRecord() {
			position = 0.0;
			values = new ArrayList();
		}
		public final void add(Double d) {
			values.add(d);
		}
	}

}

/*
 * Pairs a region's canvas outline with its pattern shape, a numeric index read from the shape's
 * name and a fill colour chosen from a palette. The index, or an explicit colour index when one is
 * given, selects the palette entry, and the shape's own colour is used when that falls outside the
 * palette. Bounds are computed on first request and then cached.
 */
package esign;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public final class Region {
	public GeneralPath shape;
	public Color fillColor;
	public int index;
	public PatternShape item;
	public Rectangle2D boundsCache;
	
	public Region( GeneralPath shape, PatternShape region, Color[] colors, int colorIndex ){
		this.shape = shape;
		item = region;
		boundsCache = null;
		index = parseIndex( region ); 
		// A colour index of -1 means none was given, so the parsed index selects the colour.
		fillColor = chooseColor( region, colorIndex != -1 ? colorIndex : index, colors ); 
	}
	
	public final int parseIndex( PatternShape region ){
		// Null, empty or non-numeric names give -1.
		int result = -1;
		if( region.name != null && region.name.length() > 0 ){
			try{
				result = Integer.parseInt( region.name );
			}catch( NumberFormatException _e ){
				//игнорируем.  
			}
		}
		return result;
	}
	
	public final Color chooseColor( PatternShape region, int index, Color[] palette ){
		// Negative or too-large indexes fall back to the shape's own colour.
		return index >= 0 && index < palette.length ? palette[ index ] : region.color;
	}
	
	public final Rectangle2D getBounds(){
		// Computed once; changes made to shape later are not reflected.
		if( boundsCache == null ){
			boundsCache = shape.getBounds2D();
		}
		return boundsCache;
	}
}

/*
 * Recolours pixels whose RGB lies inside a per-channel tolerance box around a key colour, and
 * leaves all other pixels untouched. The constructor sets the key and target colours with zero
 * tolerance and mode 1, so by default only exact key-colour pixels take the target colour.
 * filterRGB picks one of four transforms by mode, clamps each channel to 0–255 and keeps the
 * pixel's alpha.
 */
package esign;

import java.awt.Color;

/**
 * A RGBImageFilter sub class that changes Colors within a user defined range.     
 * 
 */
public final class ColorRangeFilter extends ColorAdjustFilter
{
	public ColorRangeFilter( Color keyColor, Color rgb )
	{
		this.keyRed       = keyColor.getRed();
		this.keyGreen     = keyColor.getGreen();
		this.keyBlue      = keyColor.getBlue();
		this.red          = rgb.getRed();
		this.green        = rgb.getGreen();
		this.blue         = rgb.getBlue();
		this.rangeRed     = 0;
		this.rangeGreen   = 0;
		this.rangeBlue    = 0;
		this.mode         = 1;
		
		// When this is false, RGBImageFilter does not filter an IndexColorModel's palette, so
		// filterRGB sees each pixel.
		this.canFilterIndexColorModel = false;
	}
	
	@Override
	public final int filterRGB( int x, int y, int value ) 
	{
		// Leave pixels of the transparent color unchanged:
		if ((value & 0xFFFFFF) == transparentRgb) {
			// Only the low 24 colour bits are compared, so the pixel's alpha plays no part in this
			// test.
			return value;
		}
		
		int pixalpha = (value >> 24) & 0xFF;
		int pixred   = (value >> 16) & 0xFF;
		int pixgreen = (value >>  8) & 0xFF;
		int pixblue  = (value >>  0) & 0xFF;
		
		int newred, newgreen, newblue;
		newred = newgreen = newblue = 0;
		
		// The bounds are inclusive: with keyRed 100 and rangeRed 10, reds from 90 to 110 match.
		if (pixred >= (keyRed-rangeRed) && pixred<= (keyRed+rangeRed) && pixgreen >= (keyGreen-rangeGreen) && pixgreen <= (keyGreen+rangeGreen)) {
			if (pixblue >= (keyBlue-rangeBlue) && pixblue <= (keyBlue+rangeBlue)) {					
				if (mode == 1) {
					pixred = red;
					pixgreen = green;
					pixblue = blue;
				}
				else if (mode == 0) {
					// Scales the pixel by the target as a percentage, then adds the target. With
					// pixred 100 and red 20: 100*0.2 = 20, plus 20 gives 40.
					int addQuantRed = (int)(pixred* (red / 100.0));
					int addQuantGreen = (int)(pixgreen* (green / 100.0));
					int addQuantBlue = (int)(pixblue* (blue / 100.0));
					pixred = addQuantRed + red;
					pixgreen = addQuantGreen + green;
					pixblue = addQuantBlue + blue;
				}
				else if (mode == 2) {
					// Shifts the pixel by its offset from the key. With keyRed 200, pixel 210 and
					// red 50, the result is 60.
					int addQuantRed = pixred-keyRed;
					int addQuantGreen = pixgreen-keyGreen;
					int addQuantBlue = pixblue-keyBlue;
					pixred = addQuantRed + red;
					pixgreen = addQuantGreen + green;
					pixblue = addQuantBlue + blue;
				}
				else if (mode == 3) {
					// Integer division truncates, so (10+11+11)/3 gives 10.
					int tempVal = (pixred + pixgreen + pixblue)/3;
					pixred = tempVal;
					pixgreen = tempVal;
					pixblue = tempVal;
				}	
				
				newred = pixred;
				newgreen = pixgreen;
				newblue = pixblue;
				
				// Modes 0 and 2 can leave 0..255; for example, mode 0 with pixred 200 and red 100
				// gives 400, which clamps to 255.
				if (newred < 0) {
					newred = 0;
				}
				if (newred > 255) {
					newred= 255;
				}
				if (newgreen < 0) {
					newgreen = 0;
				}
				if (newgreen> 255) {
					newgreen = 255;
				}
				if (newblue < 0) {
					newblue = 0;
				}
				if (newblue > 255) {
					newblue= 255;
				}
				
				return (pixalpha << 24) | (newred << 16) | (newgreen << 8) | (newblue << 0);
			}
		}
		return value;
	}

	
	/**
	 * Red component of the key color (0-255)
	 */
	public int keyRed;  
	/**
	 * Green component of the key color (0-255)
	 */
	public int keyGreen;
	/**
	 * Blue component of the key color (0-255)
	 */
	public int keyBlue;
	/**
	 * User defined tolerance for red (0-255)   
	 */
	public int rangeRed;
	/**
	 * User defined tolerance for green (0-255)
	 */
	public int rangeGreen;
	/**
	 * User defined tolerance for blue (0-255)
	 */
	public int rangeBlue;
}

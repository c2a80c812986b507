package esign;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Panel that paints a horizontal gradient above its bottom component. It also
 * offers helpers to paint gradients decorated with small cubes.
 */
public final class GradientCubesPanel extends JPanel {

    /**
     * Pitch of the cube grid in pixels; each cube is filled 4 by 4, leaving a 1 px gap to its
     * neighbours.
     */
    public static final int CUBE_DIMENSION = 5;

    /**
     * Six entries per row and six rows; -1 leaves a slot empty, 0 to 2 index the color map in
     * paintGradientCubes (first color, last color, darkened first color).
     */
    public final static int CUBES[] = new int[] { //
    -1, -1, 2, //
            -1, 0, 0, //
            -1, 1, 2, //
            1, 2, -1, //
            1, -1, 1, //
            2, -1, 0, };

    public final static int CUBES_PER_ROW = 6;

    /**
     * 36 entries / 6 per row = 6 rows, so the length of CUBES must stay a multiple of
     * CUBES_PER_ROW.
     */
    public final static int CUBE_ROWS = CUBES.length / CUBES_PER_ROW;

    public final static Color mainMidColor = new Color(0, 64, 196);

    public final static Color mainUltraDarkColor = new Color(0, 0, 64);

    public Component bottom;

    public Icon icon;

    /**
     * just init
     * 
     * @param aLayout
     */
    public GradientCubesPanel(final LayoutManager aLayout) {
        super(aLayout);
    }

    /**
     * the gradient is painted down to the top of this component.
     * 
     * @param aButtonHolder
     */
    public final void setBottomComponent(final Component aButtonHolder) {
        this.bottom = aButtonHolder;
    }

    /**
     * this method paints the background of the panel and gives it a nice edge.
     * 
     * @param aGc
     */
    @Override
    final public void paintComponent(final Graphics aGc) {
        super.paintComponent(aGc);

        final Graphics2D g2 = (Graphics2D) aGc;
        final Color veryLightMainColor = new Color(91, 136, 196);
        final Color evenLighterMainColor = new Color(184, 205, 236);

        // Non-cyclic, so the colors run once from x 0 to the full width.
        final GradientPaint fade = new GradientPaint(0.0f, 0.0f, veryLightMainColor, getWidth(), 0.0f, evenLighterMainColor, false);
        // bottom must be set through setBottomComponent before the first paint, because the fill
        // below reads its y position.
        g2.setPaint(fade);

        //----fill the area above the bottom component with the gradient----
        aGc.fillRect(0, 0, getWidth(), bottom.getY());

        //round the top corners by drawing single pixels in the background color
        g2.setColor(getBackground());
        //set top left pixel
        g2.drawLine(0, 0, 1, 0);
        // Together with the line above this clears (0,0), (1,0) and (0,1), three pixels per
        // corner.
        g2.drawLine(0, 1, 0, 1);
        //set top right pixel (-1, because we start counting by 0)
        final int right = getWidth() - 1;
        // Mirror of the left corner: clears (right-1,0), (right,0) and (right,1).
        g2.drawLine(right - 1, 0, right, 0);
        g2.drawLine(right, 1, right, 1);
    }

    /**
     * Paints a short horizontal gradient starting at the given x position,
     * fills the rest with the first and last color and draws the cube pattern
     * centered around the gradient start.
     * 
     * @param aGc
     * @param aPanelWidth
     * @param aPanelHeight
     * @param aFirstColor
     * @param aLastColor
     * @param aGradientStart
     */
    public final static void paintGradientCubes(final Graphics2D aGc, final int aPanelWidth, final int aPanelHeight, final Color aFirstColor,
            final Color aLastColor, final int aGradientStart) {
        //a cube is 4 px large and there is 1 px of background around each 
        //cube, that means we have a resolution of 5 px only.
        final int xResolution = GradientCubesPanel.CUBE_DIMENSION;
        final int yResolution = GradientCubesPanel.CUBE_DIMENSION;

        //number of cube rows that fit into the panel height
        int cubesInRow = aPanelHeight / yResolution;

        // A height of 23, for example, gives 4 cube rows, a rest of 3 and a top padding of 1 px.
        final int heightRest = aPanelHeight % yResolution;
        //since we have a odd pixel resolution we center cubes
        int topPadder = heightRest / 2;

        final int gradientStart_ = aGradientStart;
        // The gradient is one cube pitch wide. A start of 100 fades over x 100 to 104.
        final int gradientEnd_ = aGradientStart + xResolution;

        aGc.setPaint(new GradientPaint(gradientStart_, 0.0f, aFirstColor, gradientEnd_, 0.0f, aLastColor));

        aGc.fillRect(gradientStart_, 0, gradientEnd_ - gradientStart_, aPanelHeight);

        //fill the areas left and right of the gradient with solid colors
        aGc.setColor(aFirstColor);
        // With a start of 0, or an end at or past the panel width, the side fill gets zero or
        // negative width and paints nothing.
        aGc.fillRect(0, 0, gradientStart_, aPanelHeight);

        aGc.setColor(aLastColor);
        aGc.fillRect(gradientEnd_, 0, aPanelWidth - gradientEnd_, aPanelHeight);

        //---
        //--- cube map user data, declares the content of the map
        //---

        final Color abstractColorMap[] = new Color[] { aFirstColor, aLastColor, darker(aFirstColor, 0.85) };

        //cube map view end index X
        final int cubeV_EndX = CUBES_PER_ROW;
        //cube map view end index Y
        final int cubeV_EndY = cubesInRow;

        //horizontal shift of the current row in cubes
        int cubeV_StartX = 0;

        //position the map horizontally centered around the gradient start.
        int cubeV_StartImgX = aGradientStart - (xResolution * cubeV_EndX) / 2;

        //consider map vertical positioning
        int cubeV_StartY = (GradientCubesPanel.CUBE_ROWS - cubesInRow) / 2;

        //next index to read from CUBES
        int tempCubeRow = 0;

        //scanning lines 
        for (int currentLine = cubeV_StartY; currentLine < cubeV_StartY + cubeV_EndY; currentLine++) {
            // cubeV_StartY is (6 - rows) / 2. A 10-row panel scans lines -2 to 7, so lines -2, -1,
            // 6 and 7 lie outside the 6-row map.
            if (currentLine < 0) {
                //above the map: repeat the first row, shifted
                cubeV_StartX = currentLine;
                // Line -2 sets cubeV_StartX to -2, which draws the first row 10 px further right.
                tempCubeRow = 0;
            } else if (currentLine >= CUBE_ROWS) {
                //below the map: repeat the last row, shifted
                cubeV_StartX = currentLine - CUBE_ROWS + 1;
                // Line 7 of a 10-row panel shifts the last row (entries 30 to 35) 2 cubes, 10 px,
                // to the left.
                tempCubeRow = CUBES.length - CUBES_PER_ROW;
            } else {
                // After a line above the map the inner loop leaves tempCubeRow at 6, so it is
                // reset where the map begins. Inside the map it carries on row by row.
                if (currentLine == 0) {
                    tempCubeRow = 0;
                }
                cubeV_StartX = 0;
            }

            //scan rows
            for (int currentCube = 0; currentCube < CUBES_PER_ROW; currentCube++, tempCubeRow++) {

                //every marked Cube
                int color = CUBES[tempCubeRow];

                // -1 marks an empty slot, and nothing is drawn there.
                if (color != -1) {
                    int cubeOfs = CUBE_DIMENSION;
                    //xposition
                    int tempStartX = cubeOfs * (currentCube - cubeV_StartX);
                    // The first scanned line lands at topPadder, and each further line is 5 px
                    // lower.
                    int tempStartY = topPadder + cubeOfs * (currentLine - cubeV_StartY);

                    aGc.setColor(abstractColorMap[color]);
                    // cubeV_StartImgX is the gradient start minus 15 px (half of 6 cubes * 5 px),
                    // so unshifted rows cover 30 px centred on the gradient start.
                    aGc.fillRect(tempStartX + cubeV_StartImgX, tempStartY, 4, 4);
                }
            }
        }
    }

    /**
     * This method darkes the given color by a given percent value and returns
     * the darkened color.
     * 
     * @param aColor
     * @param aPercent 0.0 < 1.0
     * @return the darkened color
     */
    public final static Color darker(final Color aColor, final double aPercent) {

        // aPercent is a factor, not an amount removed. 0.85 turns a channel of 196 into 166,
        // because the cast drops the fraction.
        int red = (int) (aPercent * aColor.getRed());
        int blue = (int) (aPercent * aColor.getBlue());
        int green = (int) (aPercent * aColor.getGreen());

        //rgb does not know negative values
        red = Math.max(red, 0);
        // Only the lower bound is clamped. A factor above 1 can push a channel past 255, which the
        // Color constructor rejects with an IllegalArgumentException.
        blue = Math.max(blue, 0);
        green = Math.max(green, 0);

        return new Color(red, green, blue);
    }

    /**
     * Creates an image with a horizontal gradient between the given x offsets
     * and randomly placed cubes that fade from the start to the end color.
     * 
     * @param aWidth
     * @param aHeight
     * @param aColorStart
     * @param aColorEnd
     * @param aXOffsetColorStart
     * @param aXOffsetColorEnd
     * @return the painted image
     * @see GradientCubesPanel#paintGradientCubes(Graphics2D, int, int, Color,
     *      Color, int)
     */
    public final static BufferedImage getGradientCubesImage(final int aWidth, final int aHeight, final Color aColorStart,
            final Color aColorEnd, final int aXOffsetColorStart, final int aXOffsetColorEnd) {

        double colorFader = 0;

        final int xResolution = CUBE_DIMENSION;
        final int yResolution = CUBE_DIMENSION;

        // TYPE_INT_ARGB pixels stay fully transparent until painted.
        final BufferedImage myImage = new BufferedImage(aWidth, aHeight, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g2 = (Graphics2D) myImage.getGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g2.setPaint(new GradientPaint(aXOffsetColorStart, 0.0f, aColorStart, aXOffsetColorEnd, 0.0f, aColorEnd));
        g2.fillRect(aXOffsetColorStart, 0, aXOffsetColorEnd - aXOffsetColorStart, aHeight);

        //fill the areas left and right of the gradient with solid colors
        g2.setColor(aColorStart);
        g2.fillRect(0, 0, aXOffsetColorStart, aHeight);

        g2.setColor(aColorEnd);
        g2.fillRect(aXOffsetColorEnd, 0, aWidth - aXOffsetColorEnd, aHeight);

        //number of cubes in height
        final int yCubes = aHeight / yResolution;
        //number of cubes in width
        final int xCubes = 1 + (aXOffsetColorEnd - aXOffsetColorStart) / xResolution;

        final int remHeight = aHeight % yResolution;

        //since we have a odd pixel resolution we center cubes
        final int topPadd = remHeight / 2;

        int modulo = aXOffsetColorEnd - aXOffsetColorStart;

        // Shifts the grid so its right edge meets the end offset: 20 - (5 - 43 % 5) = 18, and 18 +
        // 9 * 5 = 63. With an exact multiple the grid starts one pitch left of the start offset.
        final int xOffset = aXOffsetColorStart - (xResolution - (modulo % xResolution));

        for (int x = 0; x < xCubes; x++) {
            for (int y = 0; y < yCubes; y++) {

                //about half of the cubes stay empty
                if (Math.random() < 0.5) {
                    continue;
                }

                //random deviation of the fading position
                double randomizer = 0.9 * (Math.random() - 0.5);

                //share of the start color, clamped to [0, 1]
                colorFader = Math.min(1, Math.max(0, 1 - ((double) x / xCubes + randomizer)));

                // colorFader 1 gives the start color and 0 the end color. The clamp keeps each
                // channel within 0 to 255.
                int red = (int) (colorFader * aColorStart.getRed() + (1 - colorFader) * aColorEnd.getRed());
                int blue = (int) (colorFader * aColorStart.getBlue() + (1 - colorFader) * aColorEnd.getBlue());
                int green = (int) (colorFader * aColorStart.getGreen() + (1 - colorFader) * aColorEnd.getGreen());

                g2.setColor(new Color(red, green, blue));

                g2.fillRect(xOffset + x * xResolution, topPadd + y * yResolution, xResolution, yResolution);
                //highlights
                g2.setColor(new Color(255 - (int) (0.95 * (255 - red)), 255 - (int) (0.9 * (255 - green)), 255 - (int) (0.9 * (255 - blue))));
                // drawRect covers width + 1 pixels, so each outline overlaps the next cube by one
                // pixel. The highlight moves red 5 % and green and blue 10 % toward white; red 100
                // becomes 108.
                g2.drawRect(xOffset + x * xResolution, topPadd + y * yResolution, xResolution, yResolution);

            }
        }
        //release the graphics context
        g2.dispose();

        return myImage;
    }

}

/*
 * Makes a panel that folds to a one-line header and unfolds again when its header strip is
 * clicked. A mouse press above the top inset calls toggleExpanded, which goes through setExpanded
 * to hide or show every child, copy the state into the inner ExpandableBorder and lay out again.
 * While collapsed, the preferred and maximum heights shrink to the top inset, so a parent layout
 * gives the panel only the header. The border's paintBorder repeats TitledBorder's title
 * placement, then draws a filled header box with a plus or minus marker behind the title.
 */
package esign;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * The panel listens to its own mouse events, and only mousePressed does anything.
 */
public final class TitledPanel extends JPanel implements MouseListener
{
    /**
     * setExpanded keeps this flag, child visibility and the border's own flag in step; assigning
     * it directly affects only the size methods.
     */
    public boolean expanded = true;
    /**
     * When non-null this colour wins over the UIManager lookup through backgroundKey; the
     * foreground pair below works the same way.
     */
    public Color background = null;
    public String backgroundKey = "ComboBox.selectionBackground";
    public Color foreground = null;
    public String foregroundKey = "ComboBox.selectionForeground";

    public TitledPanel(LayoutManager layout, String title)
    {
        super(layout);
        setBorder(new ExpandableBorder(title));

        // The listener is added after the border is set, so the header test in mousePressed can
        // rely on the border's insets.
        addMouseListener(this);
    }

    public void setExpanded(boolean expanded)
    {
        // Returning early on an unchanged state avoids a needless pass over the children and an
        // extra layout.
        if (this.expanded == expanded)
            return;

        this.expanded = expanded;
        // Every child is shown or hidden, so a collapsed panel paints only its border and header.
        for (int i=getComponentCount()-1; i>=0; i--)
            getComponent(i).setVisible(expanded);
        ExpandableBorder border = (ExpandableBorder)getBorder();
        border.expanded = expanded;
        // doLayout lays out only this panel; the parent sees the new height through
        // getPreferredSize and getMaximumSize.
        doLayout();
    }

    public void toggleExpanded()
    {
        setExpanded(!expanded);
    }
    
    public Dimension getMaximumSize()
    {
        Dimension max = super.getMaximumSize();

        // The top inset is the title strip's height, so a collapsed panel keeps just its header.
        if (!expanded)
            max.height = getInsets().top;
        return max;
    }
    
    public Dimension getPreferredSize()
    {
        Dimension pref = super.getPreferredSize();
        if (!expanded)
            pref.height = getInsets().top;
        return pref;
    }

    public Color getHeaderBackground()
    {
        if (background != null)
            return background;
        else
            return UIManager.getColor(backgroundKey);
    }

    public Color getHeaderForeground()
    {
        if (foreground != null)
            return foreground;
        else
            return UIManager.getColor(foregroundKey);
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
        // Only presses inside the header strip toggle, so clicks on the content area are ignored.
        if (e.getY() < getInsets().top)
            toggleExpanded();
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    /**
     * Titled border that also draws a header box with a +/- expansion marker.
     */
    final class ExpandableBorder extends TitledBorder
    {
        /**
         * One Point is reused by every paint call and holds the title's baseline position.
         */
        private Point titleLocation = new Point();

        public boolean expanded = true;
        public String collapsedSymbol = "+";
        public String expandedSymbol = "-";

        ExpandableBorder(String title)
        {
            // The title is centred and sits on the top line of an etched border.
            super(new EtchedBorder(), title, TitledBorder.CENTER, TitledBorder.TOP);
        }
        
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
        {
            Border border = getBorder();

            // With no title there is no header to draw, so only the plain inner border is painted.
            if (getTitle() == null ||
                getTitle().equals(""))
            {
                if (border != null)
                    border.paintBorder(c, g, x, y, width, height);
                return;
            }

            // The groove starts 2 pixels inside the given bounds on each side.
            Rectangle grooveRect = new Rectangle(x+2, y+2, width-4, height-4);
            Font font = g.getFont();
            Color color = g.getColor();

            g.setFont(getFont(c));
            FontMetrics fm     = g.getFontMetrics();
            int         fontHeight = fm.getHeight();
            int         descent = fm.getDescent();
            int         ascent  = fm.getAscent();
            int         titleWidth = fm.stringWidth(getTitle());
            Insets insets;

            if (border != null)
                insets = border.getBorderInsets(c);
            else
                insets = new Insets(0, 0, 0, 0);

            switch (getTitlePosition())
            {
            case ABOVE_TOP:
                grooveRect.y     += ascent + descent + (Math.max(EDGE_SPACING, TEXT_SPACING*2) - EDGE_SPACING);
                grooveRect.height -= ascent + descent + (Math.max(EDGE_SPACING, TEXT_SPACING*2) - EDGE_SPACING);
                titleLocation.y   = grooveRect.y - (descent + 2);
                break;
            case DEFAULT_POSITION:
            case TOP:
                {
                    // With an ascent of 12 and TitledBorder's EDGE_SPACING of 2, diff is max(0,
                    // 6+2-2) = 6, which moves the groove line down to the middle of the title
                    // text.
                    int diff = Math.max(0, ascent/2+2 - EDGE_SPACING);
                    grooveRect.y     += diff;
                    grooveRect.height -= diff;
                    titleLocation.y   = grooveRect.y - descent + (insets.top + ascent + descent)/2;
                }
                break;
            case BELOW_TOP:
                titleLocation.y = grooveRect.y + insets.top + ascent + 2;
                break;
            case ABOVE_BOTTOM:
                titleLocation.y = grooveRect.y + grooveRect.height -
                                  (insets.bottom + descent + 2);
                break;
            case BOTTOM:
                grooveRect.height -= fontHeight/2;
                titleLocation.y = grooveRect.y + grooveRect.height - descent + (ascent + descent - insets.bottom)/2;
                break;
            case BELOW_BOTTOM:
                grooveRect.height -= fontHeight;
                titleLocation.y = grooveRect.y + grooveRect.height + ascent + 2;
                break;
            }

            // resolve orientation dependent justifications
            int justification = getTitleJustification();
            // LEADING and the default become LEFT in left-to-right layouts and RIGHT otherwise;
            // TRAILING goes the other way.
            if (c.getComponentOrientation().isLeftToRight())
            {
                if (justification == LEADING || justification == DEFAULT_JUSTIFICATION)
                    justification = LEFT;
                else if (justification == TRAILING)
                    justification = RIGHT;
            }
            else
            {
                if (justification == LEADING || justification == DEFAULT_JUSTIFICATION)
                    justification = RIGHT;
                else if (justification == TRAILING)
                    justification = LEFT;
            }

            switch (justification)
            {
            case LEFT:
                titleLocation.x = grooveRect.x + TEXT_INSET_H + insets.left;
                break;
            case RIGHT:
                titleLocation.x = grooveRect.x + grooveRect.width - (titleWidth + TEXT_INSET_H + insets.right);
                break;
            case CENTER:
                titleLocation.x = grooveRect.x + (grooveRect.width - titleWidth) / 2;
                break;
            }

            if (border != null)
            {
                // The border is painted in one pass unless the title crosses its top line (TOP or
                // default) or its bottom line (BOTTOM).
                if (!(((getTitlePosition() == TOP || getTitlePosition() == DEFAULT_POSITION) &&
                       (grooveRect.y > titleLocation.y - ascent)) ||
                      (getTitlePosition() == BOTTOM &&
                       (grooveRect.y + grooveRect.height < titleLocation.y + descent))))
                {
                    border.paintBorder(c, g, grooveRect.x, grooveRect.y, grooveRect.width, grooveRect.height);
                }
                else // title overlaps the border line: paint around it
                {
                    Rectangle clipRect = new Rectangle();
                    Rectangle saveClip = g.getClipBounds();

                    // Left side

                    clipRect.setBounds(saveClip);
                    // Each clipped pass paints the whole border but lets through only one strip,
                    // so the space under the title stays empty.
                    if (intersectRect(clipRect, x, y, titleLocation.x - 1 - x, height))
                    {
                        g.setClip(clipRect);
                        border.paintBorder(c, g, grooveRect.x, grooveRect.y, grooveRect.width, grooveRect.height);
                    }

                    // Right side

                    clipRect.setBounds(saveClip);
                    if (intersectRect(clipRect, titleLocation.x + titleWidth + 1, y,
                                      x + width - (titleLocation.x + titleWidth + 1), height))
                    {
                        g.setClip(clipRect);
                        border.paintBorder(c, g, grooveRect.x, grooveRect.y, grooveRect.width, grooveRect.height);
                    }

                    // For TOP the gap to fill is below the title; for every other position it is
                    // above it.
                    if (getTitlePosition() != TOP && getTitlePosition() != DEFAULT_POSITION)
                    {
                        // Top side

                        clipRect.setBounds(saveClip);
                        if (intersectRect(clipRect, titleLocation.x - 1, y,
                                          titleWidth + 2, titleLocation.y - ascent - y))
                        {
                            g.setClip(clipRect);
                            border.paintBorder(c, g, grooveRect.x, grooveRect.y, grooveRect.width, grooveRect.height);
                        }
                    }
                    else // TOP or DEFAULT_POSITION
                    {
                        // Bottom side

                        clipRect.setBounds(saveClip);
                        if (intersectRect(clipRect, titleLocation.x - 1, titleLocation.y + descent,
                                          titleWidth + 2, y + height - titleLocation.y - descent))
                        {
                            g.setClip(clipRect);
                            border.paintBorder(c, g, grooveRect.x, grooveRect.y, grooveRect.width, grooveRect.height);
                        }
                    }

                    // The caller's clip is restored so later painting is not limited to the last
                    // strip.
                    g.setClip(saveClip);
                }
            }
            
            // this is the area used for the dash and +/- characters
            int controlBoxX = x + 2 + TEXT_INSET_H + insets.left - 1;
            int controlBoxY = y + 2 - 1;
            int controlBoxW = width - 14 - insets.left - insets.right;
            int controlBoxH = ascent + descent;
            
            // draw the control box background
            g.setColor(getHeaderBackground());
            g.fillRect(controlBoxX, controlBoxY, controlBoxW, controlBoxH);
            g.setColor(getHeaderForeground());
            g.drawRect(controlBoxX, controlBoxY, controlBoxW, controlBoxH);
            
            // write the control characters
            g.drawString(expanded ? expandedSymbol : collapsedSymbol, controlBoxX + 4, titleLocation.y);
            // write the title string
            g.drawString(getTitle(), titleLocation.x, titleLocation.y);
            // The font and colour saved on entry are restored so the Graphics is left as it was
            // received.
            g.setFont(font);
            g.setColor(color);
        }

        /**
         * Narrows rect in place to its overlap with the given area and reports whether anything is
         * left. For rect (0,0,100,20) and area (10,0,30,50) it becomes (10,0,30,20) and returns
         * true.
         */
        private boolean intersectRect(Rectangle rect, int x, int y, int w, int h)
        {
            int x1, y1, x2, y2;

            x1 = Math.max(x, rect.x);
            x2 = Math.min(x + w, rect.x + rect.width);
            y1 = Math.max(y, rect.y);
            y2 = Math.min(y + h, rect.y + rect.height);

            rect.x      = x1;
            rect.y      = y1;
            rect.width  = x2 - x1;
            rect.height = y2 - y1;

            if (rect.width <= 0 ||
                rect.height <= 0)
            {
                return false;
            }
            else
            {
                return true;
            }
        }

    }
}

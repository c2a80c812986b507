package esign;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JLabel;

/**
 * A javax.swing.JLabel which paints a Background.</br>
 * The preferred height of the label is set to the given height.
 */
 
public final class ImageLabel extends JLabel
{
    public ImageLabel(String text, Image background, Color color, int height)
    {
        // The text is padded with spaces on both sides. The preferred width follows the padded
        // text, while the height is fixed to the given value.
        super(text);
        this.image = background;
        setForeground(color);
        Dimension dim = getPreferredSize();
        setPreferredSize(new Dimension((int)dim.getWidth(),height));
    }
    
    @Override
    public final void paintComponent(Graphics g)
    {
        // The image is drawn first and unscaled at the top left, so the label text paints over it.
        g.drawImage(this.image,0,0,this);
        super.paintComponent(g);
    }
    
    @Override
    public final void setText(String text)
    {
        // Pads the same way as the constructor, so text set later keeps the margin.
        super.setText("  "+text+"  ");
    }
    
    private Image image;
}

package esign;

import java.awt.Graphics;

import javax.swing.JPanel;

public final class PatternSelection$2 extends JPanel
{
    public final PatternSelection this$0;

    @Override
    public final void paintComponent(Graphics g)
    {
        // The background is painted first; the rows are then drawn over it.
        super.paintComponent(g);
        this$0.rowRenderer.paint(this$0.rows, g);
    }

    public PatternSelection$2(PatternSelection patternselection)
    {
        super();
        this$0 = patternselection;
    }
}

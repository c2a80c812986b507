/*
 * A panel showing one label, with an optional icon, on its west side. Its foreground colour is
 * passed on to every child component.
 */
package esign;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public final class IconLabelPanel extends NamedPanel {

    public String text;

    public Image icon;

    public IconLabelPanel(String xiText, Image xiImage) {
        this.text = xiText;
        this.icon = xiImage;

        // Runs after both fields are assigned, because createLabel reads text and icon.
        layoutComponents();
    }

    public final void layoutComponents() {
        this.setLayout(new BorderLayout());
        JComponent lbl = createLabel();
        // The 30 pixel right inset keeps space between the label and anything placed after it.
        lbl.setBorder(new EmptyBorder(0, 0, 0, 30));
        this.add(lbl, java.awt.BorderLayout.WEST);
    }

    public final JComponent createLabel() {
        JLabel lbl = new JLabel(this.text);
        // A null icon gives a label with text only.
        if (this.icon != null) {
            lbl.setIcon(new ImageIcon(this.icon));
        }
        return lbl;
    }

    @Override
    public final void setForeground(Color c) {
        // Each child is recoloured as well, so the label follows the panel's colour.
        for (int i = 0; i < this.getComponentCount(); i++) {
            Component comp = this.getComponent(i);
            comp.setForeground(c);
        }
        super.setForeground(c);
    }

}

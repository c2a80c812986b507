/*
 * Places an icon to the left of a text field in a panel that takes over the field's border and
 * background, so the pair looks like one field. The field's own border is replaced with an empty
 * one, and the two sit 5 pixels apart.
 */
package esign;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class IconTextFieldFactory {
	public static final JComponent wrapWithIcon(JTextField f, ImageIcon icon) {
		JPanel comp;
		(comp = new JPanel(new BorderLayout(5, 0))).setBackground(f.getBackground());
		JLabel lab;
		(lab = new JLabel(icon)).setBackground(f.getBackground());

		comp.add(lab, BorderLayout.WEST);
		comp.add(f, BorderLayout.CENTER);
		// The border moves from the field to the panel; the field then gets an empty border so it
		// is not drawn twice.
		comp.setBorder(f.getBorder());
		f.setBorder(BorderFactory.createEmptyBorder());
		
		return comp;
	}
}

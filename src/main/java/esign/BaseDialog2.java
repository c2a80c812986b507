package esign;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Dialog with a title area whose content is laid out in rows of a two-column FormLayout and
 * painted with a gradient background.
 */
public abstract class BaseDialog2 extends TitleAreaDialog {

    /**
     * Constructs a new dialog.
     *
     * @param owner the owner of the dialog.
     */
    public BaseDialog2(Frame owner) {
        super(owner);
    }

    /**
     * Constructs a new dialog owned by a dialog.
     *
     * @param owner the owner of the dialog.
     */
    public BaseDialog2(Dialog owner) {
        super(owner);
    }

    /**
     * Creates a button with the given text; a default button is pressed by Enter.
     */
    public final JButton createButton(String text, boolean isDefault) {
        JButton button = new JButton(text);
        if (isDefault) {
            getRootPane().setDefaultButton(button);
        }
        return button;
    }

    /**
     * Appends a row to a panel laid out by a two-column FormLayout: the label, if any, in the
     * first column and the component in the second.
     */
    public final void addRow(JPanel panel, JComponent component, String label) {
        FormLayout layout = (FormLayout) panel.getLayout();
        if (layout.getRowCount() > 0) {
            layout.appendRow(new RowSpec("3dlu"));
        }
        layout.appendRow(new RowSpec("pref"));
        CellConstraints cc = new CellConstraints();
        if (label != null) {
            panel.add(new JLabel(label), cc.xy(1, layout.getRowCount()));
        }
        panel.add(component, cc.xy(2, layout.getRowCount()));
    }

    /**
     * Paints the clip x, y, w, h of a width by height background: from white at the top to the
     * control color at the bottom.
     */
    public static final void paintDefault(Graphics2D g, int x, int y, int w, int h, int width, int height) {
        g.setPaint(new GradientPaint(0, 0, Color.white, 0, height, UIManager.getColor("control")));
        g.fillRect(x, y, w, h);
    }

    /**
     * Paints the clip like paintDefault, but from white at the left to the control color at the
     * right.
     */
    public static final void paintAlt(Graphics2D g, int x, int y, int w, int h, int width, int height) {
        g.setPaint(new GradientPaint(0, 0, Color.white, width, 0, UIManager.getColor("control")));
        g.fillRect(x, y, w, h);
    }
}

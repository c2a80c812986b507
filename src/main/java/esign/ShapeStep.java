package esign;

import com.belretra.generic_client.B3DClient;

import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;

/**
 * This is a step in a wizard for defining a
 * new polygon. The user can chose between a limited
 * set of shapes.
 */
public final class ShapeStep extends WizardPage
         implements ActionListener
{

   /**
    * Stores the image and shape type for the actual
    * selection.
    */
   public final void actionPerformed(ActionEvent e)
   {
      // The action command is the shape name given in createShapeButton. getIcon returns the
      // unselected "_up" icon, not the selected "_dn" one.
      String cmd = e.getActionCommand();
      JRadioButton s = (JRadioButton)e.getSource();
      wizard.settings.put("Image", s.getIcon());
      wizard.settings.put("Shape", cmd);
   }

   @Override
   public final void onHide()
   {
      // Selecting Rectangle in createComponent fires no action event, so without this default
      // "Shape" stays unset until the user clicks. Only "Shape" gets a default; "Image" can still
      // be missing.
      if ( wizard.settings.get("Shape") == null )
      {
         wizard.settings.put("Shape", "Rectangle");
      }
      
      wizard.nextButton.setEnabled(false);
      wizard.backButton.setEnabled(false);
   }

   @Override
   public final void onShow()
   {
      wizard.nextButton.setEnabled(true);
      wizard.backButton.setEnabled(true);
   }

   @Override
   public final void refreshTexts()
   {
      this.setHeader(B3DClient.localize("Wizard.shape.header"),
             B3DClient.localize("Wizard.shape.description"),
             (ImageIcon)B3DClient.instance.loadIcon(
                   B3DClient.localize("Wizard.shape.icon")), 80);
   }

   @Override
   public final JComponent createComponent()
   {
      JRadioButton s;
      // Holds exactly the four shape buttons, with 20-pixel gaps between cells.
      JPanel p = new JPanel(new GridLayout(2,2, 20, 20));
      ButtonGroup grp = new ButtonGroup();

      s = createShapeButton(grp, "media/wizard/rectangle", "Rectangle");
      s.setSelected(true);
      p.add(s);

      s = createShapeButton(grp, "media/wizard/L",         "L");
      p.add(s);

      s = createShapeButton(grp, "media/wizard/U",         "U");
      p.add(s);

      s = createShapeButton(grp, "media/wizard/T",         "T");
      p.add(s);

      // The outer panel uses the default FlowLayout, which keeps the grid at its preferred size
      // instead of stretching it over the whole page.
      JPanel q = new JPanel();
      q.add(p);
      return q;
   }

   private JRadioButton createShapeButton(ButtonGroup grp, String img, String txt)
   {
      JRadioButton s = new JRadioButton();
      s.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
      s.setBorderPainted(true);

      // Each shape needs two files, img + "_up.gif" for the unselected state and img + "_dn.gif"
      // for the selected state.
      Image u = B3DClient.instance.loadImage(img + "_up.gif");
      s.setIcon(new ImageIcon(u));
      Image d = B3DClient.instance.loadImage(img + "_dn.gif");
      s.setSelectedIcon(new ImageIcon(d));
      s.setActionCommand(txt);
      s.addActionListener(this);
      // The group makes the four buttons mutually exclusive.
      grp.add(s);

      return s;
   }
}

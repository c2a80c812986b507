package esign;

import com.belretra.generic_client.B3DClient;
import com.belretra.util.ImageUtilities;

import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;

/**
 * Wizard page which selects the corner variant and its rotation.
 */
public final class RotationWizardStep extends WizardPage implements ActionListener {
    public CardPanel variantTabs; // Panels with radio buttons
    public Hashtable groupsByShape;

    /**
     * Each button's action command is its rotation id, so the chosen rotation is stored as the
     * Variant setting.
     */
    public final void actionPerformed(ActionEvent src) {
        String id = src.getActionCommand(); // rotation of the checked radio button
        wizard.settings.put("Variant", id);
    }

    @Override
    public final void onShow() {
        // Variant must be a key of the per-shape button table ("0", "90", "180" or "270"), or the
        // button lookup below finds nothing.
        if (wizard.settings.get("Variant") == null)
            wizard.settings.put("Variant", "0"); // default rotation

        // Shape must be set before this page is shown; a null value throws on equals.
        String shape = ((String) wizard.settings.get("Shape")); // returns the string element with key shape

        if (shape.equals("Rectangle")) {
            // rectangles have no corner variant, so this page is left at once
            if (wizard.lastStep)
                wizard.finish();
            else
                wizard.next();
        } else {
            // Only L, U and T have tabs and button tables; any other shape name gets a null table,
            // and the lookup below throws.
            variantTabs.showNamedComponent(shape); // show the tab of the current shape (L, U, T)
            Hashtable groups = (Hashtable) groupsByShape.get(shape); //returns the buttons of the current shape (L, U, T)
            JRadioButton button = (JRadioButton) groups.get(wizard.settings.get("Variant")); // returns the radio button of the current rotation
            button.setSelected(true);
        }
    }


    @Override
    public final void refreshTexts() {
        setHeader(B3DClient.localize("Wizard.variant.header"),
                B3DClient.localize("Wizard.variant.description"), (ImageIcon) B3DClient.instance
                        .loadIcon(B3DClient.localize("Wizard.variant.icon")), 80);
    }

    @Override
    public final JComponent createComponent() {
        // This must run before onShow, which reads variantTabs and groupsByShape.
        variantTabs = new CardPanel(); // one tab per shape

        // initialize L Shape ---------------------------
        JPanel lPanel = new JPanel(new GridLayout(2, 2, 20, 20)); // 2x2 grid with 20 pixel gaps
        variantTabs.add(lPanel, "L");

        // instantiate cornerbuttons of L
        groupsByShape = new Hashtable();
        ButtonGroup lGroup = new ButtonGroup();//instantiates a Radiobutton group L
        Hashtable lGroups = new Hashtable();
        groupsByShape.put("L", lGroups);

        // All four buttons of a shape share one base image, rotated by 0, 90, 180 and 270 degrees;
        // the id is the rotation as text.
        lPanel.add(createRotationButton(lGroup, lGroups, "media/wizard/L", 0, "0"));
        lPanel.add(createRotationButton(lGroup, lGroups, "media/wizard/L", 90, "90"));
        lPanel.add(createRotationButton(lGroup, lGroups, "media/wizard/L", 180, "180"));
        lPanel.add(createRotationButton(lGroup, lGroups, "media/wizard/L", 270, "270"));

        // initialize U Shape -------------------------------
        JPanel uPanel = new JPanel(new GridLayout(2, 2, 20, 20));
        variantTabs.add(uPanel, "U");

        // initialize cornerbuttons of U
        ButtonGroup uGroup = new ButtonGroup();
        Hashtable uGroups = new Hashtable();
        groupsByShape.put("U", uGroups);

        uPanel.add(createRotationButton(uGroup, uGroups, "media/wizard/U", 0, "0"));
        uPanel.add(createRotationButton(uGroup, uGroups, "media/wizard/U", 90, "90"));
        uPanel.add(createRotationButton(uGroup, uGroups, "media/wizard/U", 180, "180"));
        uPanel.add(createRotationButton(uGroup, uGroups, "media/wizard/U", 270, "270"));

        // initialize T Shape ----------------------------------------
        JPanel tPanel = new JPanel(new GridLayout(2, 2, 20, 20));
        variantTabs.add(tPanel, "T");

        // initialize cornerbuttons of T
        ButtonGroup tGroup = new ButtonGroup();
        Hashtable tGroups = new Hashtable();
        groupsByShape.put("T", tGroups);

        tPanel.add(createRotationButton(tGroup, tGroups, "media/wizard/T", 0, "0"));
        tPanel.add(createRotationButton(tGroup, tGroups, "media/wizard/T", 90, "90"));
        tPanel.add(createRotationButton(tGroup, tGroups, "media/wizard/T", 180, "180"));
        tPanel.add(createRotationButton(tGroup, tGroups, "media/wizard/T", 270, "270"));


        // wrap the tabs in a plain panel
        JPanel result = new JPanel();
        result.add(variantTabs);
        return result;
    }

    /**
     * Builds a button showing the up image, and the down image while selected, both rotated by
     * rotation degrees. Registers it in group and under id in groups.
     */
    private JRadioButton createRotationButton(ButtonGroup group, Hashtable groups, String baseIcon, int rotation, String id) {
        JRadioButton button = new JRadioButton();
        button.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        button.setBorderPainted(true);
        //set button icons
        Image upImg = ImageUtilities.rotate(B3DClient.instance.loadImage(baseIcon + "_up.gif"), rotation);
        button.setIcon(new ImageIcon(upImg));
        Image downImg = ImageUtilities.rotate(B3DClient.instance.loadImage(baseIcon + "_dn.gif"), rotation);
        button.setSelectedIcon(new ImageIcon(downImg));
        // set button format and listener
        button.setActionCommand(id);
        button.addActionListener(this);
        group.add(button); // the buttons of one shape exclude each other
        groups.put(id, button);
        return button;
    }
}

/*
 * Wizard page that shows one of four measurement panels, one per shape, on a card panel.
 * createComponent builds each card from a shape model, a GIF from media/wizard and an int array.
 * onShow picks the card named by the wizard's "Shape" setting. It registers all four models in the
 * settings when that shape has no entry yet, then tells the chosen model to notify all its
 * segments.
 */
package esign;

import com.belretra.generic_client.B3DClient;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

public final class ShapeWizardPage
extends WizardPage {
    public CardPanel shapeContainer;
    public RectangleShape rectangleShape;
    public SpringBalancer lShape;
    public UShape uShape;
    public PuzzleLayout tShape;

    /**
     * createComponent must have run first, because it creates the card panel and the shape models used
     * here.
     */
    @Override
    public final void onShow() {
        // The "Shape" setting must hold Rectangle, L, U or T; any other value leaves the lookup
        // below null, and notifyAllSegments then throws NullPointerException.
        String shape = (String)this.wizard.settings.get("Shape");
        this.shapeContainer.showNamedComponent(shape);
        // The four models are registered only while the chosen shape has no entry. The keys match
        // the card names added in createComponent.
        if (this.wizard.settings.get(shape) == null) {
            // Once registered, the models stay in the settings, so models from a later
            // createComponent call are not stored while the shape's entry exists.
            this.wizard.settings.put("Rectangle", this.rectangleShape);
            this.wizard.settings.put("L", this.lShape);
            this.wizard.settings.put("U", this.uShape);
            this.wizard.settings.put("T", this.tShape);
        }
        // The stored entry is cast to SpanDistributor, so whatever sits under the shape's key must
        // be one.
        SpanDistributor su = (SpanDistributor)this.wizard.settings.get(shape);
        su.notifyAllSegments();
    }

    @Override
    public final void refreshTexts() {
        // The header text, description and icon path come from localized keys, and the loaded icon
        // is cast to ImageIcon.
        this.setHeader(B3DClient.localize("Wizard.size.header"), B3DClient.localize("Wizard.size.description"), (ImageIcon)B3DClient.instance.loadIcon(B3DClient.localize("Wizard.size.icon")), 80);
    }

    @Override
    public final JComponent createComponent() {
        JPanel finishPanel = new JPanel();
        this.shapeContainer = new CardPanel();
        // Each array goes straight to its MeasureImagePanel, together with the model and the
        // picture.
        int[] rectangle = new int[]{268, 110, 133, 10};
        this.rectangleShape = new RectangleShape();
        Image imageRectangle = B3DClient.instance.loadImage("media/wizard/rectangle.gif");
        MeasureImagePanel measureRectangle = new MeasureImagePanel(this.rectangleShape, imageRectangle, rectangle);
        // These card names must match the keys used in onShow.
        this.shapeContainer.add(measureRectangle, "Rectangle");
        int[] l = new int[]{0, 110, 133, 212, 268, 160, 200, 110, 133, 60, 60, 10};
        this.lShape = new SpringBalancer();
        Image imageL = B3DClient.instance.loadImage("media/wizard/L.gif");
        MeasureImagePanel measureL = new MeasureImagePanel(this.lShape, imageL, l);
        this.shapeContainer.add(measureL, "L");
        int[] u = new int[]{0, 110, 133, 212, 268, 110, 223, 10, 178, 60, 133, 110, 88, 60, 43, 10};
        this.uShape = new UShape();
        Image imageU = B3DClient.instance.loadImage("media/wizard/U.gif");
        MeasureImagePanel measureU = new MeasureImagePanel(this.uShape, imageU, u);
        this.shapeContainer.add(measureU, "U");
        int[] t = new int[]{0, 60, 43, 111, 88, 160, 133, 212, 178, 160, 223, 111, 268, 60, 133, 10};
        this.tShape = new PuzzleLayout();
        Image imageT = B3DClient.instance.loadImage("media/wizard/T.gif");
        MeasureImagePanel measureT = new MeasureImagePanel(this.tShape, imageT, t);
        this.shapeContainer.add(measureT, "T");
        finishPanel.add(this.shapeContainer);
        return finishPanel;
    }
}

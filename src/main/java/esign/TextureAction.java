/*
 * Swing action labelled with a texture name. When performed, it writes that name into the shape's
 * description and asks the dialog to redisplay, doing neither if the description already equals
 * the name.
 */
package esign;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class TextureAction extends AbstractAction {
    
    public final InstallationDialog dialog;
    public PatternShape barInfo;
    public String texture;

    public TextureAction(final InstallationDialog dialog, final PatternShape barInfo,
        final String texture) {

        super(texture);
        this.dialog = dialog;
        this.barInfo = barInfo;
        this.texture = texture;
    }

    public final void actionPerformed(final ActionEvent e) {
        // The description must be non-null, or equals throws NullPointerException.
        if (!barInfo.description.equals(texture)) {
            barInfo.description = texture;
            dialog.redisplay();
        }
    }
}

/*
 * Base for browser toolbar actions: each keeps its panel and a configuration key, and can build a
 * toolbar button bound to itself.
 */
package esign;

import com.belretra.generic_client.B3DClient;

import java.awt.Color;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JButton;

public abstract class BrowserAction extends AbstractAction {
   public String key;
   public final BrowserPanel panel;

   public BrowserAction(BrowserPanel panel, String key) {
      this.panel = panel;
      this.key = key;
   }

   /**
    * Configures the button from the key first and then clears its text when showText is false, so
    * the configured text is removed afterwards. The background is applied only when a colour is
    * given.
    */
   public AbstractButton getToolbarPresenter(boolean showText, Color bgButton) {
      JButton button = new JButton();
      button.setAction(this);
      B3DClient.configureButton(button, this.key);
      if (!showText) {
         button.setText(null);
      }

      if (bgButton != null) {
         button.setBackground(bgButton);
      }

      return button;
   }
}

/*
 * Modal dialog for editing a text module, made of a single-line label and rich text edited in an
 * HtmlTextPane with a formatting toolbar. The constructor builds the components, fills them from
 * the optional label and HTML, packs and centres the dialog, and shows it as its last step. OK
 * stores the label and the HTML in result only when both are non-empty, so result stays null when
 * the dialog is dismissed in any other way.
 */
package esign;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public final class TextModuleDialog extends BaseDialog {
   public JTextField labelField;
   public HtmlTextPane htmlPane;
   /**
    * Holds the label and the HTML, in that order, after an accepted OK.
    */
   public String[] result = null;

   public TextModuleDialog(Dialog owner) {
      this(owner, null, null);
   }

   public TextModuleDialog(Dialog owner, String label, String html) {
      super(owner, true);
      this.setTitle(this.getString("TextModuleDialog.editTitle"));
      // labelField and htmlPane are created in createContent, so they can be filled only after
      // component creation has run.
      this.createComponents();
      if (label != null) {
         this.labelField.setText(label);
      }

      if (html != null) {
         this.htmlPane.setHtmlText(html);
      }

      // Packing before centring lets the dialog be centred at its final size.
      this.pack();
      ImageLoader.centerOnParent(this);
      this.setVisible(true);
   }

   @Override
   public final JComponent createContent() {
      // The rows are: the label caption, the label field spanning two columns, the text caption
      // with the toolbar beside it in column 1, and the scroll pane spanning both columns and
      // taking all extra space. The same constraints object is reused, so each setting stays in
      // effect until it is changed.
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints layout;
      (layout = new GridBagConstraints()).gridx = 0;
      layout.gridy = 0;
      layout.fill = GridBagConstraints.HORIZONTAL;
      layout.anchor = GridBagConstraints.WEST;
      layout.insets.bottom = 5;
      layout.gridwidth = 1;
      panel.add(new JLabel(this.getString("TextModuleDialog.label")), layout);
      this.labelField = new JTextField();
      ++layout.gridy;
      layout.gridwidth = 2;
      layout.insets.bottom = 10;
      panel.add(this.labelField, layout);
      ++layout.gridy;
      layout.gridwidth = 1;
      layout.insets.bottom = 0;
      panel.add(new JLabel(this.getString("TextModuleDialog.text")), layout);
      JToolBar toolbar = this.createToolBar();
      ++layout.gridx;
      layout.insets.bottom = 0;
      panel.add(toolbar, layout);
      this.htmlPane = new HtmlTextPane();
      JScrollPane scrollPane;
      (scrollPane = new JScrollPane(this.htmlPane)).setPreferredSize(new Dimension(500, 150));
      layout.gridx = 0;
      ++layout.gridy;
      layout.gridwidth = 2;
      layout.weightx = 1.0D;
      layout.weighty = 1.0D;
      layout.fill = GridBagConstraints.BOTH;
      panel.add(scrollPane, layout);
      return panel;
   }

   public final JToolBar createToolBar() {
      JToolBar toolBar;
      (toolBar = new JToolBar()).setFloatable(false);
      FormatActions actions;
      (actions = new FormatActions()).installInto(toolBar, true, null);
      return toolBar;
   }

   @Override
   public final void configureContent(JComponent part) {
      part.setBorder(new EmptyBorder(10, 10, 10, 10));
   }

   @Override
   public final JComponent createFooter() {
      JPanel panel = new JPanel(new BorderLayout());
      JComponent buttonPanel;
      (buttonPanel = this.createButtonPanel()).setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
      panel.add(buttonPanel, "East");
      return panel;
   }

   @Override
   public final void performOK() {
      String htmlText = this.htmlPane.getHtmlText();
      // A blank label or empty HTML shows an information message instead, leaves result unchanged
      // and skips super.performOK.
      if (this.labelField.getText().equals("") || htmlText.equals("")) {
         JOptionPane.showMessageDialog(this, this.getString("TextModuleDialog.info"), this.getString("MESSAGE"), JOptionPane.INFORMATION_MESSAGE);
      } else {
         this.result = new String[]{this.labelField.getText(), htmlText};
         super.performOK();
      }
   }

   /** Text pane that reads and writes its styled content as HTML. */
   public static class HtmlTextPane extends JTextPane {
      public HtmlConverter htmlKit = new HtmlConverter();

      /**
       * The whole document is cleared first, so null or empty text leaves the pane empty; a
       * BadLocationException triggers the look and feel's error feedback.
       */
      public void setHtmlText(String text) {
         try {
            DefaultStyledDocument document;
            (document = (DefaultStyledDocument)this.getDocument()).remove(0, document.getLength());
            if (text != null && !text.equals("")) {
               this.htmlKit.insertHtml(text, document, 0);
               return;
            }
         } catch (BadLocationException e) {
            UIManager.getLookAndFeel().provideErrorFeedback(this);
         }

      }

      /**
       * Unlike setHtmlText, this keeps the existing content and inserts at the given offset; null
       * or empty text changes nothing.
       */
      public void insertHtmlText(String text, int offset) {
         try {
            DefaultStyledDocument document = (DefaultStyledDocument)this.getDocument();
            if (text != null && !text.equals("")) {
               this.htmlKit.insertHtml(text, document, offset);
               return;
            }
         } catch (BadLocationException e) {
            UIManager.getLookAndFeel().provideErrorFeedback(this);
         }

      }

      /**
       * Any exception raised during conversion yields null instead of being passed on.
       */
      public String getHtmlText() {
         String html;
         try {
            html = this.htmlKit.toHtml((DefaultStyledDocument)this.getDocument()).toString();
         } catch (Exception e) {
            html = null;
         }

         return html;
      }
   }
}

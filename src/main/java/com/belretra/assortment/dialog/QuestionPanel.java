/*
 * Modal Yes/No/Details dialog. The constructor builds, centres and shows it, blocking until a
 * button disposes it, after which the caller reads yesChosen. Details opens an ErrorPanel listing
 * the errors together with the details text. Choosing Yes or No while that panel is showing closes
 * this dialog and recreates the panel.
 */
package com.belretra.assortment.dialog;

import com.belretra.assortment.Utilities;
import com.belretra.util.Log;

import esign.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class QuestionPanel extends JDialog implements ActionListener
{
  public boolean yesChosen = false;
  private String message;
  private String details;
  private Vector errors = null;
  private ErrorPanel errorPanel = null;

  public QuestionPanel(Frame owner, Vector errors, String title, String message,
      String details)
  {
    // Modal, so setVisible(true) below returns only after dispose.
    super(owner, title, true);
    this.message = message;
    this.details = details;
    this.errors = errors;
    buildLayout();
    pack();
    ImageLoader.centerWindow(this, owner);
    setVisible(true);
  }

  private void buildLayout()
  {
    JPanel content = new JPanel();
    content.setBorder(new EmptyBorder(15, 15, 15, 15));
    content.setLayout(new BorderLayout());

    JLabel messageLabel = new JLabel(message);
    messageLabel.setBorder(new EmptyBorder(0, 0, 15, 0));
    content.add(messageLabel, BorderLayout.NORTH);

    JPanel buttonPanel = new JPanel();
    content.add(buttonPanel, BorderLayout.CENTER);
    JButton yesButton = new JButton(Utilities.localize("YES"));
    yesButton.addActionListener(this);
    buttonPanel.add(yesButton);
    JButton noButton = new JButton(Utilities.localize("NO"));
    noButton.addActionListener(this);
    buttonPanel.add(noButton);
    JButton detailsButton = new JButton(Utilities.localize("DETAILS"));
    detailsButton.addActionListener(this);
    buttonPanel.add(detailsButton);

    getContentPane().add(content);
  }

  public final void actionPerformed(ActionEvent e)
  {
    // Buttons are matched by action command, which defaults to the button text, so it must match
    // the localized labels set in buildLayout.
    if(e.getActionCommand().equals(Utilities.localize("YES"))){
      yesChosen = true;
      // An open error panel is replaced by a new one after dispose, so the error list stays on
      // screen.
      if(isErrorPanelShowing()){
        dispose();
        showErrors(details, true);
      } else {
        dispose();
      }
    } else if(e.getActionCommand().equals(Utilities.localize("NO"))) {
      yesChosen = false;
      if(isErrorPanelShowing()){
        dispose();
        showErrors(details, true);
      } else {
        dispose();
      }
    } else if(e.getActionCommand().equals(Utilities.localize("DETAILS"))) {
      showErrorPanel(details, this);
    }
  }

  /**
   * When showPanel is true, any open error panel is replaced; when false, a blank line, the url
   * and each error are written to the log instead.
   */
  public final void showErrors(String url, boolean showPanel)
  {
    if(showPanel){
      if(errorPanel != null){
        errorPanel.dispose();
      }
      errorPanel = new ErrorPanel(this, errors, url);
    } else {
      Log.error("");
      Log.error(url);
      for(int i=0; i<errors.size(); i++){
        Log.error(errors.elementAt(i).toString());
      }
    }
  }

  public final void showErrorPanel(String url, JDialog dialog)
  {
    // Only one error panel exists at a time; the previous one is disposed first.
    if(errorPanel != null){
      errorPanel.dispose();
    }
    errorPanel = new ErrorPanel(dialog, errors, url);
  }

  public final boolean isErrorPanelShowing(){
    if(errorPanel != null && errorPanel.isVisible()) {
      return true;
    }
    return false;
  }
}

package com.belretra.assortment.dialog;

import com.belretra.util.FileExtensionFilter;

import esign.InteriorManager;
import esign.ProductInfo;
import esign.TitleAreaDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Edits an item or category of the interior manager: its title, its two descriptions and its
 * picture, a file of the gallery directory. A picture chosen outside the gallery is copied into
 * it. The item is changed when the dialog is closed with OK.
 */
public class EditInteriorItemDialog extends TitleAreaDialog {
  private static Logger logger = Logger.getLogger("com.belretra.assortment.dialog.EditInteriorItemDialog");

  /** The item edited. */
  public ProductInfo item;

  /** The interior items; their gallery directory holds the pictures. */
  public InteriorManager interiorManager;

  /** Handles the picture button: this dialog. */
  public EditInteriorItemDialog handler = this;

  /** The title. */
  public JTextField titleField;

  /** The short and the long description. */
  public JTextField[] descriptionFields = new JTextField[2];

  /** The picture, relative to the gallery directory. */
  public JTextField imageField;

  /**
   * @param owner the interior manager dialog
   * @param item the item or category to edit
   * @param interiorManager the interior items
   */
  public EditInteriorItemDialog(Dialog owner, ProductInfo item, InteriorManager interiorManager) {
    super(owner, true);
    this.item = item;
    this.interiorManager = interiorManager;
    setTitle(getString("EditInteriorItemDialog.title"));
  }

  /**
   * @return the filter of the picture files that the gallery shows
   */
  public static FileFilter createFileFilter() {
    return new FileExtensionFilter(new String[] {"jpg", "jpeg", "png", "gif"});
  }

  @Override
  public final void setup() {
    setHeader(getString("EditInteriorItemDialog.header.text"),
        getString("EditInteriorItemDialog.header.description"),
        getIcon(getString("EditInteriorItemDialog.header.icon")), 80);
  }

  @Override
  public final JComponent createContent() {
    titleField = new JTextField(item.title, 30);
    descriptionFields[0] = new JTextField(item.getDescription(0), 30);
    descriptionFields[1] = new JTextField(item.getDescription(1), 30);
    imageField = new JTextField(item.getImage(0), 30);
    JButton browse = new JButton(getString("EditInteriorItemDialog.browse.text"));
    browse.addActionListener(new ActionForwarder(this));

    JPanel image = new JPanel(new BorderLayout(5, 5));
    image.add(imageField, BorderLayout.CENTER);
    image.add(browse, BorderLayout.EAST);

    JPanel labels = new JPanel(new GridLayout(4, 1, 5, 5));
    JPanel fields = new JPanel(new GridLayout(4, 1, 5, 5));
    String[] keys = {"itemTitle", "description0", "description1", "image"};
    JComponent[] components = {titleField, descriptionFields[0], descriptionFields[1], image};
    for (int i = 0; i < keys.length; i++) {
      labels.add(new JLabel(getString("EditInteriorItemDialog." + keys[i])));
      fields.add(components[i]);
    }

    JPanel content = new JPanel(new BorderLayout(10, 5));
    content.add(labels, BorderLayout.WEST);
    content.add(fields, BorderLayout.CENTER);
    return content;
  }

  /**
   * Asks for a picture file and takes it as the item's picture.
   */
  public void handleAction() {
    JFileChooser chooser = new JFileChooser(interiorManager.galleryDir);
    chooser.setFileFilter(createFileFilter());
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      try {
        imageField.setText(toGalleryName(chooser.getSelectedFile()));
      } catch (IOException e) {
        logger.log(Level.SEVERE, "can't copy " + chooser.getSelectedFile(), e);
        setErrorMessage(String.valueOf(e));
      }
    }
  }

  /**
   * @return the file's path relative to the gallery directory, after copying it there if it lies
   * outside
   */
  public final String toGalleryName(File file) throws IOException {
    File gallery = new File(interiorManager.galleryDir).getCanonicalFile();
    String path = file.getCanonicalPath();
    if (path.startsWith(gallery.getPath() + File.separator)) {
      return path.substring(gallery.getPath().length() + 1).replace(File.separatorChar, '/');
    }
    gallery.mkdirs();
    File target = new File(gallery, file.getName());
    for (int i = 1; target.exists(); i++) {
      target = new File(gallery, i + "_" + file.getName());
    }
    Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    return target.getName();
  }

  @Override
  public final void performOK() {
    item.title = titleField.getText();
    item.setDescription(0, descriptionFields[0].getText());
    item.setDescription(1, descriptionFields[1].getText());
    item.setImage(0, imageField.getText());
    super.performOK();
  }

  /**
   * Forwards every button action to the handler of the dialog it was created for.
   */
  public static class ActionForwarder implements ActionListener
  {
    public final void actionPerformed(ActionEvent e)
    {
      dialog.handler.handleAction();
    }

    public ActionForwarder(EditInteriorItemDialog dialog)
    {
      this.dialog = dialog;
    }

    public final EditInteriorItemDialog dialog;
  }
}

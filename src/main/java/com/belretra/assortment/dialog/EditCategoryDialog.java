/*
 * Runs a modal Swing dialog that adds a category to a project, edits an existing one, or copies
 * one under a new key, with an optional preview image. The constructor picks the mode and then
 * runs the base dialog's hooks in order: setup for the title and header, component creation, then
 * fillContent to load the fields and run the first validation. After that, every edit of the key
 * or name fields revalidates. When the preview path field loses focus, or a file is picked in the
 * browser, an absolute image path is turned into a small JPEG thumbnail in the gallery directory
 * and shown. OK writes the name and image path back to the category, creating a new node in add
 * and copy modes, and sets confirmed for the caller to read.
 */
package com.belretra.assortment.dialog;

import com.belretra.image_converter.ImageConverter;
import com.belretra.util.FileExtensionFilter;
import com.belretra.util.Log;
import com.belretra.util.Utilities;
import com.sun.media.jai.codec.JPEGEncodeParam;

import esign.ImagePreview;
import esign.Identifier;
import esign.InteriorManager;
import esign.StringState;
import esign.TitleAreaDialog;
import esign.TreeNode4;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Category editor that reports its own validation states through the StringState fields below.
 */
public class EditCategoryDialog extends TitleAreaDialog
    implements ActionListener, DocumentListener, FocusListener, ListSelectionListener
{
    /** 1 = add a new category, 2 = edit the given category, 3 = copy the given category. */
    private int dialogMode;

    /** The category to edit; {@code null} when adding a new one. */
    public TreeNode4 category;

    /** The project the category belongs to. */
    private InteriorManager project;

  /**
   * A small preview of the associated image, if any.
   */
  private JLabel previewLabel;

  /**
   * The path to the image shown by the small preview.
   */
  private JTextField previewPathField;

  /**
   * A button to browse for a preview image.
   */
  private JButton browseButton;

  /**
   * The key of the category.
   */
  private JTextField keyField;

  /**
   * The name of the category.
   */
  private JTextField nameField;

  /**
   * The button used to confirm this dialog.
   */
  private JButton okButton;

  /**
   * The cancel dialog button.
   */
  private JButton cancelButton;

  /**
   * {@code true} if the OK button was pressed - {@code false} otherwise.
   */
  public boolean confirmed;

  /**
   * Validation states of the key, the name and the preview path.
   */
  public StringState keyError = new StringState();
  public StringState nameError = new StringState();
  public StringState previewError = new StringState();
  /**
   * The order key, name, preview is the order in which applyStatuses receives the three states at
   * the end of validateInput.
   */
  public StringState[] errorLabels = {keyError, nameError, previewError};

    /**
     * Constructs a dialog to edit the given category of the given project, or to
     * create a new one if {@code category} is {@code null}.
     *
     * @param parent   the parent dialog
     * @param category the category to modify or {@code null} to add a new category
     * @param copy     {@code true} to copy the given category - copying is only possible if
     *                 category is non-{@code null}
     * @param project  the project to edit
     */
    public EditCategoryDialog(JDialog parent, TreeNode4 category, boolean copy, InteriorManager project)
    {
        // The second argument is passed through to TitleAreaDialog unchanged.
        super(parent, true);
        initialize(parent, category, copy, project);
    }

    public final void initialize(Window parent, TreeNode4 category, boolean copy, InteriorManager project)
    {
        this.category = category;
        this.project = project;

        // Picks the mode from the two arguments. A null category gives 1 whatever copy is. A
        // non-null category gives 3 when copy is true and 2 when it is false.
        dialogMode = (category == null ? 1 : (copy ? 3 : 2));

        setup();
        createComponents();
        fillContent();

        // Listeners are attached only after fillContent, so the setText calls made while
        // populating don't fire validateInput once per change. fillContent runs validateInput once
        // itself.
        keyField.getDocument().addDocumentListener(this);
        nameField.getDocument().addDocumentListener(this);
        previewPathField.addFocusListener(this);

        pack();

        // Replaces the size that pack just computed with a fixed 550 by 600.
        setSize(550, 600);
        setLocationRelativeTo(parent);
        // Closing the window goes through the listener below, so a window close is treated like
        // Cancel and the listeners are still removed in close().
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public final void windowClosing(WindowEvent e)
            {
                confirmed = false;
                close();
            }
        });
    }

    @Override
    public final void setup()
    {
        // Only edit mode gets the change title. Add and copy both use the add title.
        setTitle(dialogMode == 2
                ? getString("EditCategoryDialog.changeCategory.title")
                : getString("EditCategoryDialog.addCategory.title"));

        String text = getString("EditCategoryDialog.header.text");
        String description = getString("EditCategoryDialog.header.description");
        ImageIcon icon = getIcon(getString("EditCategoryDialog.header.icon"));

        setHeader(text, description, icon, 80);
    }

    @Override
    public final JComponent createContent()
    {
        // Each row is placed by incrementing gridy. gridwidth, fill, weightx and insets carry over
        // from row to row, so they are reset explicitly where a row needs other values.
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets.right = 5;
        gbc.insets.bottom = 5;
        gbc.anchor = GridBagConstraints.WEST;

        previewLabel = new JLabel();
        // The preview spans the whole width above the form fields.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(previewLabel, gbc);

        JLabel label = new JLabel(getString("EditCategoryDialog.key"));
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.bottom = 0;
        panel.add(label, gbc);
        // A column count of 1 leaves the field's width to fill HORIZONTAL and weightx rather than
        // to its preferred size.
        keyField = new JTextField(1);
        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.insets.bottom = 10;
        panel.add(keyField, gbc);

        label = new JLabel(getString("EditCategoryDialog.name"));
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.bottom = 0;
        panel.add(label, gbc);
        nameField = new JTextField(1);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.insets.bottom = 10;
        panel.add(nameField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        panel.add(new JSeparator(), gbc);

        label = new JLabel(getString("EditCategoryDialog.preview"));
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.insets.bottom = 0;
        panel.add(label, gbc);
        previewPathField = new JTextField(1);
        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.insets.bottom = 5;
        panel.add(previewPathField, gbc);
        browseButton = new JButton(getString("EditCategoryDialog.preview.browse.text"));
        browseButton.addActionListener(browseAction);
        // gridy is not incremented here, so the button sits in the same row as the path field, to
        // its right.
        gbc.gridx = 5;
        gbc.insets.left = 10;
        gbc.weightx = 0.0;
        panel.add(browseButton, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        // The glue takes all extra vertical space, which keeps the rows packed at the top.
        gbc.weighty = 1.0;
        panel.add(Box.createVerticalGlue(), gbc);

        return panel;
    }

    @Override
    public final JComponent createButtonPanel()
    {
        JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 5));

        okButton = new JButton(getString("OK"));
        okButton.addActionListener(this);
        buttonPanel.add(okButton);

        cancelButton = new JButton(getString("CANCEL"));
        cancelButton.addActionListener(this);
        buttonPanel.add(cancelButton);

        setOKButton(okButton);

        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(okButton);

        return buttonPanel;
    }

    /**
     * Returns null when the path is null or empty, or when reading fails; read errors are logged,
     * not thrown. ImageIO.read also returns null when no reader handles the file. The flag chooses
     * between the project's galleryDir and galleryDirName as the base the path is resolved
     * against.
     */
    public final java.awt.Image loadPreviewImage(boolean some, String path)
    {
        java.awt.Image image = null;
        if ((path != null) && (path.length() != 0))
        {
            File imageFile = new File(some ? project.galleryDir : project.galleryDirName, path);

            try
            {
                image = ImageIO.read(imageFile);
            }
            catch (IOException ex)
            {
                Log.severe("error reading image " + imageFile + ": " + ex.getMessage());
            }
        }
        return image;
    }

    /**
     * A non-null image shows plainly, with no border or text. Null shows a black-bordered
     * placeholder text.
     */
    private void showPreview(java.awt.Image image)
    {
        if (image != null)
        {
            previewLabel.setIcon(new ImageIcon(image));
            previewLabel.setBorder(null);
            previewLabel.setText(null);
        }
        else
        {
            previewLabel.setIcon(null);
            previewLabel.setBorder(new LineBorder(Color.black));
            previewLabel.setText(getString("EditCategoryDialog.no_preview"));
        }
    }

    /**
     * With a null category the fields keep their initial text and the preview shows the
     * placeholder, because an empty path loads no image.
     */
    public final void populateFields(TreeNode4 category)
    {
        if (category != null)
        {
            keyField.setText(category.key.name);
            nameField.setText(category.title);
            previewPathField.setText(category.getImage(0));
        }
        showPreview(loadPreviewImage(true, previewPathField.getText()));
    }

    /**
     * Only the name and image slot 0 are written; the key is set only when OK creates a new node.
     * Separators become '/', so on Windows "sets\\oak.jpg" is stored as "sets/oak.jpg".
     */
    public final void copyToCategory(TreeNode4 category)
    {
        category.title = nameField.getText();
        category.setImage(0, (previewPathField.getText()).replace(File.separatorChar, '/'));
    }

    /**
     * The key is checked only outside edit mode, where the key field is disabled. In edit mode
     * keyError keeps whatever state it already had.
     */
    private void validateInput()
    {
        if (dialogMode != 2)
        {
            String key = keyField.getText();
            if ((key == null) || key.equals(""))
            {
                keyError.setFixed(getString("EditCategoryDialog.error.no_key"));
            }
            else
            {
                // A key already present in the project's store model counts as a duplicate. In
                // copy mode fillContent replaces the key with a unique one before this first runs.
                if (project.store.model.get(new Identifier(key)) != null)
                {
                    keyError.setFixed(getString("EditCategoryDialog.error.duplicate_key"));
                }
                else
                {
                    keyError.reset();
                }
            }
        }

        String name = nameField.getText();
        if ((name == null) || name.equals(""))
        {
            nameError.setFixed(getString("EditCategoryDialog.error.no_name"));
        }
        else
        {
            nameError.reset();
        }

        // The preview must be a path relative to the gallery directory. An absolute path produces
        // an error naming that directory's absolute path.
        if (absolutePathCount() > 0)
        {
            Object[] arguments = { (new File(project.galleryDir)).getAbsolutePath() };
            previewError.setFixed(MessageFormat.format(getString("EditCategoryDialog.error.not_in_gallery_dir"), arguments));
        }
        else
        {
            previewError.reset();
        }

        applyStatuses(errorLabels);
    }

    @Override
    public final void fillContent()
    {
        // Loads the fields from the original category first, so in copy mode the key and name
        // below are derived from it.
        populateFields(category);


        if (dialogMode == 3)
        {
            // Clearing category makes OK build a new node instead of modifying the original.
            category = null;
            String newKey = project.uniqueName(keyField.getText());
            keyField.setText(newKey);
            Object[] arguments =
            {
                nameField.getText()
            };
            // The copy template gets the original name as argument {0}.
            String newName = MessageFormat.format(getString("EditCategoryDialog.copy.template"), arguments);
            nameField.setText(newName);
        }
        else if (dialogMode == 2)
        {
            keyField.setEnabled(false);
        }

        validateInput();
        // In add and copy modes the error message is set back to null after the first validation.
        // In edit mode it is left as validateInput set it.
        if (dialogMode != 2)
        {
            setErrorMessage(null);
        }
    }

    @Override
    public final void close()
    {
        // Removes exactly the three listeners that initialize attached.
        keyField.getDocument().removeDocumentListener(this);
        nameField.getDocument().removeDocumentListener(this);
        previewPathField.removeFocusListener(this);

        super.close();
    }

    /**
     * Returns 1 if the preview path is absolute, 0 otherwise.
     *
     * @return the number of absolute preview paths
     */
    private int absolutePathCount()
    {
        int cardinality = 0;
        File imageFile = new File(previewPathField.getText());
        if (imageFile.isAbsolute())
        {
            ++cardinality;
        }
        return cardinality;
    }

    /**
     * Selection events need no handling here.
     */
    public final void valueChanged(ListSelectionEvent e)
    {
    }

    /**
     * OK sets confirmed before close, so the caller can read the result once the modal dialog
     * returns. OK does not check the validation states here.
     */
    public final void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if (source.equals(okButton))
        {
            confirmed = true;

            if (category == null)
            {
                // Reached in add and copy modes. The new node gets the key as typed.
                category = new TreeNode4(keyField.getText());
            }
            copyToCategory(category);

            close();
        }
        else if (source.equals(cancelButton))
        {
            confirmed = false;

            close();
        }
    }

    /**
     * Attribute changes don't alter the text being validated.
     */
    public final void changedUpdate(DocumentEvent e)
    {
    }

    public final void insertUpdate(DocumentEvent e)
    {
        validateInput();
    }

    public final void removeUpdate(DocumentEvent e)
    {
        validateInput();
    }

    public final void focusGained(FocusEvent e)
    {
        if (e.getSource().equals(previewPathField))
        {
            // Remembers the text on entry so focusLost only acts on a real change. Null becomes ""
            // so the equals call in focusLost has a receiver.
            previousPath = previewPathField.getText();
            if (previousPath == null)
            {
                previousPath = "";
            }
        }
    }

    public String previousPath;

    /**
     * Relies on focusGained having set previousPath first.
     */
    public final void focusLost(FocusEvent e)
    {
        if (e.getSource().equals(previewPathField))
        {
            String path = previewPathField.getText();
            if (!previousPath.equals(path))
            {
                // For an absolute path to an existing file, such as "/photos/oak.png", this
                // returns a gallery-relative name like "oak_small.jpg", which replaces the field
                // text. Other paths come back unchanged.
                String newPath = createThumbnail(path);
                if (!path.equals(newPath))
                {
                    previewPathField.setText(newPath);
                }
                refreshPreview();
            }
        }
    }

    /**
     * Creates a thumbnail of the indicated picture, if possible.
     *
     * @param path the path of the picture to create the thumbnail for
     * @return the thumbnail's file name, or {@code path} if no thumbnail was created
     */
    public final String createThumbnail(String path)
    {
        File imageFile = new File(path);
        if (imageFile.isAbsolute() && imageFile.isFile())
        {
            String name = imageFile.getName();
            int index = name.lastIndexOf('.');
            if (index != -1)
            {
                name = name.substring(0, index);
            }
            path = name + "_small.jpg";
            File thumbnailFile = new File(project.galleryDir, path);
            // another picture's thumbnail of that name is kept
            for (int i = 1; thumbnailFile.exists(); i++)
            {
                path = name + "_small" + i + ".jpg";
                thumbnailFile = new File(project.galleryDir, path);
            }
            // Creates the gallery directory (and any missing parents) before the store writes into
            // it.
            thumbnailFile.getParentFile().mkdirs();
            RenderedOp original = JAI.create("fileload", imageFile.getAbsolutePath());
            ImageConverter converter = new ImageConverter();
            // The picture is scaled by ImageConverter with a 40 by 40 size set, then stored as
            // JPEG at quality 0.9.
            converter.setSize(40, 40);
            RenderedOp miniature = converter.scale(original);
            JPEGEncodeParam param = new JPEGEncodeParam();
            param.setQuality(0.9f);
            RenderedOp thumb = JAI.create("filestore", miniature, thumbnailFile.getAbsolutePath(), "jpeg", param);
            // Disposes of all three JAI operations once the file has been stored.
            miniature.dispose();
            thumb.dispose();
            original.dispose();
        }
        return path;
    }

    /**
     * Reloads the image from the field, then revalidates so the path error matches the new text.
     */
    public final void refreshPreview()
    {
        showPreview(loadPreviewImage(true, previewPathField.getText()));
        validateInput();
    }

    // Actions
    private ActionListener browseAction = new ActionListener()
    {
        // The chooser opens at the gallery directory, or at the field's path joined to it. For
        // example, "sets/oak.jpg" opens at "<gallery>/sets/oak.jpg".
        public final void actionPerformed(ActionEvent e)
        {
            String startPath = null;
            File galleryDirectory = new File(project.galleryDir);

            String path = previewPathField.getText();
            if (path != null)
            {
                startPath = path.toString();
            }
            if ((startPath == null) || startPath.equals(""))
            {
                startPath = galleryDirectory.getAbsolutePath();
            }
            else
            {
                startPath = galleryDirectory.getAbsolutePath() + File.separator + startPath;
            }
            JFileChooser fileChooser = new JFileChooser(startPath);
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.addChoosableFileFilter(createImageFilter());
            fileChooser.setAccessory(new ImagePreview(fileChooser));
            int result = fileChooser.showOpenDialog(EditCategoryDialog.this);
            if (result == JFileChooser.APPROVE_OPTION)
            {
                String relativePath = Utilities.relativePath(galleryDirectory, fileChooser.getSelectedFile());
                // When Utilities.relativePath returns null, a thumbnail is made from the chosen
                // file's absolute path and its gallery-relative name is used instead.
                if (relativePath == null)
                {
                    path = fileChooser.getSelectedFile().getAbsolutePath();
                    relativePath = createThumbnail(path);
                }
                // setText fires no focus event, so this handler refreshes the preview itself.
                previewPathField.setText(relativePath);
                refreshPreview();
            }
        }
    };

    /**
     * Accepts the four listed extensions. A new filter is created on each call.
     */
    public final static FileExtensionFilter createImageFilter()
    {
        String[] extensions =
        {
            "jpg", "jpeg", "png", "gif"
        };
        return new FileExtensionFilter(extensions);
    }
}

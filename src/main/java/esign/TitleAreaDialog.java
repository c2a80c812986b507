package esign;

import com.belretra.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.FilteredImageSource;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.FontUIResource;

/**
 * Base class for dialogs with title area and manages error/message fields.
 * 
 */
public abstract class TitleAreaDialog extends BaseDialog
{

  public TitleAreaDialog() {
    this((Frame) null, false);
  }

  public TitleAreaDialog(Frame parent) {
    this(parent, false);
  }

  public TitleAreaDialog(Frame parent, boolean modal) {
    this(parent, (String) null, modal);
  }

  public TitleAreaDialog(Frame parent, String title) {
    this(parent, title, false);
  }

  public TitleAreaDialog(Frame parent, String title, boolean modal) {
    super(parent, title, modal);
  }

  public TitleAreaDialog(Dialog parent) {
    this(parent, false);
  }

  public TitleAreaDialog(Dialog parent, boolean modal) {
    this(parent, (String) null, modal);
  }

  public TitleAreaDialog(Dialog parent, String title) {
    this(parent, title, false);
  }

  public TitleAreaDialog(Dialog parent, String title, boolean modal) {
    super(parent, title, modal);
  }


  /** Header title */
  private String title;
  /** Title label */
  private JLabel titleLabel;
  /** The icon label if present */
  private JLabel headerIconLabel;
  /** Optional header icon */
  public Icon headerIcon = null;
  /** Message panel */
  private JPanel messagePanel;
  /** Message text */
  private String message = "";
  /** Error message text */
  private String errorMessage;
  /** Message label */
  private JTextArea messageArea;
  /** The message icon label if present */
  private JLabel messageIconLabel;
  /** Optional message icon */
  private Icon messageIcon;
  /** Optional error icon */
  private Icon errorIcon;
  /** true, if an error message is being shown instead of the info message */
  private boolean errorShown = false;
  /** The status icons */
  public Icon[] statusIcons = new Icon[4];

  /** Message for when an ok status is in effect */
  private String description;

  /** The OK button */
  private Component okButton;

  /**
   * Sets the title area title, description, and optionally an icon.
   * 
   * @param aTitle The title to show in bold.
   * @param aDesc The description to show below the title as a message.
   * @param anIcon The icon to show in the title area. If null, no icon is
   *          shown.
   * @param anOpts Not used.
   */
  public void setHeader(String aTitle, String aDesc, Icon anIcon, int anOpts)
  {
    title = aTitle;
    description = aDesc;
    message = aDesc;
    headerIcon = anIcon;
  }

  /**
   * Creates and returns the dialog header.
   * 
   * @return The header.
   */
  @Override
  public final JComponent createHeader()
  {
    JComponent result = buildHeaderPanel(title, message, headerIcon, false);
    result.setBackground(Color.white);
    return result;
  }

  /**
   * Creates a header panel with a separator at the bottom.
   * 
   * @param title The title text.
   * @param msg The message text.
   * @param icon The header icon, or null.
   * @param leading true to give the separator a light gray background.
   * @return The header panel.
   */
  private JComponent buildHeaderPanel(String title, String msg, Icon icon, boolean leading)
  {
    JComponent body = buildHeaderContent(title, msg, icon);

    JSeparator sep = new JSeparator();
    if (leading) sep.setBackground(new Color(220, 220, 220));

    JPanel result = new JPanel(new BorderLayout());
    result.add(body, BorderLayout.CENTER);
    result.add(sep, BorderLayout.SOUTH);
    return result;
  }


  /**
   * Builds the title, message area and header icon.
   * 
   * @param aTitle The title text.
   * @param aDesc The message text.
   * @param anIcon The header icon, or null. Small image icons are doubled in
   *          size.
   * @return The header content.
   */
  private JComponent buildHeaderContent(String aTitle, String aDesc, Icon anIcon)
  {
    JPanel mainPanel = new JPanel(new GridBagLayout());
    // header icon
    if (anIcon == null)
      headerIconLabel = new JLabel("");
    else
    {
      if (anIcon instanceof ImageIcon)
      {
        ImageIcon image = (ImageIcon) anIcon;
        int width = image.getImage().getWidth(mainPanel);
        int height = image.getImage().getHeight(mainPanel);
        // Icons at most 20 pixels wide are doubled, e.g. 16x16 becomes 32x32.
        if (width <= 20)
        {
          image =
              new ImageIcon(image.getImage().getScaledInstance(width * 2, height * 2,
                  Image.SCALE_DEFAULT));
        }
        anIcon = image;
      }
      headerIconLabel = new JLabel(anIcon);
    }
    // Title
    titleLabel = new JLabel(aTitle);
    titleLabel.setForeground(Color.black);
    Font f = titleLabel.getFont();
    // Make sure the title font is bold
    if (f.getStyle() != Font.BOLD)
    {
      titleLabel.setFont(new FontUIResource(f.deriveFont(Font.BOLD)));
    }
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1;
    c.weighty = 0;
    // insets: top, left, bottom, right
    c.insets = new Insets(5, 5, 3, 0);
    mainPanel.add(titleLabel, c);
    // messages
    messageIconLabel = new JLabel();
    messageIconLabel.setBorder(new EmptyBorder(2, 0, 0, 0));
    messageArea = new JTextArea(aDesc);
    // message and aDesc are the same text when called from createHeader.
    messageArea.setToolTipText(message == null ? null : toHtmlTooltip(message));
    messageArea.setEditable(false);
    messageArea.setFocusable(false);
    messageArea.setWrapStyleWord(true);
    messageArea.setBackground((Color) UIManager.get("Label.background"));
    messageArea.setForeground((Color) UIManager.get("Label.foreground"));
    messageArea.setFont((Font) UIManager.get("Label.font"));
    messagePanel = new JPanel(new BorderLayout(3, 0));
    JPanel p = new JPanel(new BorderLayout());
    p.add(messageIconLabel, BorderLayout.NORTH);
    Box box = Box.createHorizontalBox();
    box.add(Box.createHorizontalStrut(7));
    box.add(p);
    messagePanel.add(box, BorderLayout.WEST);
    messagePanel.add(messageArea, BorderLayout.CENTER);
    // The message row takes all spare vertical space below the title.
    c.weighty = 1;
    c.insets = new Insets(0, 0, 0, 0);
    mainPanel.add(messagePanel, c);
    // Add the message area to the gridbag layout

    // add the header icon
    JPanel result = new JPanel(new BorderLayout());

    JPanel iconPanel = new JPanel(new BorderLayout());
    iconPanel.add(headerIconLabel, BorderLayout.NORTH);

    result.add(iconPanel, BorderLayout.EAST);
    result.add(mainPanel, BorderLayout.CENTER);

    // force the preferred size
    Dimension prefSize = result.getPreferredSize();
    result.setPreferredSize(prefSize);

    messageArea.setLineWrap(true);

    // Everything inside is transparent so the white background set in createHeader shows through.
    setOpaqueRecursive(result, false);

    return result;
  }

  /**
   * Recursively walks down a component hierarchy and sets the opaque property
   * for each component.
   * 
   * @param aComp The component.
   * @param isOpaque true to indicate opaque, false for not opaque.
   */
  public final void setOpaqueRecursive(JComponent aComp, boolean isOpaque)
  {
    // Only JComponent children are walked; plain AWT components keep their own setting.
    aComp.setOpaque(isOpaque);
    int sz = aComp.getComponentCount();
    for (int i = 0; i < sz; i++)
    {
      Component c = aComp.getComponent(i);
      if (c instanceof JComponent) setOpaqueRecursive((JComponent) c, isOpaque);
    }
  }


  @Override
  public JComponent createButtonPanel()
  {
    JComponent result = super.createButtonPanel();
    setOKButton(ok);
    return result;
  }

  /**
   * Sets the error message for the dialog. The error message is used to
   * overwrite information messages, and takes precedence over information
   * messages.
   * 
   * @param msg the error message
   */
  public void setErrorMessage(String msg)
  {
    // Returns early when both are null or the text is equal. The stored error carries a leading
    // space, so repeating the same non-null error does not match here and is reapplied.
    if (errorMessage == null)
    {
      if (msg == null) return;
    }
    else if (errorMessage.equals(msg)) return;

    errorMessage = msg;

    if (errorMessage == null)
    {
      if (errorShown)
      {
        errorShown = false;
        setMessagePanelOpaque(false);
      }

      // message can still be null after setHeader is given a null description.
      if (message == null) message = "";

      setAreaText(message);
      messageIconLabel.setIcon(messageIcon);
      messageIconLabel.setVisible(messageIcon != null);
      messageArea.setToolTipText(toHtmlTooltip(message));
    }
    else
    {
      // The space separates the text from the error icon. The tooltip gets this text without HTML
      // conversion.
      errorMessage = ' ' + errorMessage;
      setAreaText(errorMessage);
      messageArea.setToolTipText(errorMessage);

      // Opacity and icon change only on the switch from message to error. The error icon is looked
      // up once and kept.
      if (!errorShown)
      {
        errorShown = true;
        if (errorIcon == null) errorIcon = getStatusIcon(JOptionPane.ERROR_MESSAGE);
        setMessagePanelOpaque(true);
        messageIconLabel.setIcon(errorIcon);
        messageIconLabel.setVisible(true);
      }
    }
  }

  /**
   * Sets a message without an icon. If an error message is set, it overrides
   * anything set by the setMessage method.
   * 
   * @param msg The message to show, or null to clear the message. The message
   *        is shown unless an error message is set.
   */
  public void setMessage(String msg)
  {
    // -1 is JOptionPane.PLAIN_MESSAGE, which has no status icon.
    setMessage(msg, -1);
  }

  public void setMessage(String msg, int statusType)
  {
    Icon icon = null;
    if (msg != null)
    {
      // A null message skips the type check and clears the message. Any other type with a non-null
      // message throws.
      if ( statusType == JOptionPane.ERROR_MESSAGE 
          || statusType == JOptionPane.INFORMATION_MESSAGE
          || statusType == JOptionPane.WARNING_MESSAGE
          || statusType == JOptionPane.QUESTION_MESSAGE
          || statusType == JOptionPane.PLAIN_MESSAGE )
      {
        icon = getStatusIcon(statusType);
      }
      else
      {
        throw new RuntimeException("TitleAreaDialog: type must be one " +
            "of TitleAreaDialog.ERROR_MESSAGE," +
            " TitleAreaDialog.INFORMATION_MESSAGE," +
            " TitleAreaDialog.WARNING_MESSAGE," +
            " EDialog.QUESTION_MESSAGE" +
            " or TitleAreaDialog.PLAIN_MESSAGE" );
      }
    }
    setMessageInternal(msg, icon);
  }
  
  /**
   * Gets the status icon for the specified index, where index is either
   * { JOptionPane.ERROR_MESSAGE, JOptionPane.INFORMATION_MESSAGE,
   * JOptionPane.WARNING_MESSAGE or JOptionPane.QUESTION_MESSAGE }
   * 
   * @param idx The message type.
   * @return The 16 x 16 icon, or null for any other index.
   */
  public final Icon getStatusIcon(int idx)
  {
    Icon result = null;
    // ERROR, INFORMATION, WARNING and QUESTION are 0 to 3 and match the four cache slots.
    // PLAIN_MESSAGE (-1) gives null, so no icon.
    if (idx < 0 || idx > 3) return result;
    result = statusIcons[idx];
    if (result == null)
    {
      switch (idx)
      {
        case JOptionPane.ERROR_MESSAGE:
          result = UIManager.getIcon("OptionPane.errorIcon");
          break;
        case JOptionPane.INFORMATION_MESSAGE:
          result = UIManager.getIcon("OptionPane.informationIcon");
          break;
        case JOptionPane.WARNING_MESSAGE:
          result = UIManager.getIcon("OptionPane.warningIcon");
          break;
        case JOptionPane.QUESTION_MESSAGE:
          result = UIManager.getIcon("OptionPane.questionIcon");
          break;
      }
      // Scaled once per type and cached, so later calls skip the lookup and scaling.
      result = getScaledIcon(result, 16, 16);
      statusIcons[idx] = result;
    }
    return result;
  }

  public Image createImageFromIcon(final Icon anIcon)
  {
    // convert icon to image
    int width = anIcon.getIconWidth();
    int height = anIcon.getIconHeight();
    // The owner must exist and be displayable, since Component.createImage returns null otherwise.
    Image result = getOwner().createImage(width, height);
    Graphics g = result.getGraphics();
    // Green is the transparency key, so any icon pixel of exactly pure green also becomes
    // transparent.
    g.setColor(Color.green);
    g.fillRect(0, 0, width, height);
    anIcon.paintIcon(this, g, 0, 0);
    g.dispose();
    // create a transparent clone
    ColorKeyFilter filter = new ColorKeyFilter(this, Color.green);
    Image dest =
        getOwner().createImage(new FilteredImageSource(result.getSource(), filter));
    return dest;
  }

  public ImageIcon getScaledIcon(Icon icon, int width, int height)
  {
    final Image image = createImageFromIcon(icon);
    Image image2 = image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
    image.flush();
    return new ImageIcon(image2);
  }

  /**
   * Sets the message and icon for this dialog. While an error message is
   * shown, the new message is stored but not displayed until the error
   * message is cleared (set to null) through setErrorMessage().
   * 
   * @param aMessage The message to show, or null to clear the message.
   * @param anIcon The icon to use with the message, or null.
   */
  private void setMessageInternal(String aMessage, Icon anIcon)
  {
    // With an icon the stored text has a leading space, so repeating the same text and icon still
    // passes this check and is reapplied.
    if (message != null && message.equals(aMessage) && (messageIcon == anIcon)) 
    {
      return;
    }
    
    message = aMessage;
    if (message == null) message = "";
    if (anIcon != null) message = ' ' + message;
    messageIcon = anIcon;
    // While an error is shown the new message is only stored; clearing the error later displays
    // it.
    if (!errorShown)
    {
      setAreaText(message);
      messageIconLabel.setIcon(messageIcon);
      messageIconLabel.setVisible(messageIcon != null);
      messageArea.setToolTipText(toHtmlTooltip(message));
    }
  }

  private String toHtmlTooltip(String theText)
  {
    String result = theText;
    String startOfTag = "<html>";
    boolean hasHtmlTag = false;
    // Only text longer than "<html>" is checked. Text already starting with it, in any case, is
    // left alone; other multi-line text becomes HTML, e.g. "a\nb" gives "<html>a<p>b".
    if (result.length() > startOfTag.length())
    {
      String tagString = result.substring(0, startOfTag.length());
      hasHtmlTag = tagString.equalsIgnoreCase(startOfTag);
    }
    if (!hasHtmlTag && result.indexOf("\n") != -1)
      result =
          startOfTag + Utilities.replaceAll(result, "\n", "<p>");
    return result;
  }

  private void setAreaText(String aText)
  {
    // A single-line text gets a blank second line so it takes the same two rows as a two-line
    // message.
    if (aText != null && aText.indexOf('\n') == -1)
    {
      aText = aText + "\n ";
    }
    messageArea.setText(aText);
  }

  /**
   * Sets the title area text.
   * 
   * @param aTitle The title to display
   */
  public void setTitleText(String aTitle)
  {
    // before the header is created titleLabel is null
    if (titleLabel == null) return;

    String s = aTitle;
    if (s == null) s = "";
    titleLabel.setText(s);
  }

  /**
   * Has no effect.
   * 
   * @param color the color
   */
  public void setTitleAreaColor(Color color)
  {
  }

  /**
   * Sets the icon of the title area, or hides it.
   * 
   * @param anIcon the icon to be displayed in the title area, or null to hide
   *          the icon.
   */
  public void setTitleIcon(Icon anIcon)
  {
    if (anIcon != null)
    {
      // headerIconLabel exists only after the header is built, so call this afterwards.
      headerIconLabel.setIcon(anIcon);
      headerIconLabel.setVisible(true);
    }
    else
    {
      headerIconLabel.setVisible(false);
    }
  }

  /**
   * Sets the opaqueness of the both the message label and any icon on the
   * message label.
   * 
   * @param opaque true to indicate opaque, false for not opaque
   */
  private void setMessagePanelOpaque(boolean opaque)
  {
    setOpaqueRecursive(messagePanel, opaque);
    // Repaint so the change in opacity shows at once.
    messagePanel.repaint();
  }
  
  /**
   * Sets the "ok" description for this dialog. This is used when the ok 
   * message is applied to the message area.
   *
   * @param desc The new description.
   */
  public void setDescription( String desc )
  {
    description = desc;
  }
  
  /**
   * Applies a status to the message area. Severity 0 shows the description,
   * 1 and 2 show the status text as information or warning, and any other
   * severity shows it as an error.
   * 
   * @param status Status to apply.
   */
  public void applyToStatusLine( Status status )
  {
    String msg = status.source;
    switch( status.severity )
    {
    case 0:
      // The message is set before the error is cleared, so clearing the error displays it. Plain
      // type means no icon; a null description clears the text.
      setMessage( description, JOptionPane.PLAIN_MESSAGE );
      setErrorMessage( null );
      return;
    case 1:
      setMessage( msg, JOptionPane.INFORMATION_MESSAGE );
      setErrorMessage( null );
      return;
    case 2:
      setMessage( msg, JOptionPane.WARNING_MESSAGE );
      setErrorMessage( null );
      return;
    default:
      // An empty text is treated as null, which clears any error instead of showing an empty one.
      // The earlier message stays stored underneath.
      if ( msg.length() == 0 ) msg = null;
      setErrorMessage( msg );
      return;
    }
  }
  
  /**
   * Sets the OK button for operations. The OK button is enabled based on status
   * applied via applyStatus.
   *
   * @param btn The OK button.
   */
  public void setOKButton( Component btn )
  {
    okButton = btn;
  }

  /**
   * Applies a status to the status line and the OK button. The OK button
   * is enabled unless the severity is 4.
   *
   * @param status The status.
   */
  public final void applyStatus( Status status )
  {

    applyToStatusLine( status );
    
    if ( okButton != null )
    {
      // Only severity 4 disables OK. Other severities that show an error leave it enabled.
      okButton.setEnabled( status.severity != 4 );
    }
  }
  
  /**
   * Combines an array of statuses and applies them to the status line
   * and the OK button.
   * @param statuses The statuses.
   */
  public final void applyStatuses( Status[] statuses )
  {
    applyStatus( SelectionUtil.selectBest( statuses ) );
  }

  
}

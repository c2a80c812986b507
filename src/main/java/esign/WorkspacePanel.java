/*
 * Lays out a strip of tab buttons above a card area where each workspace view is a card named
 * after its workspace. Views and tab buttons are registered separately, by addWorkspace and
 * registerWorkspaceTab, and are matched only by that shared name. setSelectedWorkspace selects the
 * matching tab in the button group, shows the matching card and notifies change listeners;
 * createTabButton builds the flat, custom-painted toggle buttons.
 */
package esign;

import sun.swing.SwingUtilities2;
import com.sun.java.swing.plaf.windows.WindowsToggleButtonUI;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicPanelUI;

public final class WorkspacePanel extends JPanel {
  public JComponent tabArea;
  public JComponent contentArea;
  public ButtonGroup workspaceTabGroup;
  /**
   * Maps a workspace name to its tab button; filled only by registerWorkspaceTab and kept apart
   * from the cards in contentArea.
   */
  public Hashtable workspaceTabNames;
  /**
   * Created on the first notification and reused for every later one; transient, so it is not
   * serialized with the panel.
   */
  public transient ChangeEvent changeEvent = null;
  
  public WorkspacePanel() {
    super(new BorderLayout());
    
    // create tab area 
    tabArea = new JPanel();
    ((JPanel) tabArea).setUI(new BasicPanelUI() {
      public final void paint(Graphics graphics, JComponent tabArea) {
        // Fills the upper half lighter and the lower half darker, then draws two one-pixel lines
        // at the bottom; for a height of 25 the split is at 12, leaving a 13-pixel lower band.
        graphics.setColor(new Color(184, 205, 236));
        int y = tabArea.getHeight() / 2;
        graphics.fillRect(0, 0, tabArea.getWidth(), y);
        graphics.setColor(new Color(153, 186, 226));
        graphics.fillRect(0, y, tabArea.getWidth(), tabArea.getHeight() - y);
        graphics.setColor(new Color(126, 179, 252));
        graphics.drawLine(0, tabArea.getHeight() - 2, tabArea.getWidth(), tabArea.getHeight() - 2);
        graphics.setColor(new Color(69, 93, 128));
        graphics.drawLine(0, tabArea.getHeight() - 1, tabArea.getWidth(), tabArea.getHeight() - 1);
      }
    });
    add(tabArea, "North");
    workspaceTabGroup = new ButtonGroup();
    workspaceTabNames = new Hashtable();
    
    // create content area
    contentArea = (JComponent) new JPanel(new CardLayout());
    add(contentArea, "Center");
  }
  
  public final JComponent getTabArea() {
    return tabArea;
  }
  
  public final JComponent getContentArea() {
    return contentArea;
  }
  
  public final void addWorkspace(String name, Component view) {
    contentArea.add(view, name);
    // The component name is set to the workspace name because indexOfWorkspace, getWorkspace and
    // getSelectedWorkspace find cards by component name, not by the CardLayout key.
    view.setName(name);
  }
  
  public final int getWorkspaceCount() {
    return contentArea.getComponentCount();
  }
  
  public final String getWorkspace(int index) {
    Component component;
    // An index outside 0 to getWorkspaceCount() - 1 makes getComponent throw
    // ArrayIndexOutOfBoundsException.
    if ((component = contentArea.getComponent(index)) != null) {
      return component.getName();
    }
    return null;
  }
  
  public final int indexOfWorkspace(String name) {
    if (name == null) {
      return -1;
    }
    Component view = null;
    for (int i = 0; i < contentArea.getComponentCount(); i++) {
      if (name.equals(contentArea.getComponent(i).getName())) {
        return i;
      }
    }
    return -1;
  }
  
  public final String getSelectedWorkspace() {
    Component component = null;
    // CardLayout keeps only the shown card visible, so the first visible component is the selected
    // workspace; with no cards the result is null.
    for (int i = 0; i < contentArea.getComponentCount(); i++) {
      if ((component = contentArea.getComponent(i)).isVisible()) {
        break;
      }
    }
    if (component != null) {
      return component.getName();
    }
    return null;
  }
  
  public final void setSelectedWorkspace(String name) {
    if (name == null) {
      return;
    }
    AbstractButton button;
    // A name with no registered tab still switches the card; the group is updated only when the
    // tab is not already selected.
    if ((button = getWorkspaceTab(name)) != null) {
      ButtonModel model = button.getModel();
      if (!workspaceTabGroup.isSelected(model)) {
        workspaceTabGroup.setSelected(model, true);
      }
    }
    CardLayout cardLayout;
    (cardLayout = (CardLayout) contentArea.getLayout()).show(contentArea, name);
    // Listeners are notified even when the name was already shown or matches no card, in which
    // case CardLayout.show changes nothing.
    fireStateChanged();
  }
  
  public final void registerWorkspaceTab(String name, AbstractButton button) {
    workspaceTabGroup.add(button);
    workspaceTabNames.put(name, button);
  }
  
  public final AbstractButton getWorkspaceTab(String name) {
    return (AbstractButton) workspaceTabNames.get(name);
  }
  
  public final void addChangeListener(ChangeListener changeListener) {
    listenerList.add(ChangeListener.class, changeListener);
  }
  
  public final void removeChangeListener(ChangeListener changeListener) {
    listenerList.remove(ChangeListener.class, changeListener);
  }
  
  public final ChangeListener[] getChangeListeners() {
    return listenerList.getListeners(ChangeListener.class);
  }

  public final void fireStateChanged() {
    Object[] listeners = listenerList.getListenerList();
    // Walks the listener array backwards in class/listener pairs, the EventListenerList layout, so
    // the most recently added listener hears first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ChangeListener.class) {
        if (changeEvent == null) {
          changeEvent = new ChangeEvent(this);
        }
        ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
      }
    }
  }

  /**
   * Builds a borderless, unfilled toggle button whose UI paints its own highlight; left and right
   * request a separator strip at that edge. Adding it to a container or to the group is left to
   * the caller, the latter through registerWorkspaceTab.
   */
  public final static JToggleButton createTabButton(String text, final boolean left, final boolean right) {
    JToggleButton button;
    (button = new JToggleButton()).setText(text);
    button.setToolTipText(text);
    button.setBorderPainted(false);
    button.setContentAreaFilled(false);
    button.setUI(new WindowsToggleButtonUI() {
      public boolean leftEdge;
      public boolean rightEdge;
      {
        this.leftEdge = left;
        this.rightEdge = right;
      }
      
      public final Dimension getMaximumSize(final JComponent button) {
        Dimension dimension;
        if ((dimension = super.getMaximumSize(button)) != null) {
          // An unbounded height lets layouts that honour maximum size stretch the button to the
          // full height of its container.
          dimension.height = Integer.MAX_VALUE;
        }
        return dimension;
      }

      public final void paint(Graphics graphics, JComponent component) {
        AbstractButton button;
        ButtonModel model = (button = (AbstractButton) component).getModel();
        Color color;
        Object hint;
        Graphics2D g2 = (Graphics2D) graphics;
        int y;
        // The edge strips cover the middle half of the height: for a height of 24, y is 12 and
        // halfHeight is 6, so they run from 6 to 18.
        int halfHeight = (y = component.getHeight() / 2) / 2;
        if (leftEdge) {
          graphics.setColor(new Color(197, 214, 239, 192));
          graphics.fillRect(0, halfHeight, 3, y);
          graphics.setColor(new Color(156, 178, 215, 192));
          graphics.drawLine(1, halfHeight, 1, halfHeight + y);
        }
        if (rightEdge) {
          graphics.setColor(new Color(197, 214, 239, 192));
          graphics.fillRect(component.getWidth() - 3, halfHeight, 3, y);
          graphics.setColor(new Color(156, 178, 215, 192));
          graphics.drawLine(component.getWidth() - 2, halfHeight, component.getWidth() - 2, halfHeight + y);
        }
        color = null;
        if (model.isSelected()) {
          color = new Color(54, 106, 179, 160);
        }
        else if (model.isRollover()) {
          color = new Color(255, 255, 255, 128);
        }
        if (color != null) {
          hint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
          g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
          graphics.setColor(color);
          // Drawing at twice the button's height pushes the lower corners out of view, so only the
          // top corners look round; the antialiasing hint is restored afterwards so the superclass
          // paint is unaffected.
          graphics.fillRoundRect(0, 0, component.getWidth() - 1, component.getHeight() * 2, 12, 12);
          graphics.setColor(color.darker());
          graphics.drawRoundRect(0, 0, component.getWidth() - 1, component.getHeight() * 2, 12, 12);
          g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);
        }
        super.paint(graphics, component);
      }

      public final void paintText(Graphics graphics, AbstractButton button, Rectangle bounds, String text) {
        ButtonModel model = button.getModel();
        FontMetrics fontMetrics = SwingUtilities2.getFontMetrics(button, graphics);
        int mnemonicIndex;
        Color foreground;
        Color color;
        mnemonicIndex = button.getDisplayedMnemonicIndex();
        if (model.isEnabled()) {
          foreground = button.getForeground();
          // A selected tab swaps a look-and-feel foreground for
          // InternalFrame.activeTitleForeground when the UIManager supplies one; a colour set by
          // the application is kept.
          if (model.isSelected() && (foreground instanceof UIResource) && ((color = UIManager.getColor("InternalFrame.activeTitleForeground")) != null)) {
            foreground = color;
          }
          graphics.setColor(foreground);
          SwingUtilities2.drawStringUnderlineCharAt(button, graphics, text, mnemonicIndex, bounds.x + getTextShiftOffset(), bounds.y + fontMetrics.getAscent() + getTextShiftOffset());
        }
        else {
          // Disabled text is drawn twice, in a lighter then a darker shade of the background, the
          // second one pixel up and left, for an etched look with no pressed shift.
          graphics.setColor(button.getBackground().brighter());
          SwingUtilities2.drawStringUnderlineCharAt(button, graphics, text, mnemonicIndex, bounds.x, bounds.y + fontMetrics.getAscent());
          graphics.setColor(button.getBackground().darker());
          SwingUtilities2.drawStringUnderlineCharAt(button, graphics, text, mnemonicIndex, bounds.x - 1, bounds.y + fontMetrics.getAscent() - 1);
        }
      }
    });
    return button;
  }
}

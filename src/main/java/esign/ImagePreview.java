/*
 * Shows a thumbnail of the file selected in a JFileChooser, which it listens to from its
 * constructor. Changing directory clears the selection, and selecting a file records it. Either
 * change drops the icon, which is rebuilt at once if the component is showing and otherwise on the
 * next paint.
 */
package esign;

import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

public final class ImagePreview extends JComponent implements PropertyChangeListener {
  public ImageIcon icon = null;
  public File selectedFile = null;
  
  public ImagePreview(JFileChooser fc) {
    this(fc, 100, 50);
  }
  
  public ImagePreview(JFileChooser fc, int width, int height) {
    setPreferredSize(new Dimension(width, height));
    fc.addPropertyChangeListener(this);
  }
  
  public final void updatePreview() {
    if (selectedFile == null)
			icon = null;
    else {
      ImageIcon tempIcon = new ImageIcon(selectedFile.getPath());
      // Images wider than 90 pixels are scaled to 90 wide, and the -1 height keeps the aspect
      // ratio. For example, 180x120 becomes 90x60.
      if (tempIcon.getIconWidth() > 90)
      	icon = new ImageIcon(tempIcon.getImage().getScaledInstance(90, -1, java.awt.Image.SCALE_DEFAULT));
      else
       	icon = tempIcon;
    }
  }
  
  public final void propertyChange(PropertyChangeEvent e) {
    boolean update = false;
    String prop = e.getPropertyName();
    
    if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
      selectedFile = null;
      update = true;
    }
    else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
      selectedFile = (File) e.getNewValue();
      update = true;
    }
    
    // The icon is cleared first, so a hidden preview rebuilds it lazily in paintComponent.
    if (update) {
      icon = null;
      if (isShowing()) {
	updatePreview();
	repaint();
      }
    }
  }
  
  @Override
  public final void paintComponent(Graphics g) {
    if(icon ==  null) 
    	updatePreview();
    
    if (icon != null) {
      // Centers the icon, then clamps y to at least 0 and x to at least 5. For example, a 90-wide
      // icon in a 100-wide panel gives x = 5.
      int x = getWidth()/2 - icon.getIconWidth()/2;
      int y = getHeight()/2 - icon.getIconHeight()/2;
      if (y < 0) { y = 0; }
      if (x < 5) { x = 5; }
      icon.paintIcon(this, g, x, y);
    }
  }
  
}

package esign;

import com.belretra.generic_client.B3DClient;
import com.belretra.x3d.X3DBrowser;

import java.util.Vector;

/**
 * A list of named views taken from the browser's camera.
 */
public final class ItemList 
{
   /**
    * Tries to create one input dialog for entering a name; a null enteredText means no name was
    * given, and nothing is stored.
    */
   private X3DBrowser browser;
   public Vector items = new Vector();
   private X3DHelpPanel view;
  
   public ItemList(X3DBrowser browser, X3DHelpPanel view)
   {
      this.browser = browser;
      this.view = view;
   }
   /**
    * Ask for a name and store the current camera as a new item.
    */
   public final ValueDescriptor2 importFromClient() {
      ValueDescriptor2 result = null;
      TextInputDialog dlg = new TextInputDialog(
            B3DClient.instance.getMainFrame());
      if(dlg.enteredText != null) {
         result = addItem(dlg.enteredText);
         // The item is stored either way; the view is refreshed and selected only when the browser
         // has a help panel.
         if (browser.helpPanel != null) {
            view.populateViews();
            view.selectLastView();
         }
      }
      return result;
   }
   /**
    * Store the current camera position and orientation under the given name.
    */
   public final ValueDescriptor2 addItem(String name)
   {
      AbstractTool palette = browser.camera;
      Vector3 p = palette.transform.getFontInfo();
      Vector4f dir = palette.transform.getColorInfo();
      ValueDescriptor2 item = new ValueDescriptor2(
         name, p, dir, 
         palette.targetType);
      items.addElement(item);
      return item;
   }
   /**
    * An index out of range throws from Vector and leaves the list unchanged.
    */
   public final void removeItem(int i) {
      items.removeElementAt(i);
      if (browser.helpPanel != null)
         view.populateViews();
   }
   public final void renameItem(int i, String name)
   {
      ValueDescriptor2 item = (ValueDescriptor2)items.elementAt(i);
      item.name = name;
      if (browser.helpPanel != null)
         view.populateViews();
   }
   /**
    * Index 0 denotes the start position, index i > 0 the stored item i - 1.
    */
   public final void moveItem(int i)
   {
      // Indices are shifted by one against items, so moveItem(1) goes to items[0]; selectView
      // receives the same shifted index.
      if (i == 0) {
         browser.camera.showDefaultView(browser.animateViews);
      } else {
         ValueDescriptor2 elt = (ValueDescriptor2)items.elementAt(i-1);
         browser.camera.insertAfter(elt, browser.animateViews);
      }
      if (browser.helpPanel != null)
         view.selectView(i);
   }
}

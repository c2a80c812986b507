/*
 * A sorted list of template names that writes each name and its text through to the supplied map.
 */
package esign;

import java.util.Map;

import javax.swing.DefaultListModel;

public final class TextTemplateListModel extends DefaultListModel {
  public Map backingMap;

  public TextTemplateListModel(Map map) {
    backingMap = map;
  }

  /**
   * Inserts before the first larger name: b into [a, c] goes at index 1; otherwise appends.
   */
  public final void addTemplate(String key, String value) {
    backingMap.put(key, value);
    int i = 0;
    for (int j = getSize(); i < j; i++) {
      String element = (String)getElementAt(i);
      if (element.compareTo(key) > 0) {
        insertElementAt(key, i);
        return;
      }
    }

    addElement(key);
  }

  public final void removeTemplate(int i, String key) {
    backingMap.remove(key);
    remove(i);
  }
}

/*
 * Property description for string values, edited through an l2fprod StringPropertyEditor.
 */
package esign;

import com.l2fprod.common.beans.editor.StringPropertyEditor;

import java.beans.PropertyEditor;

public final class StringProperty extends PropertyInfo {
    public StringProperty(Object key, String description) {
        super(key, description);
    }

    @Override
    public final PropertyEditor createEditor() {
        return new StringPropertyEditor();
    }
}

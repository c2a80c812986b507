/*
 * Wraps a property editor factory so that a property carrying its own editor gets that editor, and
 * every other property falls back to the wrapped factory.
 */
package esign;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertyEditorFactory;

import java.beans.PropertyEditor;

public final class EditorFactoryWrapper implements PropertyEditorFactory {
    public PropertyEditorFactory delegate;

    public EditorFactoryWrapper(final PropertyEditorFactory delegate) {
        this.delegate = delegate;
    }

    public final PropertyEditor createPropertyEditor(final Property property) {
        // Every property passed in must be a PropertyItem, otherwise the cast throws
        // ClassCastException.
        final PropertyItem propertyItem = (PropertyItem)property;
        if (propertyItem.getEditor() != null) {
            return propertyItem.getEditor();
        }
        return this.delegate.createPropertyEditor(property);
    }
}

package esign;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertyRendererFactory;

import javax.swing.table.TableCellRenderer;

public final class RendererFactoryWrapper implements PropertyRendererFactory {
    public PropertyRendererFactory delegate;

    public RendererFactoryWrapper(final PropertyRendererFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * A PropertyItem whose editor is also a TableCellRenderer gets that editor for display too,
     * and every other property falls back to the wrapped factory.
     */
    public final TableCellRenderer createTableCellRenderer(final Property property) {
        final PropertyItem propertyItem = (PropertyItem)property;
        if (propertyItem.getEditor() != null && propertyItem.getEditor() instanceof TableCellRenderer) {
            return (TableCellRenderer)propertyItem.getEditor();
        }
        return this.delegate.createTableCellRenderer(property);
    }

    public final TableCellRenderer createTableCellRenderer(final Class clazz) {
        // Lookups by class always go to the wrapped factory.
        return this.delegate.createTableCellRenderer(clazz);
    }
}

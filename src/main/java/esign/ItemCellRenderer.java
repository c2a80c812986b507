/*
 * Table cell renderer that places text at the top of the cell and shows a NumericValue's label, or
 * empty text for null. Any other value type fails the cast.
 */
package esign;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public final class ItemCellRenderer extends DefaultTableCellRenderer
{

    public ItemCellRenderer()
    {
        setVerticalAlignment(SwingConstants.TOP);
    }

    @Override
    public final void setValue(Object obj)
    {
        NumericValue numericvalue = (NumericValue)obj;
        setText(numericvalue != null ? numericvalue.getLabel() : "");
    }
}

/*
 * Table cell renderer for marker values that shows an icon for the marker's severity and its
 * message as text, optionally repeated as the tooltip. Severity 0, 1 and 2 select the info,
 * warning and error icons. A missing or other severity shows no icon, and a null cell clears both
 * icon and text.
 */
package esign;

import com.belretra.util.IMarker;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableCellRenderer;

public final class SeverityCellRenderer
    extends DefaultTableCellRenderer
{
    public static final ImageIcon error   = new ImageIcon("media/error_tsk.gif");
    public static final ImageIcon warning = new ImageIcon("media/warn_tsk.gif");
    public static final ImageIcon info    = new ImageIcon("media/info_tsk.gif");

    public boolean toolTip = false;

    public final boolean isToolTip() {
        return toolTip;
    }

    public final void setToolTip(boolean set) {
        this.toolTip = set;
    }


    @Override
    public final void setValue(Object cellData) {
        IMarker cellData2;

        // Non-null cell values must be IMarker or the cast throws ClassCastException.
        if ((cellData2 = (IMarker)cellData) == null)
        {            
            setIcon(null);
            setText(null);
            return;
        }

        Integer severity;
        if ((severity = (Integer)cellData2.get("severity")) == null)        
            setIcon(null);        
        else
        {
            switch (severity.intValue()) {                
                case 0: 
                    setIcon(info);
                    break;
                
                case 1: 
                    setIcon(warning);
                    break;                
                case 2:                
                    setIcon(error);
                    break;  
     
                default:                
                    setIcon(null);
                    break;
            }
        }

        // A marker without a message shows empty text.
        String string = cellData2.getString("message", "");
        setText(string);

        // When toolTip is off, the tooltip text is left as it was, not cleared.
        if (this.toolTip)
            setToolTipText(string);
    }
}

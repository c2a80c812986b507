/*
 * Renders list entries as labels, replacing the default text with a formatted name for a few model
 * types. For a Quote, the mode given at construction picks which of three parts is shown.
 */
package esign;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public final class ListItemRenderer extends DefaultListCellRenderer {
    
    public ListItemRenderer(int mode) {
        this.mode = mode;
    }  
    
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        
        // A null value keeps the superclass's default rendering unchanged.
        if (value == null) return comp;
        
        if (value instanceof Quote) {
            Quote quote = (Quote) value;
            
            // the mode selects which part of the quote is shown
            if(mode == 1) {
                ModelRecord salesRep = quote.salesRepresentative;    
                comp.setText(salesRep.target + ", " + salesRep.source);
            } else if (mode == 2) {
                comp.setText(quote.category.name);
            } else if (mode == 3) {
                Customer customer = quote.customer;
                comp.setText(customer.lastName + ", " + customer.firstName);
            }           
            
        // some generic types for all purposes
        } else if (value instanceof ModelRecord) {
            ModelRecord brokerHolder = (ModelRecord) value;   
            // The text is target, then a comma and space, then source: target A and source B gives
            // "A, B". Customer joins lastName before firstName in the same way.
            comp.setText(brokerHolder.target + ", " + brokerHolder.source);
        } else if (value instanceof Customer) {
            Customer customer = (Customer) value;
            comp.setText(customer.lastName + ", " + customer.firstName);
        } else if (value instanceof BuildingProject) {
            comp.setText(((BuildingProject) value).name);
        }
        
        return comp;
    }
    
    private int mode;
}

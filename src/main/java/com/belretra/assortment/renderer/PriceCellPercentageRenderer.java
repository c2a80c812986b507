/*
 * Renders table cells right-aligned, passing each value's text through Utilities.formatPercent
 * before display.
 */
package com.belretra.assortment.renderer;

import com.belretra.assortment.Utilities;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a price or a percentage: "12.50%" shows as "12.5%", "3.456" as "3.46".
 */
public class PriceCellPercentageRenderer extends DefaultTableCellRenderer {

    public PriceCellPercentageRenderer() {

        setHorizontalAlignment(JLabel.RIGHT);
    }

    @Override
    public final void setValue(final Object value) {

        // A null value shows as empty text and never reaches toString; any other value is
        // formatted from its string form.
        super.setValue((value == null) ? "" : Utilities.formatPercent(value.toString(), false));
    }
}

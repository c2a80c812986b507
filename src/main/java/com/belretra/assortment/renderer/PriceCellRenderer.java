package com.belretra.assortment.renderer;

import com.belretra.assortment.Utilities;

import java.math.BigDecimal;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

public class PriceCellRenderer extends DefaultTableCellRenderer {

    public PriceCellRenderer() {

        setHorizontalAlignment(JLabel.RIGHT);
    }

    /**
     * Strings and null are shown as they are. Anything else must be a BigDecimal and is rounded half up to
     * two places, e.g. 3.145 becomes 3.15 and 2.5 becomes 2.50.
     */
    @Override
    public final void setValue(final Object value) {

        if (value == null || value instanceof String) {

            super.setValue(value);

        } else {

            BigDecimal scaled = (BigDecimal) value;
            scaled = scaled.setScale(2, BigDecimal.ROUND_HALF_UP);

            super.setValue(Utilities.formatDecimal(scaled, false));
        }
    }
}

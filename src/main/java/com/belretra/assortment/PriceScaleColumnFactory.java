package com.belretra.assortment;

import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.component.ColumnFactory;
import com.belretra.assortment.model.AssortmentTableColumn;
import com.belretra.assortment.parser.TableCellParser;
import com.belretra.assortment.parser.TableCellParserException;

import esign.PriceScale;

import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableColumn;

/**
 * Creates the table columns whose editor is "PriceScale": a combo box over the price scales of one
 * model.
 */
public class PriceScaleColumnFactory implements ColumnFactory {

    /**
     * Parses cell values of a price scale column: a scale stays itself, a text is looked up by
     * name in the model.
     */
    public static class PriceScaleCellParser implements TableCellParser {

        /** The scales a cell may hold. */
        public PriceScaleModel priceScaleModel;

        public PriceScaleCellParser(PriceScaleModel priceScaleModel) {
            this.priceScaleModel = priceScaleModel;
        }

        /**
         * @return the scale, the scale of that name, or null for null or an empty text
         * @throws TableCellParserException if no scale has that name
         */
        public final Object convert(final Object value) throws Exception {
            if (value == null || value instanceof PriceScale) {
                return value;
            }
            String name = value.toString();
            if (name.length() == 0) {
                return null;
            }
            PriceScale scale = priceScaleModel.findByName(name);
            if (scale == null) {
                throw new TableCellParserException("unknown price scale: " + name);
            }
            return scale;
        }

        public final boolean isValid(final Object value) {
            try {
                convert(value);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /** The scales offered in every column this factory creates. */
    public PriceScaleModel priceScaleModel;

    public PriceScaleColumnFactory(PriceScaleModel priceScaleModel) {
        this.priceScaleModel = priceScaleModel;
    }

    public final boolean accepts(String editor) {
        return "PriceScale".equals(editor);
    }

    public final TableColumn createColumn(AbstractAssortmentTable table, String key, int width,
            boolean editable, Map properties) {
        // A blank row holds a scale without a name, so that the converters count it as empty.
        AssortmentTableColumn column = (AssortmentTableColumn) table.createColumn(key,
                new DefaultCellEditor(new JComboBox(priceScaleModel.comboModel)), null,
                new PriceScale(), width, editable, properties);
        column.cellParser = new PriceScaleCellParser(priceScaleModel);
        return column;
    }
}

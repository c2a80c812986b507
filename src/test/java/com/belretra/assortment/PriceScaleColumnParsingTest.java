package com.belretra.assortment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.belretra.assortment.parser.TableCellParserException;

import esign.PriceScale;

import org.junit.Test;

/**
 * The price-scale column's cell parser: a scale stays itself, a text names a scale of the model,
 * an empty text is no scale and an unknown name is refused.
 */
public class PriceScaleColumnParsingTest {
    @Test
    public void priceScaleCellsParseByNameAndRefuseUnknownNames() throws Exception {
        PriceScaleModel model = new PriceScaleModel(false);
        PriceScale bulk = new PriceScale();
        bulk.code = "bulk";
        bulk.name = "Bulk";
        model.addItem(bulk);
        PriceScaleColumnFactory.PriceScaleCellParser parser = new PriceScaleColumnFactory.PriceScaleCellParser(model);
        assertSame(bulk, parser.convert("Bulk"));
        assertSame(bulk, parser.convert(bulk));
        assertNull(parser.convert(""));
        assertFalse(parser.isValid("Retail"));
        try {
            parser.convert("Retail");
            fail("an unknown scale is refused");
        } catch (TableCellParserException e) {
        }
    }
}

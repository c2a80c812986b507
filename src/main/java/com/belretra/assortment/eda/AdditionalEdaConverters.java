/*
 * Registers a PriceScale converter with XStream for a DistributedAssortmentFile. Its resolver
 * keeps one PriceScale instance per scale name in the column's PriceScaleModel. A scale coming
 * through a price-scale column is either added to that model or replaced by the model's existing
 * scale of the same name, with a code looked up from the reader's messages.
 */
package com.belretra.assortment.eda;

import com.belretra.assortment.PriceScaleColumnFactory;
import com.belretra.assortment.PriceScaleModel;
import com.belretra.assortment.model.AssortmentTableColumn;
import com.belretra.assortment.xml.DistributedAssortmentFile;
import com.thoughtworks.xstream.XStream;

import esign.PriceScale;
import esign.PriceScaleConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Additional converters to export non-trivial Assortment models.
 */
public class AdditionalEdaConverters implements DistributedAssortmentFile.AdditionalConverter {

    /**
     * The converter shares the file's problem log and settings; the resolver below is created
     * fresh for each register call, together with its seen list.
     */
    public final void register(DistributedAssortmentFile eda, XStream xstream) {
        xstream.alias("PriceScale", esign.PriceScale.class);
        PriceScaleConverter psconverter = new PriceScaleConverter(eda.problemLog, eda.settings, xstream.getMapper());
        // handle reuse of scale, preserves code, if exists
        psconverter.resolver = new PriceScaleConverter.Resolver(){
            public List seen = new ArrayList();
            // Scales from columns without a PriceScaleCellParser, or with a null column, are
            // returned unchanged.
            public final PriceScale resolve(PriceScale scale, PriceScaleConverter reader, AssortmentTableColumn column) {
                if (column != null && column.cellParser instanceof PriceScaleColumnFactory.PriceScaleCellParser) {
                    PriceScaleColumnFactory.PriceScaleCellParser param = (PriceScaleColumnFactory.PriceScaleCellParser)column.cellParser;
                    PriceScaleModel priceScaleModel = param.priceScaleModel;
                    PriceScale existingScale = priceScaleModel.findByName(scale.name);
                    // The code is looked up under "<column identifier>.<scale name>", e.g.
                    // "Price.Standard"; if the lookup yields nothing, the scale keeps its code.
                    if (existingScale == null) {
                        // new
                        String code = null;
                        if (reader.messages != null) {
                            code = reader.messages.resolveMessage(column.getIdentifier() + "." + scale.name);
                        }
                        if (code != null) {
                            scale.code = code;
                        }
                        priceScaleModel.addItem(scale);
                    } else if (existingScale != scale) {
                        // append to existing
                        if (!seen.contains(existingScale)) {
                            // The code lookup and the mergeFrom call happen only the first time a
                            // given existing scale is met; later duplicates skip straight to the
                            // replacement below.
                            seen.add(existingScale);
                            String code = null;
                            if (reader.messages != null) {
                                code = reader.messages.resolveMessage(column.getIdentifier() + "." + scale.name);
                            }
                            if (code != null) {
                                scale.code = code;
                            }
                            scale.mergeFrom(existingScale);
                        }
                        // From here on, callers receive the model's instance, so every use of the
                        // name shares one object.
                        scale = existingScale;
                    }
                }
                return scale;
            }
        };
        xstream.registerConverter(psconverter);
    }
}

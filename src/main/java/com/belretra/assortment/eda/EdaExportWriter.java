/*
 * Builds the export with a DistributedAssortmentFile that uses AdditionalEdaConverters, so price
 * scales are resolved against the existing models during serialization.
 */
package com.belretra.assortment.eda;

import com.belretra.assortment.model.Assortment;
import com.belretra.assortment.xml.DistributedAssortmentFile;

public class EdaExportWriter extends AbstractEdaExportWriter {

    @Override
    public final DistributedAssortmentFile createFile(Assortment assortment) {
        DistributedAssortmentFile eda = super.createFile(assortment);
        // handle reuse of price scales, preserves code, if existing
        eda.additionalConverter = new AdditionalEdaConverters();
        return eda;
    }
}

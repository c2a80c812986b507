package com.belretra.assortment.xml;

import com.belretra.assortment.model.Assortment;
import com.belretra.assortment.model.AssortmentConverter;
import com.belretra.assortment.model.AssortmentTableModelConverter;
import com.belretra.assortment.model.TableRowConverter;
import com.thoughtworks.xstream.XStream;

public class DistributedAssortmentFile extends AssortmentFile {

	/**
	 * Adds converters for further types of the assortment to an export or import file.
	 */
	public static interface AdditionalConverter {
		/** Registers the converters with the XStream of the given file. */
		public void register(DistributedAssortmentFile file, XStream xstream);
	}
	
	public AdditionalConverter additionalConverter;
	
	public DistributedAssortmentFile(Assortment assortment) {
		super(assortment);
	}
	
	//
	// com.belretra.assortment.xml.AssortmentFile
	//
	@Override
	public final void configureXStream(XStream xstream) {
		// The base configuration runs first. Additional converters are added afterwards, and only
		// when additionalConverter is set.
		super.configureXStream(xstream);
		if(additionalConverter!=null) {
			additionalConverter.register(this, xstream);
		}
	}
	
	@Override
	public final void configureConverters(AssortmentConverter assortmentConverter, AssortmentTableModelConverter modelConverter, TableRowConverter rowConverter) {
		modelConverter.setImportOptions(true, false);
		rowConverter.usePrimaryKeys = true;
	}
	
}

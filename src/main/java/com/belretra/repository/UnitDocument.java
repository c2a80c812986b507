/*
 * Builds the element tree for a unit description, turning each tag into an element and registering
 * it with the shared UnitDataElement. Every recognized tag other than "UnitData" uses the unitData
 * field that a UnitData tag sets. Eight tags become ComponentElements filed under different lists,
 * three task tags become anonymous Elements that read their attributes, and any other tag falls
 * back to the base Document.
 */
package com.belretra.repository;

import com.belretra.util.Log;
import com.belretra.xml.DOMException;
import com.belretra.xml.Document;
import com.belretra.xml.Element;

import esign.ComponentElement;
import esign.UnitDataElement;

import java.util.Hashtable;

public class UnitDocument extends Document {

	/**
	 * Set each time a UnitData tag is created; a later UnitData tag replaces it, and elements
	 * created after that go to the new one.
	 */
	public UnitDataElement unitData;

	@Override
	public final Element createElement(String tagName) throws DOMException {
		Log.debug("UnitDocument: Creating element " + tagName);

		// A null tag is rejected with a DOMException before any comparison.
		if (tagName == null) 
			throw new DOMException((short) 5, "createElement failed, invalid tag name"); 

		if (tagName.equals("UnitData")) {
			unitData = new UnitDataElement(this);			
			return unitData;
		} else 
		if (tagName.equals("Feature")) {
			ComponentElement component = new ComponentElement(this);
			
			unitData.addCost(component);
			return component;
		} else 
		if (tagName.equals("FeatureType")) {
			ComponentElement component = new ComponentElement(this);
			
			unitData.addRate(component);
			return component;
		} else 
		if (tagName.equals("FeatureGroup")) {
			ComponentElement component = new ComponentElement(this);
			
			unitData.addTax(component);
			return component;
		} else 
		if (tagName.equals("NumericFeature")) {
			ComponentElement component = new ComponentElement(this);
			
			unitData.addDiscount(component);
			return component;
		} else 
		if (tagName.equals("SurfaceTexture")) {
			ComponentElement component = new ComponentElement(this);
			
			unitData.addFee(component);
			return component;
		} else 
		if (tagName.equals("SurfaceColor")) {
			ComponentElement component = new ComponentElement(this);
			
			unitData.addCredit(component);
			return component;
		} else 
		if (tagName.equals("GeometryFile")) {
			ComponentElement component = new ComponentElement(this);
			
			unitData.addAdjustment(component);
			return component;
		} else 
		if (tagName.equals("SwitchMap")) {
			ComponentElement component = new ComponentElement(this);
			
			unitData.addExtra(component);
			return component;
		}
		if (tagName.equals("CopyTask")) {
			Element task = new Element("CopyTask", this) {			
				@Override
				public final boolean parseAttributes(Hashtable table) {
					String fileName = (String)table.get("filename");

					String targetDirectory = (String)table.get("targetDirectory");

					// Only the filename is required, and a missing targetDirectory is passed on as
					// null. Returning false reports that the attributes were not parsed.
					if (fileName != null) {
						unitData.putOption(fileName, targetDirectory);
						return true;
					} else
						return false;
				}
			};

			return task;
		}
		if (tagName.equals("JarCopyTask")) {
			Element task = new Element("JarCopyTask", this) {			
				@Override
				public final boolean parseAttributes(Hashtable table) {
					String resourceName = (String)table.get("filename");

					String targetDirectory = (String)table.get("targetDirectory");

					if (resourceName != null) {
						unitData.putDefault(resourceName, targetDirectory);
						return true;
					} else
						return false;
				}
			};

			return task;
		}
		if (tagName.equals("ConfigurationTask")) {
			Element task = new Element("ConfigurationTask", this) {			
				@Override
				public final boolean parseAttributes(Hashtable table) {
					String targetFile = (String)table.get("name");

					String key = (String)table.get("value");

					String value = (String)table.get("target");

					// Needs both "name" and "value"; "target" may be missing and is then passed on
					// as null.
					if ((targetFile != null) && (key != null)) {
						unitData.addRelation(targetFile, key, value);
						return true;
					} else
						return false;
				}
			};

			return task;
		}
		else {
			// Reached only for tags that no branch above matches, since every earlier branch
			// returns.
			return super.createElement(tagName);
		}
	}
}

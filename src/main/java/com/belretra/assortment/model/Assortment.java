package com.belretra.assortment.model;

import com.belretra.assortment.AssortmentConstants;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.component.IAssortmentPanel;
import com.belretra.util.Utilities;

import java.io.File;
import java.util.Currency;
import java.util.Locale;

/**
 * This class is the model for an assortment, holding the tables and export configuration flags.
 */
public class Assortment implements AssortmentConstants {
    public String assortmentId = null;
    public String definitionVersion = null;
    public File assortmentFile = null;
    public File templateFile = null;
    public String brand = null;
    public boolean bindTextures = true;
    public boolean withTextures = true;
	public IAssortmentPanel[] panels;
	/** The currency as 3-letter ISO symbol. */
	public String currency;
    public AssortmentExportFilter exportFilter = new AssortmentExportFilter();
    
	/**
	 * size fixes the number of panel slots. The methods below go through every slot, so each one
	 * must be set with setPanel before use.
	 */
	public Assortment(int size) {
		
		panels = new IAssortmentPanel[size];
		// initialize with currency of local system, EUR if there is none.
		currency = "EUR";
		// Currency.getInstance throws IllegalArgumentException for a locale without a supported
		// country, and "EUR" is then kept.
		try {
			currency = Currency.getInstance(Locale.getDefault())
					.getCurrencyCode();
		} catch (IllegalArgumentException e) {
			// ignore
		}
	}

	
	/**
	 * Set the Versionnumber of the current Asssortmetdefinition.
	 */
	public final void setDefinitionVersion(String definitionVersion) {
		// Empty versions are rejected because compareVersion parses this value.
		if (definitionVersion == null || definitionVersion.length() == 0) {
			throw new IllegalArgumentException("definitionVersion must not be empty!");
		} else {
			this.definitionVersion = definitionVersion;
		}
	}
	
	/**
	 * Compares the given version with the definition version.
	 * Only the numbers before the dot are compared, the parts after it are only parsed.
	 * @param    definitionVersion
	 * @return 1 if the given version is empty or newer, otherwise 0
	 * */
	public final int compareVersion(String definitionVersion) {
		if (definitionVersion == null || definitionVersion.length() == 0) {
			return 1;
		}
		// Only the major numbers decide the result, and the result is only ever 1 or 0. For
		// example, "2.1" against a stored "1.5" gives 1, and "1.9" against "1.0" gives 0. A
		// missing or empty major part, as in ".5", counts as 1. A non-numeric part throws
		// NumberFormatException.
		int min = 1;
		int pos = definitionVersion.indexOf('.');
		if(pos<0) pos=definitionVersion.length();
		if(pos>0) min = Integer.parseInt(definitionVersion.substring(0, pos));
		pos++;
		if(pos<definitionVersion.length()) Integer.parseInt(definitionVersion.substring(pos));
		int newMin = 1;
		pos = this.definitionVersion.indexOf('.');
		if(pos<0) pos=this.definitionVersion.length();
		if(pos>0) newMin = Integer.parseInt(this.definitionVersion.substring(0, pos));
		pos++;
		if(pos<this.definitionVersion.length()) Integer.parseInt(this.definitionVersion.substring(pos));
		if(min>newMin)
			return 1;
		return 0;
	}
	

	/**
	 * @param   panel  the assortment panel model.
	 * @param   panelIndex
	 */
	public final void setPanel(IAssortmentPanel panel, int panelIndex) {
		panels[panelIndex] = panel;
	}

	/**
	 * returns all assortment tables from all panels
	 * @return
	 */
	public final AbstractAssortmentTable[] getAllTables() {
		// The first pass only counts. getTables is called again in the second pass and must return
		// the same lengths.
		int l = 0;
		for (int i = 0; i < panels.length; ++i) {
			AbstractAssortmentTable[] tables = panels[i].getTables();
			l += tables.length;
		}
		AbstractAssortmentTable[] tables = new AbstractAssortmentTable[l];
		int i0 = 0;
		for (int i = 0; i < panels.length; ++i) {
			AbstractAssortmentTable[] panel_tables = panels[i].getTables();
			System.arraycopy(panel_tables, 0, tables, i0, panel_tables.length);
			i0 += panel_tables.length;
		}
		return tables;
	}

	/**
	 * Looks for a <code>AssortmentTable</code> with ID <code>id</code> in the panels.
	 * @param id
	 * @return first table where the ID matches, or null
	 */
	public final AbstractAssortmentTable findTable(String id) {
		AbstractAssortmentTable table = null;
		// Stops at the first panel whose table matches.
		for (int i = 0; i < panels.length && table == null; i++) {
			table = panels[i].findTable(id);
		}
		return table;
	}

	/** Resets all panels to display an empty assortment data model. */
	public final void resetPanels() {
		for (int i = 0; i < panels.length; i++) {
			panels[i].reset();
		}
	}

	/**
	 * Returns the path to the template file.
	 * If the assortment has not been stored yet, or if the 
	 * template is not contained in the subdirectory of the
	 * assortment file, then only the file name is returned.
	 * @return the path, or null if there is no template file
	 */
	public final String getTemplatePath() {
		String path = null;
		// For example, if relativePath returns "tpl", the result is "tpl" + File.separator +
		// the file name. A relative template or a missing assortment file yields the bare name.
		if (templateFile != null && !templateFile.getName().equals("")) {
			path = templateFile.getName();
			if (assortmentFile != null && templateFile.isAbsolute()) {
				String rp = Utilities.relativePath(
					assortmentFile.getParentFile(), templateFile.getParentFile());
				if (rp != null) { // stored on same parent directory tree?
					if (!rp.equals("")) {
						path = rp + File.separator + templateFile.getName();
					} else {
						path = templateFile.getName();
					}
				} else {
					path = templateFile.getName();
				}
			}
		}
		return path;
	}

	/**
	 * Sets the currency.
	 * This will update all panels and all subordinated tables that have already been added.
	 * @param currency
	 */
	public final void setCurrency(String currency) {
		this.currency = currency;
		// Every panel slot must be set, because each panel is told about the new currency.
		for (IAssortmentPanel panel : this.panels) {
			panel.applyAssortment(this);
		}
	}
}

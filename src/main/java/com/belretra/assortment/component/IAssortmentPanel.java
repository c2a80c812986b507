package com.belretra.assortment.component;

import com.belretra.assortment.AssortmentConstants;
import com.belretra.assortment.model.Assortment;
import com.belretra.util.MessageResources;
import com.belretra.xml.Element;

import java.util.List;

/**
 * Table classes loaded by name in DefaultAssortmentPanel.createTable are built through a public
 * constructor that takes this interface.
 */
public interface IAssortmentPanel extends AssortmentConstants {
	
	/**
	 * load the specified element
	 * @param columns
	 * @param tableSettings
	 * @param packageName
	 */
	void load(List columns, Element tableSettings, String packageName);

	/**
	 * @return true if the panel is resizable
	 */
	boolean isResizable();
	
	/**
	 * @return the current message resources
	 */
	MessageResources getMessages();
	
	/**
	 * notifies the table model to ignore further changes
	 */
	void commitTables();

	/**
	 * empties the data of all tables of the panel, keeping their columns
	 */
	void reset();

	/**
	 * tells the panel to apply the specified assortment
	 * @param assortment
	 */
	void applyAssortment(Assortment assortment);

	/**
	 * @return the table models contained in the current panel
	 */
	AbstractAssortmentTable[] getTables();
	
	/**
	 * returns the table by the given name
	 * @param key
	 * @return the table with the given name
	 */
	public AbstractAssortmentTable findTable(String key);

}

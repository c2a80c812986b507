/*
 * Builds a table's model and columns from a configuration element. configure sets the model id,
 * the primary key, one column per Column child, the localized name, the dependencies gathered
 * while adding columns, and the Datanorm settings. addColumn maps the editor attribute either to a
 * position in editorNames2 or to a column factory, then calls the matching create method. Primary
 * key and formula classes named in the configuration are loaded by reflection with a package
 * prefix. Columns the user drags are recorded in movedColumns, so their view order can be saved,
 * restored and reset.
 */
package com.belretra.assortment.component;

import com.belretra.assortment.DefaultColumnFormula;
import com.belretra.assortment.IColumnFormula;
import com.belretra.assortment.Utilities;
import com.belretra.assortment.datanorm.DatanormPropertiesControl;
import com.belretra.assortment.model.AssortmentTableModel;
import com.belretra.assortment.model.ColumnDependence;
import com.belretra.assortment.model.DefaultPrimaryKey;
import com.belretra.assortment.model.IPrimaryKey;
import com.belretra.assortment.model.KeyValueModel;
import com.belretra.util.MessageResources;
import com.belretra.xml.Element;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class DefaultAssortmentTable extends AbstractAssortmentTable {

	private static Logger logger = Logger.getLogger("com.belretra.assortment.component.DefaultAssortmentTable");

	/**
	 * Positions in this array are the editorIndex values switched on in addColumn, so reordering
	 * or inserting names changes which create method each editor gets.
	 */
	private final static String[] editorNames2 = {
		"Default", "ComboBox", "NumericComboBox", "TextureComboBox", "Price", "PricePercent", "Numeric", "WholeNumber"
	};
	/**
	 * search for the editor name
	 * @param editor
	 * @return the unique index of the editor name, or -1 if not present
	 */
	private int indexOfEditor(String editor) {
		// The comparison ignores case, so "numeric" and "Numeric" both give 6. A null editor gives
		// -1, because equalsIgnoreCase returns false for null.
		for (int i = 0; i < editorNames2.length; i++)
			if (editorNames2[i].equalsIgnoreCase(editor))
				return i;
		return -1;
	}
	
	/**
	 * Attributes with these names are read by addColumn itself. Every other attribute of a Column
	 * element is passed on in extraAttributes to the create method or column factory.
	 */
	private final static String[] reservedKeys = {
		"id", "key", "editor", "default", "width", "editable", "expandable"
	};
	
	public DefaultAssortmentTable(final IAssortmentPanel panel) {
		super(panel);
	}
	
	/**
	 * Order matters here. The model is initialized before setPrimaryKey and addColumn write into
	 * it. Dependencies are attached only after all columns exist, so a column may depend on one
	 * declared later. Column factories are cleared last, after every addColumn that may look one
	 * up.
	 */
	@Override
	public final void configure(Element element, String packageName) {
		// define the model for this type
		initModel(element.getAttribute("id"));

		setPrimaryKey(element.getChildElement("PrimaryKey"), packageName);
		// get the columns
		Vector columns = element.getElementsByTagName("Column");
		for (int i = 0; i < columns.size(); i++)
			addColumn((Element)columns.elementAt(i), packageName);
		
		setName(localize(getKeyPrefix(), false, getKeyPrefix() + ".text"));
		
		// set dependencies, when needed
		AssortmentTableModel model = getAssortmentModel();
		String columnName;
		// extraProperties maps a column name to the ColumnDependence list read in addColumn. A
		// dependence that names a column the model lacks is logged and skipped, not attached.
		Iterator columns2 = extraProperties.keySet().iterator();
		while (columns2.hasNext()) {
			columnName = (String)columns2.next();
			int index = model.getColumnIndex(columnName);
			List deps = (List)extraProperties.get(columnName);
			for (int i = 0; i < deps.size(); i++) {
				ColumnDependence dep = (ColumnDependence)deps.get(i);
				String depName = dep.columnName;
				if (model.getColumnIndex(depName) == -1) {
					logger.severe("Column " + columnName + 
							": specified dependence column "	+ depName + " does not exist!");
					continue;
				}
				model.getColumn(index).addDependency(dep);
			}
		}

		// configure datanorm control
		datanormProperties = DatanormPropertiesControl.parseModels(element.getChildElement("Datanorm"));
		
		// remove column factories
		clearColumnFactories();
	}
	
	/**
	 * The model's key becomes a DefaultPrimaryKey when there is no PrimaryKey element or when
	 * createInstance returns null for its class.
	 */
	private void setPrimaryKey(Element element, String packageName) {
		IPrimaryKey primaryKey = null;
		if (element != null) {
			packageName = Utilities.readPackageName(element, packageName);
			primaryKey = (IPrimaryKey)createInstance(element.getAttribute("class"), packageName);
		}
		if (primaryKey == null)
			primaryKey = new DefaultPrimaryKey();
		getAssortmentModel().primaryKey = primaryKey;
	}
	
	/**
	 * The formula is registered as a model listener so it hears table changes. Only
	 * DefaultColumnFormula instances also get the element and the column name to configure
	 * themselves.
	 */
	private void addFormula(Element element, String packageName, String columnName) {
		packageName = Utilities.readPackageName(element, packageName);
		IColumnFormula formula = (IColumnFormula)createInstance(element.getAttribute("class"), packageName);
		formula.setTable(this);
		if (formula instanceof DefaultColumnFormula)
			((DefaultColumnFormula)formula).configure(element, columnName);
		getAssortmentModel().addTableModelListener(formula);
	}
	
	/**
	 * dynamically creates the specified object 
	 * @param className
	 * @param packageName
	 * @return the new object, or null if it cannot be created
	 */
	public final Object createInstance(String className, String packageName) {
		// An empty or null name gives null without loading anything. Otherwise the package is
		// prefixed, so class "K" in package "a.b" loads "a.b.K". The class needs a public
		// no-argument constructor. Any failure is logged and yields null.
		if (className == null || className.length() == 0) return null;

		// dynamically load the class
		try {
			// prefix the package name, if any
			if (packageName != null && packageName.length() > 0)
				className = packageName + '.' + className;
			Class type = Class.forName(className);
			Constructor modelConstructor = type.getConstructor(new Class[] {});
			return modelConstructor.newInstance(new Object[] {});
		} catch (ClassNotFoundException nfe) {
			logger.warning("DefaultAssortmentTable: class '" + className
					+ "' not found.");
		} catch (Exception e) { 
			logger.log(Level.SEVERE, "error on creating object '" +
							className + "'.", e);
		}
		return null;
		
	}
	
	private void addColumn(Element element, String packageName) {
		// extra attributes for column factories (extensible columns)
		Map extraAttributes = new HashMap();
		Enumeration keys = element.getAttributes().keys();
		String key;
		// Copies every attribute not in reservedKeys into extraAttributes.
		while (keys.hasMoreElements()) {
			key = (String)keys.nextElement();
			boolean match = true;
			for (int i = 0; i < reservedKeys.length; i++)
				if (key.equals(reservedKeys[i])) {
					match = false;
					break;
				}
			if (match) extraAttributes.put(key, element.getAttribute(key));
		}
		
		// column identifier
		final String columnName = element.getAttribute("id");
		
		// get formula elements, when set
		Element formula;
		if ((formula = element.getChildElement("Formula")) != null)
			addFormula(formula, packageName, columnName);
		
		// set the column in the key, when needed
		if ("true".equalsIgnoreCase(element.getAttribute("key")))
			getAssortmentModel().primaryKey.addColumn(columnName);
		
		// A column whose editor is neither a built-in name nor a known factory is logged and not
		// created. The formula and primary key entries registered above are not undone.
		String editor = element.getAttribute("editor");
		int editorIndex = indexOfEditor(editor);
		ColumnFactory factory = null;
		if (editorIndex == -1 && (factory = findColumnFactory(editor)) == null) {
			logger.severe("table '" + getKeyPrefix() + "', column '" + 
					columnName + "': Unsupported CellEditor '" + editor + "'.");
			return;
		}
		
		String defaultValue = element.getAttribute("default");
		if (defaultValue == null) defaultValue = "";
		
		// default value BigDecimal
		if (defaultValue.length() == 0) {
			// Indexes 2, 4, 5, 6 and 7 default to "0". Cases 2, 4 and 6 parse the default with new
			// BigDecimal, which throws on an empty string.
			if (editorIndex == 2 || editorIndex == 4 || editorIndex == 5 ||
				editorIndex == 6 || editorIndex == 7)
				defaultValue = "0";
		}

		String temp = element.getAttribute("width");
		// Width is 100 when the attribute is absent or empty. A non-numeric width throws
		// NumberFormatException from Integer.parseInt.
		int width = 100;
		if (temp != null && temp.length() > 0)
			width = Integer.parseInt(temp);

		boolean expandable = false;
		// read expandable attribute
		if (editorIndex == 1 || editorIndex == 2) {
			temp = element.getAttribute("expandable");
			expandable = "true".equalsIgnoreCase(temp);
		}
		
		// Only the Price editor (4) reads editable, so every other column, including factory
		// columns, gets true. A value other than "false", in any case, also keeps true.
		boolean editable = true;
		// read property only for the price editor, and only if passed
		if (editorIndex == 4 && (temp = element.getAttribute("editable")) != null)
			editable = !"false".equalsIgnoreCase(temp);

		MessageResources resources = panel.getMessages();
		Object[] choices = null;

		// load choices for this column only for comboboxes
		if (editorIndex == 1 || editorIndex == 2 || editorIndex == 3) {
			List choicesList = new ArrayList();
			Vector choicesNodes = element.getElementsByTagName("Choice");
			KeyValueModel model;
			String name, title;
			for (int i = 0; i < choicesNodes.size(); i++) {
				model = new KeyValueModel();
				name = ((Element) choicesNodes.elementAt(i)).getTextNode(3).getTextContent();
				model.setKey(name);
				title = resources.getMessage(columnName + '.' + name);
				model.setValue(title != null ? (Object)title : (Object)name);
				choicesList.add(model);
			}
			choices = new Object[choicesList.size()];
			choicesList.toArray(choices);
		}

		// load required columns, when needed
		List depList = new ArrayList();
		Vector depNodes = element.getElementsByTagName("Dependence");
		for (int i = 0; i < depNodes.size(); i++) {
			Element dep = (Element)depNodes.elementAt(i);
			String columnName2 = dep.getAttribute("column");
			String dependencyType = dep.getAttribute("type");
			depList.add(new ColumnDependence(columnName2, dependencyType));
		}
		if (depList.size() > 0)
			extraProperties.put(columnName, depList);

		// Case 5 passes the default as a plain string, and case 7 creates no column. The default
		// branch is reached only when editorIndex is -1, where the check above guarantees factory
		// is non-null.
		switch (editorIndex) {
		case 0:
			createTextColumn(columnName, defaultValue, width, editable, extraAttributes);
			break;
		case 1:
			createComboColumn(columnName, new KeyValueModel(
					defaultValue), choices, width, expandable, extraAttributes);
			break;
		case 2:
			createComboColumn(columnName, new KeyValueModel(new BigDecimal(
					defaultValue)), choices, width, expandable, extraAttributes);
			break;
		case 3:
			createTextureColumn(columnName, choices, width, extraAttributes);
			break;
		case 4:
			createPriceColumn(columnName, new BigDecimal(defaultValue), width,
					false, editable, extraAttributes);
			break;
		case 5:
			createPriceColumn(columnName, defaultValue, width, true, editable,
					extraAttributes);
			break;
		case 6:
			createNumericColumn(columnName, new BigDecimal(defaultValue), width,
					editable, extraAttributes);
			break;
		case 7:
			// do nothing
			break;
		default:
			factory.createColumn(this, columnName, width, editable,
					extraAttributes);
			break;
		}
	}
	
	/**
	 * moved columns list. It is filled on column moving from the user interface, based
	 * on their name
	 */
	public List movedColumns = new ArrayList();
	
	/**
	 * After super updates the view, the column now at index "to" is the one moved. Removing its
	 * name before adding it keeps each name once, with the most recently moved last.
	 */
	public final void columnMoved(TableColumnModelEvent e) {
		super.columnMoved(e);
		int from = e.getFromIndex();
		int to = e.getToIndex();
		// ignore events without a movement
		if (from == to) return;
		// the destination column identifier
		String columnName = (String)getColumnModel().getColumn(to).getIdentifier();
		// move the column to the end of the moved list
		movedColumns.remove(columnName);
		movedColumns.add(columnName);
	}
	
	/**
	 * saves the positions of the moved columns, based on the view index.
	 */
	public final int saveColumnOrder(Element element) {
		// save the order of the columns
	    TableColumnModel m = getColumnModel();
	    int movements = 0;
	    Element field;
	    TableColumn tc;
	    int columns = getColumnCount();
	    // For each view position k, an entry is written only if the user moved the column and its
	    // view index differs from its model index. For example, model column 2 dragged to view 0
	    // writes position "0". The return value counts these entries.
	    for (int k = 0; k < columns; k++) {
	    	tc = m.getColumn(k);
	      int j = tc.getModelIndex();
	      String identifier = (String)tc.getIdentifier();
	      // count the moved items
	      if (movedColumns.contains(identifier) && k != j) {
		      field = element.ownerDocument.createElement("Column");
		      field.setAttribute("id", identifier);
		      field.setAttribute("position", "" + k);
		      element.appendChild(field);
		      movements++;
	      }
	    }
	    return movements;
	}
	
	/**
	 * restores the column positions stored in the element
	 * @param element
	 */
	public final void restoreColumnOrder(Element element) {
		// Entries are applied in stored order, and each move shifts the columns between its two
		// positions. A missing id or position skips the entry. An unknown id makes getColumnIndex
		// throw IllegalArgumentException and a bad number throws NumberFormatException; both are
		// caught and the entry skipped. Each move fires columnMoved, so restored columns join
		// movedColumns.
		TableColumnModel m = getColumnModel();
		Vector columns = element.getElementsByTagName("Column");
		for (int i = 0; i < columns.size(); i++) {
			Element column = (Element)columns.get(i);
			String id = column.getAttribute("id");
			String position = column.getAttribute("position");
			if (id == null || position == null) continue;
			try {
				int index2 = Integer.parseInt(position);
				moveColumn(m.getColumnIndex(id), index2);
			} catch (Exception e) {
				continue;
			}
		}	
	}
	
	
	/**
	 * swaps back all the moved columns to their original position
	 */
	public final void resetColumnOrder() {
		// Walks the model indexes in ascending order and moves each recorded column whose view
		// index i2 differs from k back to view position k.
		TableColumnModel m = getColumnModel();
		TableColumn tc;
		int i2, i, columns = getColumnCount();
		for (int k = 0; k < columns; k++) {
			i2 = convertColumnIndexToView(k);
			tc = m.getColumn(i2);
			String identifier = (String)tc.getIdentifier();
			if (movedColumns.contains(identifier) && i2 != k) {
				i = i2;
				moveColumn(i, k);
			}
		}
		// The moves above fire columnMoved and re-add names, so clearing must come last.
		movedColumns.clear();
	}
}

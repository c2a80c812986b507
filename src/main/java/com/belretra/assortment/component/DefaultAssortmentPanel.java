package com.belretra.assortment.component;

import com.belretra.assortment.Utilities;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.DefaultMessageResources;
import com.belretra.util.Log;
import com.belretra.util.MessageResources;
import com.belretra.xml.Element;

import java.lang.reflect.Constructor;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

public class DefaultAssortmentPanel extends AbstractAssortmentPanel {
	
	public DefaultAssortmentPanel(String key) {
		this(key, true, new DefaultMessageResources(ApplicationConfig.instance));
	}
	
	public DefaultAssortmentPanel(String key, boolean resizable, MessageResources messages) {
		super(key, resizable, messages);
	}

	@Override
	public final void refresh() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		// package name for this panel
		String packageName = Utilities.readPackageName(element, label);

		if (element != null) {
			Vector elements = element.getChildren();
			// Every child element is treated as a table, so the array has one slot per child.
			tables = new AbstractAssortmentTable[elements.size()];
			for (int i = 0; i < elements.size(); i++) {
				Element table = (Element)elements.elementAt(i);
				// package name of the table
				String tablePackage = Utilities.readPackageName(table, packageName);
				// create the table based on the specified class, if not
				// null;
				tables[i] = createTable(table.getAttribute("id"),
						table.getAttribute("class"), tablePackage);
				if (tables[i] == null)
					continue;
				// The factories are assigned before configure, because configure looks columns up
				// through them.
				tables[i].columnFactories = items;
				// configure the table model
				tables[i].configure(table, tablePackage);
				// When the panel is not resizable, tables are still created and configured but
				// never added to the layout.
				if (resizable) {
					
					tables[i].setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	
					// add the table to the layout
					if (elements.size() > 1) {
						JLabel title = new JLabel(tables[i].getName());
						title.setBorder(new EmptyBorder(15, 15, 8, 15));
						add(title);
					}
	
					JScrollPane scroller = new JScrollPane(tables[i]);
					scroller.setRowHeaderView(new RowHeader(tables[i]));
					// corner panels of the scroller
					scroller.setCorner(JScrollPane.UPPER_LEFT_CORNER,
							new CornerPanel(true, tables[i]));
					scroller.setCorner(JScrollPane.LOWER_LEFT_CORNER,
							new CornerPanel(false, tables[i]));
					
					add(scroller);
				}
			}
			// tables that could not be created are left out
			Vector created = new Vector(tables.length);
			for (int i = 0; i < tables.length; i++)
				if (tables[i] != null) created.add(tables[i]);
			tables = (AbstractAssortmentTable[])created.toArray(new AbstractAssortmentTable[created.size()]);
		}
	}

	/**
	 * Without a class name, or with DefaultAssortmentTable, the table is built directly. Any other
	 * class needs a public constructor taking IAssortmentPanel. This returns null, after logging,
	 * if the class is missing or construction fails.
	 */
	public final AbstractAssortmentTable createTable(String key, String className,
			String packageName) {
		// default table model, do not use the reflection but create directly an
		// object
		if (className == null || className.length() == 0
				|| className.equals("DefaultAssortmentTable"))
			return new DefaultAssortmentTable(this);
		// dynamically load the table class
		try {
			// prefix the package name, if any
			if (packageName != null && packageName.length() > 0)
				className = packageName + "." + className;
			Constructor modelConstructor = Class.forName(className)
					.getConstructor(new Class[] { IAssortmentPanel.class });
			return (AbstractAssortmentTable)modelConstructor
					.newInstance(new Object[] { this });
		} catch (ClassNotFoundException nfe) {
			Log.warning("DefaultAssortmentPanel: class '" + className
					+ "' not found.");
		} catch (Exception e) {
			Log
					.error("DefaultAssortmentPanel: error on creating action object '"
							+ className + "'.");
			Log.severe(e);
		}
		return null;
	}
}

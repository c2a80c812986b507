/*
 * Contract for an installable item: name, data, width, height and depth, price, description, row
 * and column counts, and entries listed from a geometry directory.
 */
package com.belretra.parquet.pattern;

import java.io.File;

public interface InstallableItem {
	public String getName();
	public Object getData();	
	
	public double getWidth();
	public double getHeight();
	public double getDepth();

	public double getPrice();
	public String getDescription();

	public String[] listEntries(File geometryDirectory);
	public int getRowCount();
	public int getColumnCount();
}

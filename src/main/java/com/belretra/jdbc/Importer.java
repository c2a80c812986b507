/*
 * Holds one import's settings (identity, enabled and row-creation flags, name, query, data source
 * and an ordered list of column mappings) plus a running flag read and set through IImporter.
 */
package com.belretra.jdbc;

import com.belretra.util.GUID;

import esign.ConfigItem;

import java.util.ArrayList;

public class Importer implements IImporter
{
	public GUID guid;
	public boolean enabled;
	public String name;
	public IQuery query;
	public ConfigItem dataSource;
	//specifies whether this importer may create new rows
	public boolean rowCreator;

	public ArrayList mappings;
	public boolean running;

	/**
	 * A new importer gets a fresh GUID, is enabled, may create rows and starts out not running.
	 */
	public Importer()
	{
		guid = new GUID();
		enabled = true;
		mappings = new ArrayList();
		running = false;
		rowCreator = true;
	}

	/* Start implementation of IImporter */
	public final GUID getGuid()
	{
		return guid;
	}

	public final boolean isRunning()
    {
		return running;
	}

	public final void setRunning(boolean value)
	{
		running = value;
	}
	/* End implementation of IImporter */

	public final void addMapping(ColumnMapping cm)
	{
		mappings.add(cm);
	}
}

package com.belretra.jdbc;

import com.belretra.util.GUID;

/**
 * Interface implemented by anything that manages an import.
 */
public interface IImporter
{
	/**
	 * Gets this importer's GUID.
	 */
	GUID getGuid();

	/**
	 * Determines if this importer is running (or paused)
	 */
	boolean isRunning();

	/**
	 * Sets whether or not this importer is running (or paused)
	 */
	void setRunning(boolean value);
}

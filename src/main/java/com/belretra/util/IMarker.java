package com.belretra.util;

/**
 * String-keyed property store of a marker version; getString returns defaultValue when the key has
 * no entry.
 */
public interface IMarker {
	/**
	 * Holt eine Eigenschaft der Marker-Version
	 * @param key Key für Eigenschaft
	 * @return Eigenschaft (String, Object)
	 */
	public Object get(String key);
	/**
	 * Fügt der Version eine Eigenschaft hinzu
	 * @param key Key für Eigenschaft
	 * @param value Object
	 */
	public void set(String key, Object value);
	/**
	 * Fügt der Version eine Eigenschaft hinzu
	 * @param key Key für Eigenschaft
	 * @param value int
	 */
	public void setInt(String key, int value);	
	/**
	 * Holt eine String Eigenschaft der Marker-Version
	 * @param key Key für Eigenschaft
	 * @param defaultValue Defaultwert (wenn Eigenschaft nicht vorhanden)
	 * @return String
	 */	
	public String getString(String key, String defaultValue);	

}

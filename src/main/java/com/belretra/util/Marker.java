package com.belretra.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Ein einfache Default Implementation des IMarkers, wobei er eigene Attribute haelt.
 */
public class Marker implements IMarker
{

	// Constants
	static {
		// Markertypen mit ihrem jeweiligen Obertyp
		String[][] markerTypes = {
			{"com.belretra.util.marker", null},

			{"com.belretra.util.taskmarker", "com.belretra.util.marker"},

			{"com.belretra.util.problemmarker", "com.belretra.util.marker"},

			{"com.belretra.util.textmarker", "com.belretra.util.marker"},

			{"com.belretra.util.bookmark", "com.belretra.util.marker"},
		};
	}

   // creating instance

	/** 
	 * Create a new empty instance of the marker. 
	 */
   public Marker(final String realm){
   	
   	long now = System.currentTimeMillis();
   }
   
    /**
     * Stays null while the marker holds no attributes. set drops the map again when the last
     * attribute is removed.
     */
    public Map attributes = null;	

	/**
	 * Liefert das Attribut zum Schlüssel oder null.
     */
   public final Object get(String key) {

   	if (attributes == null) { return null; }
	
	return attributes.get(key); 
		
	}

	/**
	 * Liefert das Attribut als int oder def, wenn es fehlt oder kein Integer ist.
     */
   public final int getInt(String key, int def) {
   	
	Object o = this.get(key);
	// A value of another type yields def, just like a missing one.
	if ((o == null) || !(o instanceof Integer))
		return def;
		
	return ((Integer)o).intValue(); 
		
	}

	/**
	 * Liefert das Attribut als String oder def, wenn es fehlt oder kein String ist.
     */
   public final String getString(String key, String def) {
		
	Object o = this.get(key);
	if ((o == null) || !(o instanceof String))
		return def;
		
	return (String)o;
	}

	/**
	 * Setzt ein int-Attribut.
     */
   public final void setInt(String key, int val) { this.set(key, new Integer(val)); }

	/**
	 * Setzt ein Attribut; mit value null wird es entfernt.
     */
   public final void set(String key, Object value) {
   	
    if (attributes == null) {
		// Setting null on a marker without attributes creates no map.
		if (value == null) return;
		
		attributes = new HashMap();
		attributes.put(key, value);
	}
		
	else {
		if (value == null) {
			attributes.remove(key);
			
			if (attributes.isEmpty())
				attributes = null;
				
			return; 
			}
		
		attributes.put(key, value);	
    }
    
   }
}

package com.belretra.xml;

import java.util.Map;

/**
 * An abstract base class with a String cache. When a cache is set,
 * multiple occurrences of the same String (maybe, the text property of an
 * element or an attribute value) are cached to save memory.
 */
public abstract class CachingConverter {
    /**
     * A null cache disables interning, and intern then returns its argument unchanged.
     */
    public Map cache = null;

    /**
     * Internalize a String value to reduce memory requirements. If the string
     * has been seen before, this method will return the previous instance
     * representing an identical string.
     * @param value String to intern
     */
    public final String intern(String value) {
        String result = null;
        
        if (value == null) {
            return null;
        }
        if (cache != null) {
            Object cacheHit = cache.get(value);
            if (cacheHit != null) {
                result = (String) cacheHit;
            } else {
                // The first occurrence is stored as both key and value, so later equal strings
                // resolve to this instance. Entries are never removed here.
                cache.put(value, value);
                result = value;
            }
        } else {
            result = value;
        }
        return result;
    }

}

package com.belretra.util;

import java.util.Vector;

/**
 * Klasse mit Key, Value (beides Object).
 *@name KeyValuePair
 */
public class KeyValuePair {
    /** Key */
    public Object key;
    /** Wert */
    public Object value;
    /**
     * Konstruktor mit beiden Parametern.
     * @param value1
     * @param value2
     */
    public KeyValuePair (Object value1, Object value2) {
        key = value1; value = value2;
    }
    /**
     * Gibt an, ob Vector einen bestimmten Key enthaelt.
     * @param v Vector
     * @param key Object
     * @return true, falls Key gefunden wurde
     */
    public final static boolean containsKey (Vector v, Object key) {
        KeyValuePair kvp;
        int size = v.size();
        for (int i = 0; i < size; i++) {
            // Every element of v must be a KeyValuePair with a non-null key, otherwise this
            // throws.
            kvp = (KeyValuePair) v.elementAt (i);
            if (kvp.key.equals (key))
                return (true);
        }
        return (false);
    }
    /**
     * Wert von KeyValuePair abfragen.
     * @return String
     */
    @Override
    public final String toString () {
        // Shows only the value; a null value throws NullPointerException.
        return (value.toString());
    }
}

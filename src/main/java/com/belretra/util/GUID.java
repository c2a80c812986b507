/*
 * Represents a 16-byte identifier. It is either filled from a shared random generator with a
 * current-time prefix, or rebuilt from raw bytes or from its 36-character text form. fromString
 * and toString use the same byte layout: the first three hyphen groups are stored low byte first
 * and the last two high byte first, so a parsed string prints back in lowercase. equals and
 * hashCode both look only at the first 16 bytes.
 */
package com.belretra.util;

import java.io.Serializable;
import java.util.Random;

public class GUID implements Serializable {
	private byte[] bytes;
	/**
	 * Shared by every instance built with the no-argument constructor and created only once, on
	 * first use.
	 */
	private static Random random;	
	
	public GUID() {
		// Random vorbereiten
		if (random == null) {
			// The seed mixes the current time in milliseconds with the JVM's current free memory.
			long seedValue = System.currentTimeMillis() - Runtime.getRuntime().freeMemory();
			random = new Random(seedValue);
		}
		
		// 16 byte-Zufallswerte erzeugen
		bytes = new byte[16];
  	random.nextBytes(bytes);
  	
  	// ersten 4 Bytes mit Uhrzeit füllen
  	long time = System.currentTimeMillis();
    // Bytes 0 to 3 take the low 32 bits of the time in milliseconds, most significant of those
    // first, and overwrite the random values there; higher time bits are dropped.
    bytes[0] = (byte) (time >> 24);	
    bytes[1] = (byte) (time >> 16);
    bytes[2] = (byte) (time >> 8);
    bytes[3] = (byte) time;		
	}

	public GUID(byte[] bytes) {
		// The array is kept as given, not copied; equals, hashCode and toString read indexes 0 to
		// 15, so it needs at least 16 entries.
		this.bytes = bytes;
	}
	
	/**
	 * Erzeugt eine GUID aus der String-Representation
	 * @param s
	 * @return
	 */
	public final static GUID fromString(String s) {
		
		// 36 is five hex groups of 8, 4, 4, 4 and 12 digits plus four separators; the substring
		// offsets skip the separator characters, which are never checked.
		if (s == null || s.length() != 36)
			return null;
		
		GUID guid = null;
		
		try {
			long time_low = 0;
			int time_mid = 0;
			int time_hi = 0;
			int clock_seq_hi_low = 0;	
			long node = 0;
			
			byte[] bytes = new byte[16];
			
			// time_low auslesen
			time_low = Long.parseLong(s.substring(0, 8), 16);	// Basis 16: 0x00000000 bis 0xffffffff
			// time_low in byte-Array übertragen
			for (int c = 0; c <= 3; c ++)
				bytes[c] = (byte) (time_low >>> c * 8);
			
			// time_mid auslesen
			time_mid = (int) Long.parseLong(s.substring(9, 13), 16);	// Basis 16: 0x0000 bis 0xffff
			// time_mid in byte-Array übertragen
			bytes[4] = (byte) time_mid;
			bytes[5] = (byte) (time_mid >>> 8);
					
			// time_hi auslesen
			time_hi = (int) Long.parseLong(s.substring(14, 18), 16);	// Basis 16: 0x0000 bis 0xffff
			// time_hi in byte-Array übertragen
			bytes[6] = (byte) time_hi;
			bytes[7] = (byte) (time_hi >>> 8);
			
			// -clock_seq_hi_low auslesen
			clock_seq_hi_low = (int) Long.parseLong(s.substring(19, 23), 16); // Basis 16: 0x0000 bis 0xffff
			// clock_seq_hi_low in byte-Array übertragen
			bytes[8] = (byte) (clock_seq_hi_low >>> 8);
			bytes[9] = (byte) clock_seq_hi_low;
			
			// node
			node = Long.parseLong(s.substring(24), 16);
			// node in byte-Array übertragen
			for (int c = 5; c >= 0; c --)
				bytes[15-c] = (byte) (node >>> c * 8);
			
			guid = new GUID(bytes);
		}
		catch (Exception nfe) {
			// Any parse failure, such as a non-hex digit, gives null instead of an exception.
			return null;
		}
		
		return guid;
	}
	
	@Override
	public final String toString() {
		
		String s = null;
		String g;
		
		long time_low = 0;
		int time_mid = 0;
		int time_hi = 0;
		int clock_seq_hi_low = 0;
		long node = 0;
		
		StringBuffer sb = new StringBuffer();
		
		// time_low
		time_low = ((bytes[3] << 24)&0xFF000000L) | ((bytes[2] << 16)&0xFF0000) | ((bytes[1] << 8)&0xFF00) | (bytes[0]&0xFF);
		g = Long.toHexString(time_low);
		// Pads with leading zeros to the group width; for example time_low 0x1 gives "1", so seven
		// zeros are prepended to form "00000001".
		sb.append("000000000000".substring(0, 8 - g.length()));
		sb.append(g);
		
		sb.append("-");
			
		// time_mid		
		time_mid = (bytes[5] << 8)&0xFF00 | (bytes[4]&0xFF);
		g = Long.toHexString(time_mid);
		sb.append("000000000000".substring(0, 4 - g.length()));
		sb.append(g);
		
		sb.append("-");
		
		// time_hi
		time_hi = (bytes[7] << 8)&0xFF00 | (bytes[6]&0xFF);
		g = Long.toHexString(time_hi);
		sb.append("000000000000".substring(0, 4 - g.length()));
		sb.append(g);
		
		sb.append("-");
		
		// clock_seq_hi_low
		clock_seq_hi_low = (bytes[8] << 8)&0xFF00 | (bytes[9]&0xFF);
		g = Long.toHexString(clock_seq_hi_low);
		sb.append("000000000000".substring(0, 4 - g.length()));
		sb.append(g);
		
		sb.append("-");
		
		// node
		node = (((long) bytes[10] << 40)&0xFF0000000000L) | (((long) bytes[11] << 32)&0xFF00000000L) | ((bytes[12] << 24)&0xFF000000L)
			| ((bytes[13] << 16)&0xFF0000) | ((bytes[14] << 8)&0xFF00) | (bytes[15]&0xFF);
		// The node group above joins bytes 10 to 15 high byte first into a 48-bit value, which
		// pads to 12 hex digits.
		g = Long.toHexString(node);
		sb.append("000000000000".substring(0, 12 - g.length()));
		sb.append(g);

		s = sb.toString();
			
		return s;
	}

	@Override
	public final boolean equals(Object guid) {
		// A null argument also fails the instanceof test and returns false.
		if (!(guid instanceof GUID))
			return false;
		else {
			byte[] _bytes = ((GUID) guid).bytes;
			for (int c = 0; c <= 15; c ++) {
				if (this.bytes[c] != _bytes[c])
					return false;
			}
			return true;
		}
	}
	
	@Override
	public final int hashCode() {
		// Sums the signed byte values; equal GUIDs have equal bytes and therefore equal sums, as
		// equals requires.
		int sum = 0;
		for (int c = 0;c <= 15; c ++)
			sum += bytes[c];
		return sum;
	}
}

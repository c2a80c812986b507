package com.belretra.license;

import com.belretra.util.Log;
import com.belretra.util.Utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A time stamp class, keeping date and signature. Also can write and read from file.
 * 
 */
public final class TimeVerifier$TimeStamp
{
	/**
	 * Creates a new instance of this class.
	 */
	TimeVerifier$TimeStamp( TimeVerifier verifier )
{
	// Leaves file null, so setFile must be called before loadStamp or saveStamp.
	this(verifier, null);
}
	
	/**
	 * Creates a new instance of this class.
	 * @param file file
	 */
	private TimeVerifier$TimeStamp( TimeVerifier verifier, File file )
{
	super();
	
	this.file = file;
}
	
	/**
	 * Checks the time stamp for containing a specified token.
	 * @param token token
	 * @return true if this time stamp contains the token.
	 */
	private boolean containsToken( String token )
{
	// A stamp that never had extras holds a null list and contains no token.
	return extras != null && extras.contains(token);
}
	
	/**
	 * Adds a token to the time stamp.
	 * @param token token
	 */
	private void addToken( String token )
{
	// The list is created on the first added token.
	if (extras == null)
		extras = new ArrayList();
	
	extras.add(token);
}
	/**
	 * Loads the time stamp.
	 * @return true if loading was successful.
	 */
	private boolean load()
{
	boolean b = false;
	
	// Returns false when the file is missing, unreadable or does not parse; the first two cases
	// are logged.
	try
	{
		String data = readFile(file);
		b = parse(data);
	}
	catch(FileNotFoundException ex)
	{
		Log.severe("TSLNF");
	}
	catch(IOException ex)
	{
		Log.severe("TSLIOException");
	}
	
	return b;
}
	private boolean save()
{
	// Any exception while writing, including one from a null file, is logged and reported as false
	// instead of thrown.
	boolean b = true;
	
	try
	{
		String data = toString();
		writeFile(file, data);
	}
	catch(Exception ex)
	{
		Log.severe("TSSIOException");
		b = false;
	}
	
	return b;
}
	private boolean parse( String data )
{
	// The format is "time:digest[:extra]...". "500:ab:x:y" has 4 tokens, so n = 2 extras; fewer
	// than 2 tokens is rejected.
	if (data == null || data.length() == 0)
		return false;
	
	StringTokenizer st = new StringTokenizer(data, ":");
	// StringTokenizer drops empty tokens, so "500::ab" reads as two tokens.
	int n = st.countTokens()-2;
	if (n < 0)
		return false;
	
	String s = st.nextToken();
	try
	{
		// On a bad number the method returns before assigning, so time keeps its previous value.
		time = Long.parseLong(s);
	}
	catch(Exception ex)
	{
		Log.warning(ex);
		return false;
	}
	
	digest = st.nextToken();
	
	// With no extras, any extras list already on this object is kept as it is.
	if (n > 0)
	{
		extras = new ArrayList(n);
		while(st.hasMoreTokens())
			extras.add(st.nextToken());
	}
	
	return true;
}
	@Override
	public final String toString()
{
	// This is the inverse of parse. A token containing ':' would come back as several tokens, and
	// a null digest is written as "null".
	StringBuffer sb = new StringBuffer(40);
	
	sb.append(time);
	sb.append(':');
	sb.append(digest);
	if (extras != null)
	{
		for(int i=0;i<extras.size();i++)
			sb.append(':').append(extras.get(i));
	}
	
	return sb.toString();
}
	private String readFile( File file ) throws FileNotFoundException, IOException
{
	// The file is the 5-byte header followed by gzip data. readFile only skips the header and
	// never compares it.
	FileInputStream fis = new FileInputStream(file);
	byte[] bytes = Utilities.readAll(fis);
	fis.close();
	
	byte[] buffer = new byte[bytes.length-5];
	System.arraycopy(bytes, 5, buffer, 0, buffer.length);
	final ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
	final GZIPInputStream gis = new GZIPInputStream(bais);
	final byte[] bb = Utilities.readAll(gis);
	
	// The bytes are decoded with the platform default charset, matching getBytes in writeFile.
	return new String(bb);
}
	private void writeFile( File file, String data ) throws IOException
{
	final ByteArrayOutputStream baos = new ByteArrayOutputStream();
	final GZIPOutputStream gos = new GZIPOutputStream(baos);
	gos.write(data.getBytes());
	// finish writes the gzip trailer before baos is read. Without it the stored data would be
	// truncated.
	gos.finish();
	gos.close();
	
	final FileOutputStream fos = new FileOutputStream(file);
	// The header goes first so readFile can drop it by fixed length. HEADER must stay exactly 5
	// bytes, the count readFile skips.
	fos.write(HEADER.getBytes());
	fos.write(baos.toByteArray());
	fos.close();
}
	public File file;
	/**
	 * Stays -1 until setTime or a successful load.
	 */
	public long time = -1;
	public String digest = null;
	public ArrayList extras = null;
	private static final String HEADER = "4xhr7";
	
	/**
	 * Returns the file.
	 * @return File
	 */
	public static final File getFile(TimeVerifier$TimeStamp ths)
{
	// These static accessors act on the given instance, so a null instance throws
	// NullPointerException.
	return ths.file;
}
	
	/**
	 * Returns the time.
	 * @return long
	 */
	public static final long getTime(TimeVerifier$TimeStamp ths)
{
	return ths.time;
}
	
	/**
	 * Checks the time stamp for containing a specified token.
	 * @param token token
	 * @return true if this time stamp contains the token.
	 */
	public static final boolean hasToken(TimeVerifier$TimeStamp ths, String token)
{
	return ths.containsToken(token);
}
	
	/**
	 * Adds a token to the time stamp.
	 * @param token token
	 */
	public static final void appendToken(TimeVerifier$TimeStamp ths, String token)
{
	ths.addToken(token);
}
	
	/**
	 * Returns the digest.
	 * @return String
	 */
	public static final String getDigest(TimeVerifier$TimeStamp ths)
{
	return ths.digest;
}
	
	/**
	 * Sets the file.
	 * @param file The file to set
	 */
	public static final void setFile(TimeVerifier$TimeStamp ths, File file)
{
	ths.file = file;
}
	
	/**
	 * Sets the time.
	 * @param time The time to set
	 */
	public static final void setTime(TimeVerifier$TimeStamp ths, long time)
{
	ths.time = time;
}
	
	/**
	 * Sets the digest.
	 * @param digest The digest to set
	 */
	public static final void setDigest(TimeVerifier$TimeStamp ths, String digest)
{
	ths.digest = digest;
}
	
	/**
	 * Loads the time stamp.
	 * @return true if loading was successful.
	 */
	public static final boolean loadStamp( TimeVerifier$TimeStamp ths )
{
	return ths.load();
}
	
	public static final boolean saveStamp( TimeVerifier$TimeStamp ths )
{
	// Reports a write failure as false rather than throwing.
	return ths.save();
}
}

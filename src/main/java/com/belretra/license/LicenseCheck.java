package com.belretra.license;

import com.belretra.util.Utilities;
import com.belretra.util.Win32;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class LicenseCheck {
	
	public static String creationDate;
	
	public static String expirationDate;
	
	public static String checkCode;
	
	public static String checkTail;
	
	private static String base36Digits
		= "0123456789abcdefghijklmnopqrstuvwxyz";
	
	/**
	 * date format for the embedded date string in the key
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("yyMMdd");
	
	/**
	 * compute the unique machine id
	 * 
	 * @return the machine id, or null if the temporary file cannot be written
	 */
	private static synchronized String computeMachineId() {
		// are we in windows or linux?
		int osType;
		Runtime proc;
		String command;
		Process process;
		String result = null;
		try {
			String osName = System.getProperty("os.name").toLowerCase();
			if (osName.indexOf("linux") >= 0) {
				osType = 2;
			} else if (osName.indexOf("win") >= 0) {
				osType = 1;
			}
			else
			{
				osType = 3;
			}
			// determine the command to use to call "dir". we know that any
			// dir
			// command will have the same output format
			proc = Runtime.getRuntime();
			// create a temp file
			long time = System.currentTimeMillis();
			String filename = "tmp48592";
			File keyFile = new File(filename);
			// can we access the file?
			keyFile = keyFile.getAbsoluteFile();
			if (keyFile.exists()) {
				if (!keyFile.canWrite()) {
					keyFile = null;
					return null;
				}
			}

			// call dir
			command = null;
			if (osType == 2) {
				command = "cat /proc/partitions";
			} else if (osType == 1) {
				// Windows 95/98/ME use command.com instead of cmd.exe
				String cmdExe = "cmd.exe";
				if (osName.indexOf("me") > 0 || osName.indexOf("98") > 0
						|| osName.indexOf("95") > 0) {
					cmdExe = "command.com";
				}
				command = cmdExe + " /C dir c:\\ > " + filename;
				// resilient Volume Serial number
				result = readVolumeSerial();
				if (result == null) {
					System.out.println("stage 2");
				}
			}
			else if (osType == 3) {
				String c[] = new String[4];
				c[0] = "/usr/bin/ifconfig";
				c[1] = "/sbin/ifconfig";
				c[2] = "/bin/ifconfig";
				c[3] = "/usr/sbin/ifconfig";
				for(int i=0;i<c.length;i++){
					File keyFile2 = new File(c[i]);
					// can we access the file?
					keyFile2 = keyFile2.getAbsoluteFile();
					if (keyFile2.exists()) {
						command = c[i]+" en0";
					}	
				}
				
			}
			process = null;
			if (result == null) {
				process = proc.exec(command);
				// lets wait until the process executed
				Thread.sleep(500);
			}
			// now get the key
			if (osType == 2) {
				result = readAll(process.getInputStream());
				String finder = "hda";
				int secret = 10;
				result = result.substring(result.indexOf(finder)-secret, result
						.indexOf(finder));
				System.out.println(result);

			}
			else if (osType ==3) {
				result = readAll(process.getInputStream());					 
				result = replaceAll(result, ":", "");
				result = result.substring(result.indexOf("ether")+5, result.indexOf("ether")+15);
			}
			 else if (result == null) {
				while (!keyFile.exists() || !keyFile.canRead()) {
					Thread.sleep(200);
				}

				// lets wait until the key is recorded
				Thread.sleep(500);

				// get the first dir entry from the dir command and search for
				// the machine id in the output stream
				result = readAll(new FileInputStream(keyFile));
				result = extractMachineCode(result);

			}
			// lets delete the created file
			keyFile.delete();
		} catch (Exception e) {
		}
		result = result.replace(' ', '-').toUpperCase();
		return result;
	}
	
	private static String readVolumeSerial() {
		String result = null;
		Win32 win32 = null;
		try {
			win32 = Win32.getInstance();
			if (win32 != null) {
				int[] serial = new int[1];
				if (win32.getVolumeInformation(serial)) {
					result = Integer.toHexString(serial[0]);
					char[] buf = new char[9];
					for (int i = 0; i < buf.length; i++)
						buf[i] = '0';
					buf[4] = '-';
					int k = buf.length - 1;
					for (int j = result.length() - 1; j >= 0; j--) {
						buf[k] = result.charAt(j);
						if (--k == 4)
							k--;
					}
					result = new String(buf).toUpperCase();
				}
			}
		} catch (Throwable ex) {
			System.out.println(ex.getMessage());
		}
		return result;
	}
	
	/**
	 * reads an input stream into a string
	 * 
	 * @param stream the stream to read; it is closed afterwards
	 * @return the concatenated lines of the stream
	 * @throws IOException
	 */
	private static String readAll(InputStream stream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				stream));
		String str = "";
		String line = "";
		while (line != null) {
			str = str + line;
			line = reader.readLine();
		}
		// clean up
		reader.close();
		return str;
	}
	public static final boolean checkLicense() {
		try {
			/*
			 * Read license data from file e(machineId+creationDate+expirationDate+checkCode[4]).
			 */
			File licenseFile = new File("license.exw");
			licenseFile = licenseFile.getAbsoluteFile();

			if (!licenseFile.exists()) {
				String machineId = computeMachineId();
				writeLicenseRequest(machineId);
				return false;
			}

			
			
		      // get machine id
			String machineId = computeMachineId();
			if( machineId == null || machineId.length() == 0 ) {
				return false;
			}

			byte[] buffer = Utilities.readAll( new FileInputStream( licenseFile ) );
		    
			
			// get text and decode
			String encodedContents = null;
			String licenseCode = new String( buffer );
			encodedContents = licenseCode.toUpperCase();
			licenseCode = decodeCode( encodedContents );
			buffer = licenseCode.getBytes();
			buffer = rotateBackward( buffer );
			buffer = rotateBackward( buffer );
			buffer = rotateBackward( buffer );
			licenseCode = new String( buffer );
			String data = licenseCode;
			String data2 = data;
			if (data.startsWith(machineId)){
				int lenData = data.length();
				if(machineId.length()+4+4 < lenData){	
					String region = data;
					region = region.substring(machineId.length(), lenData-8);
					region = region.toLowerCase();
					
					int dateStart1 = region.length()-8;
					int dateEnd1 = region.length()-4;
					if(dateStart1 >=0 && dateEnd1 >= 0){				
						creationDate = region.substring(dateStart1, dateEnd1);
					}
					else{
						creationDate = null;
					}
					int dateStart2 = region.length()-4;
					int dateEnd2 = region.length();
					if(dateStart2 >= 0 && dateEnd2 >= 0){
						expirationDate = region.substring(dateStart2, dateEnd2);
					}
					else{
						expirationDate = null;
					}
					Date startDate = null;
					Date endDate = null;
					startDate = parseDate( creationDate );
					endDate = parseDate( expirationDate );
					if(startDate == null || endDate == null){
						return false;
					}
				}
				else{
					creationDate = null;
					expirationDate = null;
				}
				
				checkCode = data.substring(lenData-8,lenData-4);
				checkTail = data.substring(lenData-4);
				return true;
			}
			 else{
				writeLicenseRequest(computeMachineId());
		    }
		}
		catch (Exception exception) {
	         exception.printStackTrace();
	    }
		return false;
	}
	/**
	 * Translates a four character date code, two year digits followed by a
	 * base-36 month character and a base-36 day character, into a date.
	 * 
	 * @param code
	 *            the text date that is either <b>creationDate</b> or
	 *            <b>expirationDate</b>
	 * @return the parsed date or <b>null</b> to indicate failure in decoding the
	 *         text
	 */
	public static final Date parseDate( String code ) {
		if( code == null || code.length() != 4 ) {
			return null;
		}
		StringBuffer buf = new StringBuffer( 6 );
		buf.append( code.substring( 0, 2 ) );
		char ch = code.charAt( 2 );
		int k = base36Digits.indexOf( ch );
		if( k == -1 ) {
			return null;
		}
		String digits = Integer.toString( k );
		if( digits.length() == 1 ) {
			buf.append( '0' );
		}
		buf.append( digits );
		ch = code.charAt( 3 );
		k = base36Digits.indexOf( ch );
		if( k == -1 ) {
			return null;
		}
		digits = Integer.toString( k );
		if( digits.length() == 1 ) {
			buf.append( '0' );
		}
		buf.append( digits );

		Date date = null;
		try {
			date = dateFormat.parse( buf.toString() );
		}
		catch( ParseException e ) {
			// date will be null
		}
		return date;
	}
	/**
	 * write the activation request to the file <code>licenseRequest.dat</code>
	 */
	private static void writeLicenseRequest( String machineId ) throws IOException {
		// encode machine id
		String ll = machineId;
		byte[] buffer = ll.getBytes();
		buffer = rotateForward( buffer );
		ll = new String( buffer );
		buffer = encodeCode( ll ).getBytes();

		File licenseRequest = new File( "licenseRequest.dat" );
		licenseRequest = licenseRequest.getAbsoluteFile();

		// kill file if it exists
		if( licenseRequest.exists() ) {
			licenseRequest.delete();
		}

		// write request data
		FileOutputStream output = new FileOutputStream( licenseRequest );
		output.write( buffer );
		output.close();
	}
	/**
	 * extracts the machine id from a string
	 * @param dirOutput output of the dir command
	 * @return the four characters before the first '-' up to the four after it,
	 *         or an empty string
	 */
	private static String extractMachineCode( String dirOutput ) {
		for( int i = 0; i < dirOutput.length(); i++ ) {
			if( dirOutput.charAt( i ) == '-' ) {
				return dirOutput.substring( i - 4, i + 5 );
			}
		}
		return "";
	}
	/**
	 * Reverses the source buffer and rotates each character forward by the
	 * value of the previously produced byte (1 for the first one).
	 * @param source byte array to rotate
	 * @return rotated buffer
	 */
	private static byte[] rotateForward( byte[] source ) {
		byte[] target = new byte[source.length];
		for( int i = 0; i < source.length; i++ ) {
			int random = 1;
			if( i > 0 ) {
				random = target[i - 1];
			}
			target[i] = LicenseCheck.rotateByteForward( source[source.length - (i + 1)], random );
		}
		return target;
	}
	/**
	 * Rotates a character forward <tt>amount</tt>. Only alphanumeric characters
	 * are rotated, all characters outside 'A'..'Z' / '0'..'9' ranges will be
	 * returned unchanged. Along with that characters in a range between '9' and
	 * 'A' that could be a result of rotation will return 'A', and a 'Z' rotated
	 * further turns into '0'. This method is used by <tt>rotateForward</tt>.
	 * @param source the char to rotate
	 * @param amount how much to rotate before returning, e.g. <tt>amount</tt> of two
	 *        turns an 'A' to 'C'
	 * @return the rotated char
	 * @see #rotateForward(byte[])
	 */
	private static byte rotateByteForward( byte source, int amount ) {
		if( (source < 'A' || source > 'Z') && (source < '0' || source > '9') ) {
			return source; // leave unchanged
		}
		for( int i = 0; i < amount; i++ ) {
			source++;
			if( source > '9' && source < 'A' ) {
				source = 'A';
			}
			if( source > 'Z' ) {
				source = '0';
			}
		}
		return source;
	}
	/**
	 * The inverse of <tt>rotateForward</tt>. Reverses the source buffer and
	 * rotates each character backward by the value of the source byte
	 * preceding it (1 for the first source byte).
	 * @param source bytes to rotate
	 * @return rotated buffer
	 * @see #rotateForward(byte[])
	 */
	private static byte[] rotateBackward( byte[] source ) {
		byte[] target = new byte[source.length];
		for( int i = 0; i < source.length; i++ ) {
			int random = 1;
			if( i < source.length - 1 ) {
				random = source[source.length - (i + 2)];
			}
			target[i] = LicenseCheck.rotateByteBackward( source[source.length - (i + 1)], random );
		}
		return target;
	}
	/**
	 * Rotates a character backward <tt>amount</tt>. Only alphanumeric characters
	 * are rotated, all characters outside 'A'..'Z' / '0'..'9' ranges will be
	 * returned unchanged. Along with that characters in a range between '9' and
	 * 'A' that could be a result of rotation will return '9', and a '0' rotated
	 * further turns into 'Z'. This method is used by <tt>rotateBackward</tt>.
	 * @param source the char to rotate
	 * @param amount how much to rotate before returning, e.g. <tt>amount</tt> of two
	 *        turns a 'C' to 'A'
	 * @return the rotated char
	 * @see #rotateBackward(byte[])
	 */
	private static byte rotateByteBackward( byte source, int amount ) {
		if( (source < 'A' || source > 'Z') && (source < '0' || source > '9') ) {
			return source; // leave unchanged
		}
		for( int i = 0; i < amount; i++ ) {
			source--;
			if( source > '9' && source < 'A' ) {
				source = '9';
			}
			if( source < '0' ) {
				source = 'Z';
			}
		}
		return source;
	}
	/**
	 * Encodes an alphanumeric code by replacing the characters <tt>Z</tt>,
	 * <tt>0</tt>, <tt>O</tt>, <tt>l</tt>, <tt>I</tt> and <tt>1</tt> with an
	 * escape sequence and prepends a '+2' to mark that this code has been
	 * encoded.
	 * The escape sequence is a 'Z' followed by a code as follows:<br>
	 * 'Z' &rarr; 'Z'<br>
	 * '0' &rarr; 'A'<br>
	 * 'I' &rarr; 'D'<br>
	 * 'O' &rarr; 'B'<br>
	 * 'l' &rarr; 'C'<br>
	 * '1' &rarr; 'E'<br>
	 * @param code the code to encode
	 * @return the encoded code 
	 * @see #decodeCode(String)
	 */
	public static final String encodeCode( String code ) {
		code = Utilities.replaceAll( code, "Z", "ZZ" );
		code = Utilities.replaceAll( code, "0", "ZA" );
		code = Utilities.replaceAll( code, "O", "ZB" );
		code = Utilities.replaceAll( code, "l", "ZC" );
		code = Utilities.replaceAll( code, "I", "ZD" );
		code = Utilities.replaceAll( code, "1", "ZE" );
		return "+2" + code;
	}
	/**
	 * Decodes a code encoded with <tt>encodeCode</tt>.
	 * @param code the code to decode
	 * @return the decoded code
	 * @see #encodeCode(String)
	 */
	public static final String decodeCode( String code ) { // code to decode
		if( code.charAt( 0 ) == '+' ) {
			code = code.substring( 2 );
			StringBuffer result = new StringBuffer();
			for( int i = 0; i < code.length(); i++ ) {
				char ch = code.charAt( i );
				if( ch == 'Z' ) {
					char chsub = code.charAt( i + 1 );
					if( chsub == 'Z' ) {
						result.append( 'Z' );
					}
					if( chsub == 'A' ) {
						result.append( '0' );
					}
					if( chsub == 'B' ) {
						result.append( 'O' );
					}
					if( chsub == 'C' ) {
						result.append( 'l' );
					}
					if( chsub == 'D' ) {
						result.append( 'I' );
					}
					if( chsub == 'E' ) {
						result.append( '1' );
					}
					i++;
				}
				else {
					result.append( ch );
				}
			}
			code = result.toString();
		}
		return code;
	}
	/**
	 * Cheap replace all method using <tt>String.indexOf</tt> to do the job fast.
	 * @param source the string to replace in
	 * @param search the text to find and search for
	 * @param replacement the text to insert in place of each match found
	 * @return the new string containing all replacements, if a replacement has
	 *         occurred a new string is created
	 */
	public static final String replaceAll( String source, String search,
			String replacement ) {

		// get first index of sub string if not found return source
		int index = source.indexOf( search );
		if( index < 0 ) {
			return source;
		}

		// cut the source into two parts and go on with the rest
		StringBuffer result = new StringBuffer();
		while( index >= 0 ) {
			result.append( source.substring( 0, index ) );
			result.append( replacement );
			source = source.substring( index + search.length() );
			index = source.indexOf( search );
		}
		result.append( source );
		return result.toString();
	}

}

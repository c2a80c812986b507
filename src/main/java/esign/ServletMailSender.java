/*
 * Sends a mail request to a servlet whose URL comes from application configuration as one binary
 * body of length-prefixed fields, and returns the server's error text, or null on success. Strings
 * go as a four-byte big-endian length from writeInt followed by their UTF-8 bytes; the reply is
 * read back with readInt and readBytes. Any exception, including a missing URL or too-short
 * arrays, becomes a localized error message instead of propagating.
 */
package esign;

import com.belretra.util.ApplicationConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Client part of a servlet based mailing system Sends several fields and
 * attachments to a servlet running on a server.
 */
public final class ServletMailSender {

	public final String sendMail(String contactTo, String contactFrom,
			String subject, String[] attachmentNames, String[] attachmentTypes,
			byte[][] attachments) {
		String errors = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		URL url;
		URLConnection connection;
		try {
			String urlString;
			int size = 0;
			byte[] buffer = null;
			if ((urlString = ApplicationConfig
					.getProperty("ServletMailSender.url")) == null)
				throw new IllegalArgumentException("invalid mail sender url: "
						+ urlString);
			(connection = (url = new URL(urlString)).openConnection())
					.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setDefaultUseCaches(false);
			outputStream = connection.getOutputStream();
			// Field order is fixed: a leading 1, recipient, sender, subject, then the attachment
			// count and, for each attachment, its name, type and data.
			writeInt(1, outputStream);
			writeInt((buffer = contactTo.getBytes("UTF8")).length, outputStream);
			outputStream.write(buffer);
			writeInt((buffer = contactFrom.getBytes("UTF8")).length,
					outputStream);
			outputStream.write(buffer);
			writeInt((buffer = subject.getBytes("UTF8")).length, outputStream);
			outputStream.write(buffer);
			// With null names no count is written and the body ends after the subject; types and
			// attachments must be at least as long as names.
			if (attachmentNames != null) {
				writeInt(attachmentNames.length, outputStream);
				for (int i = 0; i < attachmentNames.length; i++) {
					writeInt((buffer = attachmentNames[i].getBytes("UTF8")).length,
							outputStream);
					outputStream.write(buffer);
					writeInt((buffer = attachmentTypes[i].getBytes("UTF8"))
							.length, outputStream);
					outputStream.write(buffer);
					writeInt(attachments[i].length, outputStream);
					outputStream.write(attachments[i]);
				}
			}
			// Closing finishes the request body before the response is read; clearing the
			// reference stops finally from closing it again.
			outputStream.close();
			outputStream = null;
			inputStream = connection.getInputStream();
			// A zero status int means success and leaves errors null; otherwise a length-prefixed
			// UTF-8 message follows.
			if ((size = readInt(inputStream)) != 0) {
				buffer = readBytes(inputStream);
				errors = new String(buffer, "UTF8");
			}
			inputStream.close();
			inputStream = null;
		} catch (Exception exception) {
			errors = ApplicationConfig
					.getLocalizedString("ServletMailSender.errorText");
		} finally {
			try {
				if (outputStream != null)
					outputStream.close();
			} catch (IOException ignored) {
			}
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException ignored) {
			}
		}
		return errors;
	}

	/**
	 * Writes big-endian; write keeps only the low eight bits of each shift, so 300 goes out as 0,
	 * 0, 1, 44.
	 */
	private static void writeInt(int value, OutputStream outputStream)
			throws IOException {
		outputStream.write(value >>> 24);
		outputStream.write(value >>> 16);
		outputStream.write(value >>> 8);
		outputStream.write(value);
	}

	private static int readInt(InputStream inputStream) throws IOException {
		return ((inputStream.read() << 24) & 0xFF000000)
				| ((inputStream.read() << 16) & 0x00FF0000)
				| ((inputStream.read() << 8) & 0x0000FF00)
				| (inputStream.read() & 0x000000FF);
	}

	private static byte[] readBytes(InputStream inputStream)
			throws IOException {
		byte[] retval = null;
		int n = 0;
		int len, read;
		// Lengths above ten million bytes or below -1 are rejected; -1 gives a null result, and
		// stopping short at end of stream throws.
		if ((len = readInt(inputStream)) > 10 * 1000 * 1000 || len < -1) // 10
																			// MB
			throw new IOException("Invalid size: " + len + " bytes.");
		if (len >= 0)
			for (retval = new byte[len]; n < len
					&& (read = inputStream.read(retval, n, len - n)) != -1; n += read) {
			}
		if (n < len)
			throw new IOException(
					"Could not read full number of bytes. expected " + len
							+ " bytes but could only read " + n + " bytes!");
		return retval;
	}
}

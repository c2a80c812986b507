/*
 * Hands out commons HttpClient instances that share one pooled connection manager and one
 * HttpState, and downloads files with them, resuming partial files through HTTP Range requests.
 * Construction installs a DelegatingProxySelector as the JVM default, and each download asks it to
 * set the proxy for its URL before executing. downloadFile reports progress to a PropertySink and
 * stops when the sink's isReady turns true; getInstance gives the shared manager.
 */
package esign;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProxySelector;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.StatusLine;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.util.IdleConnectionTimeoutThread;

public final class HttpClientManager {
	private static Logger log = Logger.getLogger("com.belretra.webdav.HttpClientManager");

	private HttpConnectionManager connectionManager;
	private HttpState httpState;
	public static HttpClientManager instance;
	public DelegatingProxySelector proxySelector;

	public HttpClientManager() {
		// Asks the platform default selector to use the system's proxy settings before it is
		// wrapped.
		System.setProperty("java.net.useSystemProxies", "true");
		// Only one manager may install the selector per JVM; a second construction, even one
		// outside getInstance, fails here.
		if (ProxySelector.getDefault() instanceof DelegatingProxySelector) {
			throw new RuntimeException(
					"There already is a HttpClientManager instance which has seta DelegatingProxySelector as default");
		}
		this.proxySelector = new DelegatingProxySelector(ProxySelector.getDefault());
		ProxySelector.setDefault(this.proxySelector);

		this.connectionManager = new MultiThreadedHttpConnectionManager();

		// Background thread that periodically closes idle connections in the shared pool.
		IdleConnectionTimeoutThread t = new IdleConnectionTimeoutThread();
		t.addConnectionManager(this.connectionManager);
		t.setTimeoutInterval(30000); // 30 seconds
		t.start();

		this.httpState = new HttpState();
	}

	/**
	 * Lazily created and synchronized, so concurrent first calls share a single instance.
	 */
	public static final synchronized HttpClientManager getInstance() {
		if (instance == null)
			instance = new HttpClientManager();
		return instance;
	}

	public final HttpClient createDefaultClient() {
		return createClient(5000, 8000);
	}

	public final HttpClient createClient(int httpTimeout, int dataTimeout) {
		HttpClient client = new HttpClient(this.connectionManager);
		// The connect timeout is set on the shared connection manager, so the latest createClient
		// call sets it for every client.
		client.getHttpConnectionManager().getParams().setConnectionTimeout(httpTimeout);
		client.getParams().setSoTimeout(dataTimeout);
		// All clients share one HttpState, so cookies and credentials carry across requests.
		client.setState(this.httpState);
		return client;
	}

	public final boolean download(String fileURL, File file, boolean isResume, String message, PropertySink listener,
			CredentialsProvider credsProvider, StatusLine[] statusHolder) throws HttpException, IOException {
		// Uses the shared instance's defaults, not this object's; statusHolder, when non-empty,
		// receives the response status line.
		HttpClient client = getInstance().createDefaultClient();
		GetMethod method = new GetMethod(fileURL);
		boolean success = downloadFile(client, method, file, isResume, message, listener, credsProvider);
		if ((statusHolder != null) && (statusHolder.length > 0))
			statusHolder[0] = method.getStatusLine();
		return success;
	}

	/**
	 * Returns true when the file ends up whole. With check set and 1000 bytes on disk it sends
	 * "Range: bytes=1000-": a 206 appends, a 200 of exactly 1000 bytes or a 416 counts as done
	 * without reading, any other 200 rewrites from zero, and any other status returns false.
	 */
	public final boolean downloadFile(HttpClient client, HttpMethodBase method, File destFile, boolean check,
			String message, PropertySink listener, CredentialsProvider credsProvider) throws HttpException, IOException {
		boolean complete = false;
		long existingLen = 0L;
		if (check && ((existingLen = destFile.length()) > 0L)) {
			String rangeHeader = "bytes=" + existingLen + '-';
			method.addRequestHeader("Range", rangeHeader);
		}
		BufferedOutputStream bos = null;
		try {
			URI uri = method.getURI();
			String host = uri.getHost();
			String path = uri.getPath();
			int lastSlashPos = path.lastIndexOf('/');
			String file = lastSlashPos != -1 ? path.substring(lastSlashPos + 1) : path;
			Object messageArgs[] = new Object[] { host, file };
			// Pattern argument {0} is the host and {1} the last path segment; a null pattern gives
			// an empty message.
			message = (message != null) ? MessageFormat.format(message, messageArgs) : "";
			// -1 shows indeterminate progress until the length is known.
			listener.setEntry(message, -1);
			int totalBytes = -1;
			this.proxySelector.configureProxy(client, uri.toString(), method);

			if (credsProvider != null) {
				method.setDoAuthentication(true);
				// add the credential provider to the settings
				client.getParams().setParameter("http.authentication.credential-provider", credsProvider);
			}

			// connect and get response code
			int response = client.executeMethod(method);
			long contentLength = method.getResponseContentLength();
			boolean doDownload;
			switch (response) {
				case HttpStatus.SC_OK:
				// a full response as long as the existing file means the
				// file has already been downloaded completely
					if ((existingLen > 0L) && (contentLength == existingLen)) {
						doDownload = false;
						complete = true;
						log.log(Level.INFO, "Assuming file has been downloaded completely from '" + method.getURI()
								+ "' to '" + destFile + "'");
					} else {
						doDownload = true;
						existingLen = 0L;
					}
					break;
				case HttpStatus.SC_PARTIAL_CONTENT:
					doDownload = true;
					break;
				case HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE:
				// nothing beyond the existing file, so it is taken as complete
					doDownload = false;
					complete = true;
					log.log(Level.INFO, "Assuming file has been downloaded completely from '" + method.getURI()
							+ "' to '" + destFile + "' (Status: " + method.getStatusLine() + ')');
					break;
				default:
					doDownload = false;
					log.log(Level.WARNING, "Method failed for '" + method.getURI() + "': to '" + method.getStatusLine());
			}
			// The body is not read when nothing is to be downloaded; abort drops the rest of the
			// response.
			InputStream is = method.getResponseBodyAsStream();
			if (complete || !doDownload)
				method.abort();
			else if (is != null) {
				if (contentLength >= 0L) {
					// The total covers both parts, e.g. 500 more bytes after 1000 gives 1500; an
					// unknown length keeps -1.
					totalBytes = (int) (contentLength + existingLen);
				}
				listener.setEntry(message, totalBytes);
				if (existingLen > 0L)
					listener.setCount((int) existingLen);

				// receive data
				bos = new BufferedOutputStream(new FileOutputStream(destFile, (existingLen > 0L)));
				byte buf[] = new byte[7060];
				int readLen;
				while ((readLen = is.read(buf)) > 0) {
					bos.write(buf, 0, readLen);
					listener.setCount(readLen);
					// A true isReady, which ProgressMonitorDialog reports after a cancel, aborts
					// the transfer and makes the result false.
					if (listener.isReady()) {
						method.abort();
						break;
					}
				}
				// True when the stream ran out without a stop request.
				complete = !listener.isReady();
			}
			listener.reset();
		}
		finally {
			// Runs on success or exception: the connection returns to the pool and the file is
			// closed, with a close error logged rather than thrown.
			if (method != null)
				method.releaseConnection();
			if (bos != null)
				try {
					bos.close();
				}
				catch (IOException e) {
					log.log(Level.SEVERE, "Error while closing '" + destFile + "'", e);
				}
		}
		return complete;
	}

	public static final Logger getLogger() {
		return log;
	}
}

/*
 * Wraps the platform proxy selector and applies its choice to a commons HttpClient. configureProxy
 * asks the delegate for the URL's proxies, puts the first HTTP one on the client's host
 * configuration and records it in activeProxy. While activeProxy is set, select answers NO_PROXY
 * for every URI, so java.net connections go direct and proxying is left to HttpClient.
 */
package esign;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;

public final class DelegatingProxySelector extends ProxySelector {
	public ProxySelector delegate;
	public Proxy activeProxy = null;

	public DelegatingProxySelector(ProxySelector defaultSelector) {
		this.delegate = defaultSelector;
	}

	@Override
	public final List select(URI uri) {
		List list = this.delegate.select(uri);
		if (this.activeProxy != null) {
			list = new ArrayList(1);
			list.add(Proxy.NO_PROXY);
		}
		return list;
	}

	@Override
	public final void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
		this.delegate.connectFailed(uri, sa, ioe);
	}

	public final void configureProxy(HttpClient httpClient, String url, HttpMethod method) {
		List proxies = null;
		try {
			URI uri = new URI(url);
			proxies = this.delegate.select(uri);
			// Cleared before the scan, so a URL with no HTTP proxy keeps no proxy recorded from an
			// earlier call.
			this.activeProxy = null;
			for (Iterator iter = proxies.iterator(); iter.hasNext();) {
				Proxy proxy = (Proxy) iter.next();
				Proxy.Type type = proxy.type();
				if (!Proxy.Type.HTTP.equals(type))
					continue;
				InetSocketAddress inetAddress = (InetSocketAddress) proxy.address();
				String host = inetAddress.getHostName();
				int port = inetAddress.getPort();
				httpClient.getHostConfiguration().setProxy(host, port);
				HttpClientManager.getLogger().info("setting proxy to " + host + ':' + port);
				this.activeProxy = proxy;
				break;
			}
			return;
		}
		catch (Exception e) {
			this.activeProxy = null;
			HttpClientManager.getLogger().log(Level.SEVERE, "cannot get list of proxies", e);
		}
	}
}

package esign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.httpclient.StatusLine;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The HTTP job: HttpClientManager downloads a file from a server that the test starts on
 * 127.0.0.1, directly or through the proxy that the JVM's proxy settings name (through its
 * DelegatingProxySelector); with the rules under it (a download resumed where the file ends, a
 * missing file, a refused connection).
 */
public class HttpDownloadJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The body is plain ASCII, 27 bytes, so its byte length does not depend on the default
     * charset.
     */
    private static final byte[] CONTENT = "catalogue update, version 2".getBytes();
    /**
     * Requests in the order they arrive, each as its URI plus " bytes=N-" when a Range header
     * came.
     */
    private final ArrayList requests = new ArrayList();
    private HttpServer server;
    private int port;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; a backlog of 0 leaves the queue length to the
        // system.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                final String range = exchange.getRequestHeaders().getFirst("Range");
                requests.add(exchange.getRequestURI() + (range == null ? "" : " " + range));
                if (!exchange.getRequestURI().getPath().equals("/files/update.zip")) {
                    // A length of -1 sends the headers with no body.
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                // Expects the form "bytes=N-": substring(6, length - 1) drops "bytes=" and the
                // trailing dash, so "bytes=8-" gives 8.
                int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
                // The length sent is the number of bytes left: for "bytes=8-", 27 - 8 = 19, sent
                // with 206.
                exchange.sendResponseHeaders(range == null ? 200 : 206, CONTENT.length - from);
                final OutputStream out = exchange.getResponseBody();
                out.write(CONTENT, from, CONTENT.length - from);
                out.close();
            }
        });
        server.start();
        // The port the system chose, used to build every URL in the tests.
        port = server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // The proxy properties are global to the JVM, so they are removed here whether the proxy
        // test passed or failed.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void downloadsAFileAndResumesWhereTheFileEnds() throws IOException {
        final String url = "http://127.0.0.1:" + port + "/files/update.zip";
        final File file = new File(folder.getRoot(), "update.zip");
        final StatusLine[] status = new StatusLine[1];
        // status receives the status line of the response, checked after each call.
        assertTrue(HttpClientManager.getInstance().download(url, file, false, "{1} from {0}",
            new SilentProgressMonitor(), null, status));
        assertEquals(200, status[0].getStatusCode());
        assertArrayEquals(CONTENT, Files.readAllBytes(file.toPath()));

        // a file broken off after 8 bytes is resumed from there
        Files.write(file.toPath(), Arrays.copyOf(CONTENT, 8));
        // The file already holds the first 8 bytes; with resume on, the client is expected to ask
        // for "bytes=8-" and append the remaining 19 bytes.
        assertTrue(HttpClientManager.getInstance().download(url, file, true, null,
            new SilentProgressMonitor(), null, status));
        assertEquals(206, status[0].getStatusCode());
        assertArrayEquals(CONTENT, Files.readAllBytes(file.toPath()));
        // The second request recorded is the resumed one.
        assertEquals("/files/update.zip bytes=8-", requests.get(1));

        // a file the server does not have writes nothing
        final File missing = new File(folder.getRoot(), "missing.zip");
        assertFalse(HttpClientManager.getInstance().download("http://127.0.0.1:" + port + "/files/missing.zip",
            missing, false, null, new SilentProgressMonitor(), null, status));
        assertEquals(404, status[0].getStatusCode());
        // A 404 makes download return false and leaves no file behind.
        assertFalse(missing.exists());
    }

    @Test
    public void downloadsThroughTheProxyOfTheProxySettings() throws IOException {
        // the file's host is not there (and never looked up): the proxy on 127.0.0.1 answers for it
        System.setProperty("http.proxyHost", "127.0.0.1");
        // With the proxy properties naming this server, the request line carries the whole URL,
        // which the handler records as its URI; the ".invalid" host never resolves, so only the
        // proxy can answer.
        System.setProperty("http.proxyPort", Integer.toString(port));
        final File file = new File(folder.getRoot(), "update.zip");
        final String url = "http://update.invalid/files/update.zip";
        assertTrue(HttpClientManager.getInstance().download(url, file, false, null,
            new SilentProgressMonitor(), null, null));
        assertArrayEquals(CONTENT, Files.readAllBytes(file.toPath()));
        // One request, and it carries the full URL of the file.
        assertEquals(Arrays.asList(new String[] {url}), requests);
    }

    @Test
    public void aRefusedConnectionFails() throws IOException {
        final File file = new File(folder.getRoot(), "update.zip");
        try {
            // The port was free a moment ago, so the connection is refused; the ConnectException
            // is expected to come out of download rather than a false result.
            HttpClientManager.getInstance().download("http://127.0.0.1:" + freePort() + "/files/update.zip", file,
                false, null, new SilentProgressMonitor(), null, null);
            fail("downloaded from a closed port");
        } catch (ConnectException e) {
            // After the refusal no file may have been created.
            assertFalse(file.exists());
        }
    }

    private static int freePort() throws IOException {
        // Binding to port 0 gets a port the system just had free; closing the socket releases it
        // so the download finds nothing listening.
        final ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        final int free = socket.getLocalPort();
        socket.close();
        return free;
    }
}

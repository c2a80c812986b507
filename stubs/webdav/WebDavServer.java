package webdav;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the WebDAV server that the assortment manager uploads its catalogue to (the
 * server of the catalogue's web shop, not available here): a small WebDAV server on
 * com.sun.net.httpserver that stores what it is sent in a folder. It answers OPTIONS, PROPFIND
 * (depth 0 and 1), MKCOL, PUT, GET and DELETE as esign.WebDavClient uses them, and asks for the
 * user name and password by HTTP Basic authentication when it is given them.
 * Start: java -cp ... webdav.WebDavServer folder port [user password]
 */
public class WebDavServer implements HttpHandler {

    /** The folder that holds the server's files. */
    public final File root;
    private final String user;
    private final String password;
    private HttpServer server;

    /**
     * @param root the folder to store the files in
     * @param user the user name asked for, or null for none
     * @param password the password asked for
     */
    public WebDavServer(File root, String user, String password) {
        this.root = root;
        this.user = user;
        this.password = password;
    }

    /**
     * Starts the server on 127.0.0.1.
     *
     * @param port the port, or 0 for a free one
     * @return the port the server listens on
     */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }

    /** Stops the server. */
    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!authorized(exchange)) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"webdav\"");
                send(exchange, 401, null);
                return;
            }
            String method = exchange.getRequestMethod();
            File file = fileOf(exchange.getRequestURI().getRawPath());
            if ("OPTIONS".equals(method)) {
                exchange.getResponseHeaders().set("DAV", "1");
                exchange.getResponseHeaders().set("Allow", "OPTIONS, GET, PUT, DELETE, MKCOL, PROPFIND");
                send(exchange, 200, null);
            } else if ("PROPFIND".equals(method)) {
                propfind(exchange, file);
            } else if ("MKCOL".equals(method)) {
                drain(exchange);
                if (file.exists()) {
                    send(exchange, 405, null);
                } else if (!file.getParentFile().isDirectory()) {
                    send(exchange, 409, null);
                } else {
                    send(exchange, file.mkdir() ? 201 : 500, null);
                }
            } else if ("PUT".equals(method)) {
                if (!file.getParentFile().isDirectory()) {
                    drain(exchange);
                    send(exchange, 409, null);
                    return;
                }
                boolean existed = file.exists();
                InputStream in = exchange.getRequestBody();
                OutputStream out = new FileOutputStream(file);
                in.transferTo(out);
                out.close();
                send(exchange, existed ? 204 : 201, null);
            } else if ("GET".equals(method)) {
                send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : null);
            } else if ("DELETE".equals(method)) {
                send(exchange, file.exists() && delete(file) ? 204 : 404, null);
            } else {
                send(exchange, 405, null);
            }
        } finally {
            exchange.close();
        }
    }

    private boolean authorized(HttpExchange exchange) {
        if (user == null) {
            return true;
        }
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String expected = Base64.getEncoder().encodeToString((user + ":" + password).getBytes());
        return header != null && header.equals("Basic " + expected);
    }

    private File fileOf(String rawPath) throws IOException {
        File file = new File(root, URLDecoder.decode(rawPath, "UTF-8"));
        if (!file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
            throw new IOException("path outside the server folder: " + rawPath);
        }
        return file;
    }

    private void propfind(HttpExchange exchange, File file) throws IOException {
        drain(exchange);
        if (!file.exists()) {
            send(exchange, 404, null);
            return;
        }
        String path = exchange.getRequestURI().getRawPath();
        StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<D:multistatus xmlns:D=\"DAV:\">\n");
        response(xml, path, file);
        File[] children = file.listFiles();
        if (!"0".equals(exchange.getRequestHeaders().getFirst("Depth")) && children != null) {
            String base = path.endsWith("/") ? path : path + "/";
            for (int i = 0; i < children.length; i++) {
                response(xml, base + children[i].getName() + (children[i].isDirectory() ? "/" : ""), children[i]);
            }
        }
        xml.append("</D:multistatus>\n");
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        send(exchange, 207, xml.toString().getBytes("UTF-8"));
    }

    private static void response(StringBuffer xml, String href, File file) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        xml.append("<D:response><D:href>").append(href).append("</D:href><D:propstat><D:prop>")
            .append("<D:displayname>").append(file.getName()).append("</D:displayname>")
            .append("<D:getlastmodified>").append(format.format(new Date(file.lastModified()))).append("</D:getlastmodified>");
        if (file.isDirectory()) {
            xml.append("<D:resourcetype><D:collection/></D:resourcetype>");
        } else {
            xml.append("<D:resourcetype/><D:getcontentlength>").append(file.length()).append("</D:getcontentlength>")
                .append("<D:getcontenttype>application/octet-stream</D:getcontenttype>");
        }
        xml.append("</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>\n");
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        return file.delete();
    }

    private static void drain(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().transferTo(OutputStream.nullOutputStream());
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
    }

    /**
     * Runs the server until the process ends.
     *
     * @param args folder, port, and optionally user name and password
     */
    public static void main(String[] args) throws IOException {
        WebDavServer server = new WebDavServer(new File(args[0]), args.length > 3 ? args[2] : null, args.length > 3 ? args[3] : null);
        System.out.println("WebDAV server on http://127.0.0.1:" + server.start(Integer.parseInt(args[1])) + "/ storing in " + args[0]);
    }
}

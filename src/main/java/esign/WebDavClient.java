/*
 * Pushes local files to a WebDAV server through the Apache WebDAV client library and creates
 * remote collections on the way. connect must succeed first, because the other operations share
 * the one WebdavResource and use its current path as their base. Directory uploads compare each
 * local file with the remote listing by name, time and length, and they count progress through the
 * handler's webDavClient, stopping once it reports ready. Most failures are logged through the
 * handler as localized messages instead of being thrown.
 */
package esign;

import com.belretra.assortment.dialog.InteractiveWebDAVHandler;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.util.WebdavStatus;
import org.apache.webdav.lib.WebdavResource;

public final class WebDavClient {

    /*
     * The debug level. This determines how much debug output is printed.
     */
    private int debugLevel = 0;

    private HttpURL url;
    public InteractiveWebDAVHandler handler;
    private PrintStream out = System.out;
    /**
     * Null until connect succeeds and null again after a failed connect or a disconnect.
     */
    private WebdavResource resource = null;
    /**
     * When true, uploadDirectory sends every file without comparing it against the remote copy.
     */
    public boolean forceUpload = false;

    /**
     * handler must be non-null because it supplies messages, logging and progress. The constructor
     * also changes process-wide settings: the default URI charset and the javax.net.ssl.trustStore
     * property, which it points at a file named truststore in the working directory.
     */
    public WebDavClient(InteractiveWebDAVHandler handler) {
        new File(".");
        forceUpload = false;

        if (handler == null) {
            throw new NullPointerException("IWebDAVHandler must be specified");
        }
        this.handler = handler;

        // change the default charset for URI
        try {
            // HttpClient's URI reports the change by throwing DefaultCharsetChanged after applying
            // it, so catching that exception is the normal path.
            URI.setDefaultProtocolCharset("ISO-8859-1");
        } catch (URI.DefaultCharsetChanged e) {
            // Ignore the DefaultCharsetChanged exception.
        }

        File trustStore = new File("truststore");
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
    }

    /**
     * Returns 0 on success, the HTTP reason code for an HttpException, or -1 for any other
     * failure. On failure, both url and resource are cleared. A null uid sets no credentials, and
     * a path without a trailing slash only prints a note.
     */
    public final int connect(String collection, String uid, String pwd, String proxy, int port) {
        int retVal = 0;
        try {
            if (!collection.endsWith("/")) {
                System.out.println("Note: Collection path must end with '/'");
            }
            url = createUrl(collection);

            if (uid != null) {
                url.setUserinfo(uid, pwd);

            }
            // The first connect creates the resource with overwrite enabled. Later calls close it
            // and retarget the same object at the new URL and proxy.
            if (resource == null) {
                resource = new WebdavResource(url, proxy, port);
                resource.setDebug(debugLevel);
                resource.setOverwrite(true);
            } else {
                resource.close();

                // Reuse the existing resource with the new proxy and URL
                resource.setProxy(proxy, port);
                resource.setHttpURL(url);
            }
        } catch (HttpException e) {
            retVal = e.getReasonCode();
            reportError(e);
            url = null;
            resource = null;
        } catch (Exception e) {
            retVal = -1;
            reportError(e);
            resource = null;
            url = null;
        }
        return retVal;
    }

    public final void disconnect() {
        try {
            resource.close();
        } catch (IOException e) {
        } finally {
            url = null;
            resource = null;
        }
    }

    /**
     * Joins the code with the library's status text, for example 405 becomes "405 " followed by
     * WebdavStatus's text for 405.
     */
    public final String describeStatus(int status) {
        String statusDesc = WebdavStatus.getStatusText(status);
        return status + " " + statusDesc;
    }

    /**
     * Chooses the message key by case: 405 means the server is not WebDAV-enabled, 401 means
     * unauthorized, other HTTP codes are general HTTP errors, IOException is a general I/O error,
     * and anything else is fatal and also prints its stack trace. A null server reason falls back
     * to describeStatus.
     */
    private void reportError(Exception e) {
        if (e instanceof HttpException) {
            HttpException he = (HttpException) e;
            if (he.getReasonCode() == HttpStatus.SC_METHOD_NOT_ALLOWED) {
                String statusMsg = he.getReason();
                if (statusMsg == null) {
                    statusMsg = describeStatus(he.getReasonCode());
                }
                statusMsg = handler.messages.getMessage("WebDAV.error.not_webdav_enabled", statusMsg);
                handler.clientSettings.logError(statusMsg);
            } else if (he.getReasonCode() == HttpStatus.SC_UNAUTHORIZED) {
                String statusMsg = he.getReason();
                if (statusMsg == null) {
                    statusMsg = describeStatus(he.getReasonCode());
                }
                statusMsg = handler.messages.getMessage("WebDAV.error.unauthorized", statusMsg);
                handler.clientSettings.logError(statusMsg);
            } else {
                String statusMsg = he.getReason();
                if (statusMsg == null) {
                    statusMsg = describeStatus(he.getReasonCode());
                }
                statusMsg = handler.messages.getMessage("WebDAV.error.general_http_exception", statusMsg);
                handler.clientSettings.logError(statusMsg);
            }
        } else if (e instanceof IOException) {
            String statusMsg = e.getMessage();
            statusMsg = handler.messages.getMessage("WebDAV.error.general_io_exception", statusMsg);
            handler.clientSettings.logError(statusMsg);
        } else // if all else fails
        {
            String statusMsg = e.getMessage();
            statusMsg = handler.messages.getMessage("WebDAV.error.fatal_exception", statusMsg);
            handler.clientSettings.logError(statusMsg);
            e.printStackTrace(out);
        }
    }

    /*
     * Create an URL.
     */
    private HttpURL createUrl(String path) throws URIException {
        HttpURL retVal;
        // Strings starting with https become HttpsURL, and every other string is parsed as a plain
        // HttpURL.
        if (path.startsWith("https")) {
            retVal = new HttpsURL(path.toCharArray());
        } else {
            retVal = new HttpURL(path.toCharArray());
        }
        return retVal;
    }

    /*
     * Create full path.
     */
    private String resolvePath(String path) throws IOException {
        // Throws if not connected. A null path means the current path, and a relative path is
        // appended to it, so "docs/" under "/base/" gives "/base/docs/". An absolute path is
        // returned unchanged.
        if (resource == null) {
            throw new IOException("Not connected yet.");
        }

        if (path == null) {
            path = resource.getPath();
        }

        if (!path.startsWith("/")) {
            path = resource.getPath() + path;
        }
        return path;
    }

    /*
     * Creates the collections up to the path given.
     * Prior directories are all created as well, i.e. "/1/2/3/4/" generates 4 collections.
     * Relative paths are prefixed with the current path.
     */
    public final void makeCollections(String path) {
        // Calls makeCollection for each slash-ended prefix. "a/b/c" gives "a/", "a/b/" and
        // "a/b/c", each prefixed with the current path. For "/1/2/", pos starts past the leading
        // slash, so the prefixes are "/1/" and "/1/2/".
        String tmpPath = path;
        try {
            String savePath = resource.getPath();

            int pos = 0;
            boolean relative = true;
            if (path.startsWith("/")) {
                pos = 1;
                relative = false;
            }
            for (;;) {
                pos = path.indexOf('/', pos);
                if (pos == -1) {
                    pos = path.length();
                } else {
                    pos++;
                }
                tmpPath = path.substring(0, pos);
                if (relative) {
                    tmpPath = savePath + tmpPath;
                }
                makeCollection(tmpPath);

                if (pos >= path.length()) {
                    break;
                }
            }
        } catch (HttpException e) {
            String statusMsg = e.getReason();
            if (statusMsg == null) {
                statusMsg = describeStatus(e.getReasonCode());
            }
            statusMsg = handler.messages.getMessage("WebDAV.error.mkcol", path, statusMsg);
            handler.clientSettings.logError(statusMsg);

        } catch (IOException e) {
            String statusMsg = e.getMessage();
            statusMsg = handler.messages.getMessage("WebDAV.error.mkcol", path, statusMsg);
            handler.clientSettings.logError(statusMsg);

        }
    }

    /*
     * Creates a single collection.
     */
    public final void makeCollection(String path) throws HttpException, IOException {
        // In WebDAV, MKCOL on an existing resource answers 405, so that status is ignored. Other
        // failures are logged, not thrown.
        String tmpPath;
        tmpPath = resolvePath(path);

        if (!tmpPath.endsWith("/")) {
            tmpPath = tmpPath + "/";
        }

        boolean ok = resource.mkcolMethod(tmpPath);

        if (!ok) {
            int status = resource.getStatusCode();
            if (status == HttpStatus.SC_METHOD_NOT_ALLOWED) {
                return;
            }
            String statusMsg = resource.getStatusMessage();
            if (statusMsg == null) {
                statusMsg = describeStatus(resource.getStatusCode());
            }
            statusMsg = handler.messages.getMessage("WebDAV.error.mkcol", tmpPath, statusMsg);
            handler.clientSettings.logError(statusMsg);
        }
    }

    /*
     * Upload all files of a directory to the remote location.
     * Call recursively if we encounter subdirectories.
     */
    public final void upload(File filename, String dest) throws HttpException, IOException {
        // Uploads the local tree if it exists, then restores the path that uploadDirectory changed
        // while moving through collections.
        String savedPath = resource.getPath();
        String tmpPath = resolvePath(dest);
        if (!tmpPath.endsWith("/")) {
            tmpPath = tmpPath + "/";
        }
        if (filename.exists()) {
            uploadDirectory(filename, tmpPath);
        }
        resource.setPath(savedPath);
    }

    /*
     * Upload all files of a directory to the remote location.
     * Call recursively if we encounter subdirectories.
     */
    public final void uploadDirectory(File filename, String dest) throws HttpException, IOException {

        // Points the resource at dest so that the following listing covers that collection. If
        // this fails, the error is logged and the directory is skipped.
        try {
            resource.getHttpURL().setPath(dest);
        } catch (HttpException e) {
            String statusMsg = e.getReason();
            if (statusMsg == null) {
                statusMsg = describeStatus(e.getReasonCode());
            }
            statusMsg = handler.messages.getMessage("WebDAV.error.set_path", dest, statusMsg);
            handler.clientSettings.logError(statusMsg);
            return;
        } catch (IOException e) {
            String statusMsg = e.getMessage();
            statusMsg = handler.messages.getMessage("WebDAV.error.set_path", dest, statusMsg);
            handler.clientSettings.logError(statusMsg);
            return;
        }
        // Get a list of all existing resources in the destination webdav collection
        WebdavResource children[] = resource.listWebdavResources();
        // Remote children keyed by display name. Iterating backwards means that for duplicate
        // names the earliest listed entry is kept.
        HashMap map = new HashMap();
        for (int i = children.length - 1; i >= 0; --i) {
            map.put(children[i].getDisplayName(), children[i]);
        }
        // setCount(1) runs once per local file examined, whether or not it is uploaded.
        PropertySink progress = handler.webDavClient;

        int i;
        String tmpPath;

        ArrayList subDirectories = new ArrayList();
        File list[] = filename.listFiles();
        // listFiles returns null for a non-directory or an I/O error, so a plain file passed here
        // uploads nothing.
        if (list == null) {
            return;
        }
        for (i = 0; i < list.length; ++i) {
            if (list[i].isDirectory()) {
                subDirectories.add(list[i]);
            } else {
                File file = list[i];
                boolean upload = false;

                // If forceUpload, just upload the file
                //
                if (forceUpload) {
                    upload = true;
                } else {
                    // Check if the file doesn't exist in destination webdav repository
                    //

                    WebdavResource associatedResource = (WebdavResource) map.get(file.getName());

                    if (associatedResource == null) {
                        upload = true;
                    } // Check if the file was modified later than the remote file
                    else if (file.lastModified() > associatedResource.getGetLastModified()) {
                        System.out.println(file + ": Modified date is older ");
                        upload = true;

                    } // Check if the contents lengths differ
                    else if (file.length() != associatedResource.getGetContentLength()) {
                        upload = true;
                    }
                }

                // Already uploaded or same length or older: skip
                //
                if (upload) {
                    // Calculate the destination file path
                    tmpPath = dest + file.getName();

                    // Upload
                    //
                    boolean ok = resource.putMethod(tmpPath, file);
                    // A failed PUT is logged and the loop continues with the next file.
                    if (!ok) {
                        String statusMsg = resource.getStatusMessage();
                        if (statusMsg == null) {
                            statusMsg = describeStatus(resource.getStatusCode());
                        }
                        statusMsg = handler.messages.getMessage("WebDAV.error.put", file, statusMsg);
                        handler.clientSettings.logError(statusMsg);
                    }
                }
                // Increment counter
                progress.setCount(1);
                // Checked after each file, and returning here also skips this directory's
                // subdirectories.
                if (progress.isReady()) {
                    return;
                }
            }
        }

        for (i = 0; i < subDirectories.size(); ++i) {
            File subDir = (File) subDirectories.get(i);

            // dest already ends with a slash, so "/base/" and "img" give "/base/img/".
            tmpPath = dest + subDir.getName() + "/";

            WebdavResource associatedResource = (WebdavResource) map.get(subDir.getName());

            // MKCOL is sent only for names missing remotely. A failed MKCOL is logged, and the
            // directory is still descended into.
            if (associatedResource == null) {
                // if the target collection does not exists, then attempt to create it

                boolean ok = resource.mkcolMethod(tmpPath);
                if (!ok) {
                    String statusMsg = resource.getStatusMessage();
                    if (statusMsg == null) {
                        statusMsg = describeStatus(resource.getStatusCode());
                    }
                    statusMsg = handler.messages.getMessage("WebDAV.error.mkcol", tmpPath, statusMsg);
                    handler.clientSettings.logError(statusMsg);
                }
            }
            // Upload subdirectoy files
            uploadDirectory(subDir, tmpPath);
            // A ready signal from a deeper level also stops this loop, which unwinds the whole
            // recursion.
            if (progress.isReady()) {
                return;
            }
        }

    }

    /*
     * Upload a single file.
     */
    public final boolean uploadFile(File filename, String remotePath) {
        // Returns true only when the PUT succeeds. A missing local file gives false with no log
        // entry but still advances progress. Exceptions, including not being connected, go to
        // reportError and give false.
        boolean retVal = false;
        try {
            if (filename.exists()) {
                String tmpPath = resolvePath(remotePath);
                retVal = resource.putMethod(tmpPath, filename);
                if (!retVal) {
                    String statusMsg = resource.getStatusMessage();
                    if (statusMsg == null) {
                        statusMsg = describeStatus(resource.getStatusCode());
                    }
                    statusMsg = handler.messages.getMessage("WebDAV.error.put", filename, statusMsg);
                    handler.clientSettings.logError(statusMsg);
                }
            }
            handler.webDavClient.setCount(1);
        } catch (Exception e) {
            reportError(e);
        }
        return retVal;
    }
}

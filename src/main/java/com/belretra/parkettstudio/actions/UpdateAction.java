package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.ApplicationConfigBuilder;

import esign.ErrorDialogs;
import esign.HttpClientManager;
import esign.LicenseProductSelector;
import esign.ProgressEstimator;
import esign.ProgressMonitorDialog;
import esign.PropertySink;
import esign.SelectionListener2;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.StatusLine;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.CredentialsNotAvailableException;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.httpclient.auth.NTLMScheme;
import org.apache.commons.httpclient.auth.RFC2617Scheme;
import org.jdesktop.swingx.JXLoginPanel;
import org.jdesktop.swingx.JXLoginPanel.Status;
import org.jdesktop.swingx.auth.LoginService;
import org.netbeans.core.NbTopManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Checks for, downloads and installs application updates.
 */

public class UpdateAction extends BaseAction
{
    private static Logger logger = Logger.getLogger("com.belretra.parkettstudio.actions.UpdateAction");

    /** The application config setting that defines the location of the version manifest file. */
    private static String updateUrlKey = "Update.url";

    /**
     * The number of days to wait between checking for updates when checking
     * is performed automatically. This setting is an integer.
     */
    public static String checkEveryKey = "Update.checkEvery";

    /**
     * The config setting that defines when the last update check happened.
     * This setting stores the time in milliseconds in string form.
     */
    private static String lastCheckKey = "Update.lastCheck";

    /** A message format for displaying text for remaining download time in seconds. */
    private MessageFormat remainingSecondsFormat =
            new MessageFormat(getLocalizedString("Update.remaining.seconds"));

    /** A message format for displaying text for remaining download time in minutes. */
    private MessageFormat remainingMinutesFormat =
            new MessageFormat(getLocalizedString("Update.remaining.minutes"));

    /** The login provider used for downloads that require authentication. */
    public LoginProvider loginProvider;

    /*
     * Result codes of a download step.
     */
    public static int resultOk = 1;
    public static int resultPending = 0;
    public static int resultFailed = -1;

    /**
     * Constructs a new update action.
     */
    public UpdateAction()
    {
        super("UpdateAction");
    }

    /**
     * Returns the localized string for the specified <code>key</code>
     * from the application config.
     */
    public static final String getLocalizedString(String key)
    {
        return (ApplicationConfig.getLocalizedString(key));
    }

    /**
     * Returns a login provider using the specified <code>parent</code> as 
     * a parent for login dialogs.
     */
    public final LoginProvider getLoginProvider(Window parent)
    {
        if (loginProvider == null)
        {
            loginProvider = new LoginProvider();
        }
        loginProvider.owner = parent;
        return (loginProvider);
    }

    /**
     * This method is invoked when this action is selected. 
     */
    @Override
    public final void performAction()
    {
        checkForUpdates(false);
    }

    /**
     * Checks for Parkettstudio updates from the location that is defined by 
     * the {@link #updateUrlKey} application config setting.
     */
    public final void checkForUpdates(boolean force)
    {
        ParkettstudioClient app = (ParkettstudioClient)B3DClient.instance;
        String url = ApplicationConfig.getProperty(updateUrlKey);

        // create the downloads directory
        File downloads = new File("downloads");
        if (downloads.exists() == false)
        {
            downloads.mkdir();
        }

        // record the last time this check was attempted
        recordCheckTime();

        // download version manifest
        File manifestFile = new File(downloads, "updates.xml");
        int result = downloadFile(url, manifestFile, false,
                getLocalizedString("Update.checking"));
        if (result != resultOk)
        {
            return;
        }

        // load the version manifest file
        String versionString = ApplicationConfig.getProperty("VERSION");
        VersionKey version = null;
        try
        {
            version = new VersionKey(versionString);
        }
        catch (Exception ex)
        {
            //ignore - version is reset to 0 below
        }
        if (version == null)
        {
            logger.severe("Cannot parse application version:" + versionString);
            version = new VersionKey("0");
        }
        ArrayList updates = loadUpdateList(manifestFile, version, app.locale);
        if (updates == null || updates.size() == 0)
        {
            if (!force)
            {
                // manual check: display a "no updates found" message
                JOptionPane.showMessageDialog(app.getMainWindow(),
                        getLocalizedString("Update.not_found"),
                        getLocalizedString("MESSAGE"),
                        JOptionPane.INFORMATION_MESSAGE);
            }
            return;
        }

        // inform user that updates have been found & allow to cancel
        int answer = JOptionPane.showConfirmDialog(app.getMainWindow(),
                getLocalizedString("Update.found"),
                getLocalizedString("MESSAGE"),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (answer != JOptionPane.YES_OPTION)
        {
            return;
        }

        // compute URL base
        int pos = url.lastIndexOf('/');
        String urlBase = (pos != -1) ? url.substring(0, pos + 1) : url;

        // download each update
        for (int v = 0; v < updates.size(); v++)
        {
            UpdateEntry update = (UpdateEntry)updates.get(v);
            File updateFile = new File(downloads, update.fileName);
            if (!isWithinDirectory(downloads, updateFile))
            {
                logger.severe("Update file '" + update.fileName +
                        "' is outside of '" + downloads + "'");
                return;
            }
            if (updateFile.exists())
            {
                continue;
            }
            File updateDir = updateFile.getParentFile();
            if (!updateDir.equals(downloads) && !updateDir.exists())
            {
                updateDir.mkdirs();
            }
            String updateUrl = urlBase + update.fileName;
            File download = new File(downloads, update.fileName + "_incomplete");
            result = downloadFile(updateUrl, download, true, 
                    getLocalizedString("Update.download"));
            if (result != resultOk)
            {
                return;
            }
            if (!download.renameTo(updateFile))
            {
                logger.severe("Can't rename from '" + download + "' to '" +
                        updateFile + "'");
                return;
            }
        }

        // install the selected updates
        installUpdates(updates, downloads);
    }

    /**
     * Returns true if the specified <code>file</code> lies within the
     * specified <code>directory</code>.
     */
    private static boolean isWithinDirectory(File directory, File file)
    {
        try
        {
            String base = directory.getCanonicalPath() + File.separator;
            return (file.getCanonicalPath().startsWith(base));
        }
        catch (IOException ex)
        {
            return (false);
        }
    }

    /**
     * Records the time of the last update check in the application config.
     */
    public final void recordCheckTime()
    {
        Date now = new Date();
        long nowMillis = now.getTime();
        String nowString = Long.toString(nowMillis);
        ApplicationConfig.setProperty(lastCheckKey, nowString);
    }

    /**
     * Checks for updates if the number of days given by the
     * {@link #checkEveryKey} setting has passed since the last check.
     */
    public final void checkIfDue()
    {
        String lastTimeString = ApplicationConfig.getProperty(lastCheckKey);
        if (lastTimeString == null || lastTimeString.length() == 0)
        {
            recordCheckTime();
        }
        String checkEveryString = ApplicationConfig.getProperty(checkEveryKey);
        long lastTime = -1L;
        int checkEvery = -1;
        try
        {
            lastTime = Long.parseLong(lastTimeString);
            checkEvery = Integer.parseInt(checkEveryString);
        }
        catch (NumberFormatException ex)
        {
            // ignore
        }
        if (lastTime > 0L && checkEvery > 0)
        {
            // start of the day of the last check and of today
            Calendar lastDay = startOfDay(new Date(lastTime));
            Calendar nowDay = startOfDay(new Date());
            int comp = nowDay.compareTo(lastDay);

            // now time is beyond next check date
            // check for updates now
            lastDay.add(Calendar.DATE, checkEvery);
            comp = nowDay.compareTo(lastDay);
            if (comp >= 0)
            {
                checkForUpdates(true);
            }
        }
    }

    /**
     * Returns a calendar object representing the start of day for the specified
     * <code>date</code>, which is the same day, zero hours, zero minutes, zero
     * seconds, and zero milliseconds.
     */
    public static final Calendar startOfDay(Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.setTimeInMillis(cal.getTimeInMillis());
        return (cal);
    }

    /**
     * Downloads the specified <code>url</code> into the specified
     * <code>target</code> file while a progress monitor is displayed.
     * The specified <code>label</code> is passed on to the download.
     * If the host requires authentication, the login provider asks the
     * user for credentials.
     * <p>
     * Returns {@link #resultOk} if the download succeeded, {@link #resultFailed}
     * if it did not succeed and the progress estimator reports ready, and
     * {@link #resultPending} if an error was reported to the user.
     */
    public final int downloadFile(final String url, final File target,
            final boolean overwriteTarget, final String label)
    {
        final ParkettstudioClient app = (ParkettstudioClient)B3DClient.instance;
        final int[] result = new int[] { resultPending };

        // setup a progress monitor
        ProgressMonitorDialog monitor = new ProgressMonitorDialog(
                app.getMainWindow());
        monitor.setCancelEnabled(true);
        final ProgressEstimator estimator = new ProgressEstimator(
                monitor, remainingSecondsFormat, remainingMinutesFormat);
        monitor.run(
            new SelectionListener2()
            {
                public final void onSelection(PropertySink dest)
                {
                    try
                    {
                        StatusLine[] status = new StatusLine[1];
                        boolean downloaded = HttpClientManager.getInstance().download(
                                url, target, overwriteTarget, label, estimator, 
                                getLoginProvider(monitor), status);
                        if (!downloaded && estimator.isReady() == false)
                        {
                            ErrorDialogs.showHttpStatusError(url, status[0]);
                        }
                        else
                        {
                            if (!downloaded && estimator.isReady())
                            {
                                result[0] = resultFailed;
                            }
                            else
                            {
                                result[0] = resultOk;
                            }
                        }
                    }
                    catch (HttpException ex)
                    {
                        // log HTTP error and show user error dialog
                        getLogger().log(Level.SEVERE, 
                                "Error while downloading '" + url +
                                "' to '" + target + "'", ex);
                        ErrorDialogs.showHttpError(url, ex);
                    }
                    catch (IOException ex)
                    {
                        // log IO error and show user error dialog
                        getLogger().log(Level.SEVERE, 
                                "Error while downloading '" + url +
                                "' to '" + target + "'", ex);
                        ErrorDialogs.showHttpError(url, ex);
                    }
                }
            } // selection listener 2
        ); // monitor.run      

        // return the result
        return (result[0]);
    }

    /**
     * Loads the list of Parkettstudio updates that are of interest 
     * from the specified <code>manifestFile</code> for an installation 
     * with the specified <code>version</code>.
     * <p>
     * A null return value indicates that the list of updates was not able to
     * be loaded or parsed for some reason.
     */
    public final ArrayList loadUpdateList(File manifestFile, VersionKey version, 
            Locale locale)
    {
        // read the file
        Document doc = null;
        try
        {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities of the downloaded manifest
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            builderFactory.setXIncludeAware(false);
            DocumentBuilder docBuilder = builderFactory.newDocumentBuilder();
            doc = docBuilder.parse(manifestFile);
        }
        catch (Exception ex)
        {
            logger.log(Level.SEVERE, "Error while parsing '" + 
                    manifestFile + "'", ex);
        }
        if (doc == null)
        {
            return (null);
        }

        // parse the document
        ArrayList updateList = parseUpdateList(doc, locale);
        updateList = selectUpdateChain(updateList, version);
        return (updateList);
    }

    /**
     * Parses the specified XML <code>document</code> for the list of updates
     * for the specified <code>locale</code>.
     */
    public final ArrayList parseUpdateList(Document document, Locale locale)
    {
        String localeString = locale.toString();
        Element root = document.getDocumentElement();
        NodeList updates = root.getElementsByTagName("update");

        ArrayList updateList = new ArrayList(updates.getLength());
        for (int n = 0; n < updates.getLength(); n++)
        {
            // new update entry
            Element update = (Element)updates.item(n);
            UpdateEntry entry = new UpdateEntry();

            // "to" version
            NumberFormatException nfe = null;
            String to = update.getAttribute("to");
            if (to.length() == 0)
            {
                logger.severe("missing 'to' attribute");
            }
            else
            {
                nfe = null;
                try
                {
                    entry.toVersion = new VersionKey(to);
                }
                catch (NumberFormatException ex)
                {
                    nfe = ex;
                }
                if (nfe != null)
                {
                    logger.log(Level.SEVERE, 
                            "error while parsing 'to' attribute", nfe);
                }
            }

            // "from" version
            String from = update.getAttribute("from");
            if (from.length() == 0)
            {
                logger.severe("missing 'from' attribute");
            }
            else
            {
                nfe = null;
                try
                {
                    entry.fromVersion = new VersionKey(from);
                }
                catch (NumberFormatException ex)
                {
                    nfe = ex;
                }
                if (nfe != null)
                {
                    logger.log(Level.SEVERE, 
                            "error while parsing 'from' attribute", nfe);
                }
            }

            // default and required files
            if (entry.toVersion == null || entry.fromVersion == null)
            {
                continue;
            }
            String defaultFile = null;
            NodeList files = update.getElementsByTagName("file");
            for (int i = 0; i < files.getLength(); i++)
            {
                Element file = (Element)files.item(i);
                String fileLocale = file.getAttribute("locale");
                String fileName = file.getAttribute("name");

                // remember a file without locale as default
                if (fileLocale.length() == 0)
                {
                    defaultFile = fileName;
                }

                // found file for requested locale
                else if (fileLocale.equals(localeString))
                {
                    entry.fileName = fileName;
                    break;
                }
            }

            // default file if no match
            if (entry.fileName == null)
            {
                entry.fileName = defaultFile;
            }
            if (entry.fileName != null)
            {
                updateList.add(entry);
            }
        } // loop through updates

        // return updates
        return (updateList);
    }

    /**
     * Selects from <code>updateList</code> the chain of updates that leads
     * step by step from the specified <code>version</code> to the newest
     * reachable version.
     */
    public final ArrayList selectUpdateChain(ArrayList updateList, 
            VersionKey version)
    {
        ArrayList selected = new ArrayList();
        UpdateEntry lastEntry;
        do
        {
            // find entry with highest "to" version and matching "from" version.
            lastEntry = null;
            for (int i = 0; i < updateList.size(); i++)
            {
                UpdateEntry entry = (UpdateEntry)updateList.get(i);
                if (entry.toVersion.compareTo(version) > 0 &&
                        entry.fromVersion.compareTo(version) <= 0)
                {
                    if (lastEntry != null)
                    {
                        if (entry.toVersion.compareTo(lastEntry.toVersion) > 0)
                        {
                            lastEntry = entry;
                        }
                        else if (entry.fromVersion.compareTo(lastEntry.fromVersion) > 0)
                        {
                            lastEntry = entry;
                        }
                    }
                    else
                    {
                        lastEntry = entry;
                    }
                }
            } // loop over updates

            // pick it and advance
            if (lastEntry != null)
            {
                selected.add(lastEntry);
                version = lastEntry.toVersion;
            }
        } while (lastEntry != null);
        return (selected);
    }

    /**
     * Installs the updates given by a list of update <code>files</code> that
     * are located within the specified <code>directory</code>.
     */
    public final void installUpdates(ArrayList updates, File directory)
    {
        ArrayList params = new ArrayList();

        // the file of the last update is the program to run
        UpdateEntry installFile = (UpdateEntry)updates.get(updates.size() - 1);
        params.add((new File(directory, installFile.fileName)).getPath());

        // pass updates
        for (int i = 0; i < updates.size() - 1; i++)
        {
            UpdateEntry entry = (UpdateEntry)updates.get(i);
            String param = "/I" + i + "=\"" + entry.fileName + "\"";
            params.add(param);
        }

        // pick product to install (if installed)
        LicenseProductSelector selector = new LicenseProductSelector();
        int index = selector.indexOfInstalled(ApplicationConfig.instance);
        if (index != -1)
        {
            params.add("/E=" + index);
        }

        // create process builder and run
        params.add("/F=true");
        ProcessBuilder builder = new ProcessBuilder(params);
        builder.directory(directory);
        try
        {
            // write the config documents
            ApplicationConfigBuilder configWriter = new ApplicationConfigBuilder();
            configWriter.setLeadingDocuments(ApplicationConfig.instance,
                    "config/ParkettstudioClient_user.xdat",
                    "config/ParkettstudioClient.xdat");

            // start process
            builder.start();

            // halt application
            NbTopManager.get().exit();
        }
        catch (IOException ex)
        {
            logger.log(Level.SEVERE, "Cannot install updates", ex);
        }
    }

    /**
     * Returns the logger used by this <code>UpdateAction</code> for
     * logging information, warnings, and errors.
     */
    public final static Logger getLogger()
    {
        return (logger);
    }


    /**
     * An update entry of the version manifest.
     */
    public static class UpdateEntry
    {
        /** The version of the application this update applies to. */
        public VersionKey fromVersion;

        /** The resulting version after applying this update. */
        public VersionKey toVersion;

        /** The file name of the update. */
        public String fileName;
    }

    /**
     * A software version key that consists of integral elements.
     */
    public static class VersionKey implements Comparable
    {
        /** The parts of this version. */
        public int[] parts;

        /**
         * Constructs a new <code>VersionKey</code> for the specified 
         * <code>version</code> string, which consists of integers separated 
         * by a dot.
         */
        public VersionKey(String version)
                throws NumberFormatException
        {
            parts = parseVersion(version);
        }

        /**
         * Parses a version string of form a.b.c...for an integer array.
         */
        public final int[] parseVersion(String version)
                throws NumberFormatException
        {
            // find the parts
            ArrayList partList = new ArrayList();
            int startPart = 0;
            while (true)
            {
                int pos = version.indexOf(".", startPart);
                if (pos != -1)
                {
                    partList.add(new Integer(version.substring(startPart, pos)));
                    startPart = pos + 1;
                }
                if (pos == -1) break;
            }
            if (startPart < version.length())
            {
                partList.add(new Integer(version.substring(startPart)));
            }

            // drop trailing zero parts
            int len = partList.size();
            for (int n = partList.size() - 1; n > 0; n--)
            {
                Integer part = (Integer)partList.get(n);
                if (part.intValue() == 0)
                {
                    len--;
                }
                else
                {
                    break;
                }
            }

            // create version array
            int[] versionArray = new int[len];
            for (int p = 0; p < versionArray.length; p++)
            {
                versionArray[p] = ((Integer)partList.get(p)).intValue();
            }
            return (versionArray);
        }

        /**
         * Returns a string representation of this <code>VersionKey</code>.
         */
        @Override
        public final String toString()
        {
            StringBuffer str = new StringBuffer(parts.length * 2);
            str.append(parts[0]);
            for (int v = 1; v < parts.length; v++)
            {
                str.append('.');
                str.append(parts[v]);
            }
            return (str.toString());
        }

        /**
         * Returns &lt; 0 if this key precedes the object, 0 if it is equal,
         * or &gt; 0 if follows the object.
         */
        public final int compareTo(Object object)
        {
            VersionKey versionKey = (VersionKey)object;
            int comp = 0;
            int v1Parts = parts.length;
            int v2Parts = versionKey.parts.length;
            int ext = Math.min(v1Parts, v2Parts);
            for (int n = 0; n < ext; n++)
            {
                if (comp != 0)
                {
                    break;
                }
                comp = parts[n] - versionKey.parts[n];
            }
            if (comp == 0)
            {
                comp = v1Parts - v2Parts;
            }
            return (comp); 
        }
    }

    /**
     * A default login provider for authenticating against a host.
     */
    public static final class LoginProvider extends LoginService
            implements CredentialsProvider
    {
        /** The window that this login provider uses as the owner of login dialogs. */
        public Window owner;

        /** The last username entered. */
        public String userName;

        /** The last password entered. */
        public char[] password;

        /**
         * {@inheritDoc}
         * <p>
         * Stores the specified <code>name</code> and <code>password</code> in
         * the <code>userName</code> and <code>password</code> public fields of
         * this object.
         */
        public final boolean authenticate(String name, char[] password, String server)
                throws Exception
        {
            this.userName = name;
            this.password = password;
            return (true);
        }

        /**
         * Creates and returns a login panel using Parkettstudio localized
         * strings.
         */
        public final JXLoginPanel createLoginPanel()
        {
            // resource strings
            UIManager.put("org.jdesktop.swingx.JXLoginPanel.loginString", 
                    UpdateAction.getLocalizedString("OK"));
            UIManager.put("org.jdesktop.swingx.JXLoginPanel.cancelString", 
                    UpdateAction.getLocalizedString("CANCEL"));
            UIManager.put("org.jdesktop.swingx.JXLoginPanel.nameString", 
                    UpdateAction.getLocalizedString("Update.login.username"));
            UIManager.put("org.jdesktop.swingx.JXLoginPanel.passwordString", 
                    UpdateAction.getLocalizedString("Update.login.password"));
            UIManager.put("org.jdesktop.swingx.JXLoginPanel.rememberPasswordString", 
                    UpdateAction.getLocalizedString("Update.login.storePassword"));

            // create panel
            JXLoginPanel panel = new JXLoginPanel(this);
            panel.setBannerText("");
            return (panel);
        }

        /**
         * Displays a login dialog with the specified <code>title</code> and
         * <code>msg</code>. This method handles EDT support for this login
         * request.
         */
        public final Status showLoginDialog(final String title, final String msg)
        {
            if (!EventQueue.isDispatchThread())
            {
                final Status[] status = new Status[1];
                try
                {
                    EventQueue.invokeAndWait(
                        new Runnable()
                        {
                            final public void run()
                            {
                                status[0] = showLoginDialog(title, msg);
                            }
                        }
                    );
                }
                catch (Exception ex)
                {
                    UpdateAction.getLogger().log(Level.SEVERE, "", ex);
                }
                return (status[0]);
            }

            // create login panel & display
            JXLoginPanel loginPanel = createLoginPanel();
            JXLoginPanel.JXLoginDialog dialog = null;
            if (owner instanceof Dialog)
            {
                dialog = new JXLoginPanel.JXLoginDialog((Dialog)owner, loginPanel);
            }
            else if (owner instanceof Frame)
            {
                dialog = new JXLoginPanel.JXLoginDialog((Frame)owner, loginPanel);
            }
            if (title != null)
            {
                dialog.setTitle(title);
            }
            if (msg != null)
            {
                loginPanel.setMessage(msg);
            }
            dialog.setVisible(true);
            return (dialog.getStatus());
        }

        /**
         * {@inheritDoc}
         * <p>
         * Only RFC 2617 authentication schemes are supported; <i>NTLM</i> is not.
         */
        public final Credentials getCredentials(AuthScheme scheme,
                String host, int port, boolean proxy)
                throws CredentialsNotAvailableException
        {
            // quick escape
            if (scheme == null)
            {
                return (null);
            }

            // basic sanity check
            try
            {
                if (scheme instanceof NTLMScheme)
                {
                    // NTLM scheme
                    UpdateAction.getLogger().severe("NTLMScheme not currently supported!");
                    throw new CredentialsNotAvailableException(
                            "Unsupported authentication scheme: " +
                            scheme.getSchemeName());
                }
                else if (scheme instanceof RFC2617Scheme)
                {
                    // this is ok, continue the login process
                }
                else
                {
                    // we have an error here, it is unsupported!
                    String errMsg = "Unsupported authentication scheme: " +
                            scheme.getSchemeName();
                    UpdateAction.getLogger().severe(errMsg);
                    throw new CredentialsNotAvailableException(errMsg);
                }

                // ask the user for credentials
                Status status = showLoginDialog(
                    MessageFormat.format(UpdateAction.getLocalizedString(
                            "Update.login.title"), host), scheme.getRealm());
                if (status != JXLoginPanel.Status.SUCCEEDED)
                {
                    return (null);
                }
                Credentials credentials = new UsernamePasswordCredentials(
                        userName, new String(password));
                return (credentials);
            }
            catch (IOException ex)
            {
                throw new CredentialsNotAvailableException(
                        ex.getMessage(), ex);
            }
        }
    }
}

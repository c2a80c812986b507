/*
 * Builds a browser view with a toolbar of back, forward, stop, refresh and home actions above an
 * embedded ActionAwareWebBrowser. The constructor connects the browser to an inner StatusListener,
 * which turns download events into status-line text and updates the back and forward buttons after
 * each download. The Swing component is built lazily on the first getComponent call, and building
 * it loads the home page at once, resolved to a file through the client. Status text reaches the
 * client only while the component exists and is visible.
 */
package esign;

import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.jdesktop.jdic.browser.WebBrowser;
import org.jdesktop.jdic.browser.WebBrowserEvent;
import org.jdesktop.jdic.browser.WebBrowserListener;

public final class BrowserPanel {
   /**
    * Also used by ActionAwareWebBrowser, through getLogger, to report action classes it cannot
    * find.
    */
   private static Logger LOGGER = Logger.getLogger("com.belretra.parkettstudio.ui.Browser");
   public ParkettstudioClient client;
   public StatusListener browserListener;
   public WebBrowser browser;
   public JComponent component;
   public BrowserAction backAction = new BrowserAction(this, "Browser.BackwardAction") {
      public final void actionPerformed(ActionEvent e) {
         BrowserPanel.this.browser.back();
      }
   };
   public BrowserAction forwardAction = new BrowserAction(this, "Browser.ForwardAction") {
      public final void actionPerformed(ActionEvent e) {
         BrowserPanel.this.browser.forward();
      }
   };
   public BrowserAction stopAction = new BrowserAction(this, "Browser.StopAction") {
      public final void actionPerformed(ActionEvent e) {
         BrowserPanel.this.browser.stop();
      }
   };
   public BrowserAction refreshAction = new BrowserAction(this, "Browser.RefreshAction") {
      public final void actionPerformed(ActionEvent e) {
         BrowserPanel.this.browser.refresh();
      }
   };
   /**
    * Resolves homePage to a file through the client and loads it as a file URL. When no file comes
    * back or the URL is malformed, nothing is loaded. The listener is reset before loading so the
    * title of the new page is captured again.
    */
   public BrowserAction homeAction = new BrowserAction(this, "Browser.HomeAction") {
      public final void actionPerformed(ActionEvent e) {
         URL url = null;

         try {
            File file = BrowserPanel.this.client.resolveFile(BrowserPanel.this.homePage);
            if (file != null) {
               url = file.toURL();
            }
         } catch (MalformedURLException ex) {
            BrowserPanel.getLogger().log(Level.SEVERE, "Invalid URL", ex);
         }

         if (url != null) {
            BrowserPanel.this.browserListener.reset();
            BrowserPanel.this.browser.setURL(url);
         }
      }
   };
   /**
    * Frames cycled by downloadProgress. Progress increments before drawing, so frame 0 appears
    * only after the index wraps around.
    */
   public static char[] SPINNER_FRAMES = new char[]{'-', '\\', '|', '/'};
   public String homePage = "doc/welcome.html";

   public BrowserPanel(ParkettstudioClient client) {
      this.client = client;
      this.browserListener = new StatusListener();
      this.browser = new ActionAwareWebBrowser(this);
      this.browser.addWebBrowserListener(this.browserListener);
   }

   /**
    * Builds the panel once and caches it. Later calls return the same component, so the home-page
    * load in createPanel happens only on the first call.
    */
   public final JComponent getComponent() {
      if (this.component == null) {
         this.component = this.createPanel();
      }

      return this.component;
   }

   public final JComponent createPanel() {
      JPanel jp = new JPanel();
      jp.setLayout(new BorderLayout());
      Color bg = this.client.getBackgroundColor(JPanel.class);
      Color bgButton = this.client.getBackgroundColor(JButton.class);
      if (bg != null) {
         jp.setBackground(bg);
      }

      JToolBar toolBar;
      (toolBar = new JToolBar()).setFloatable(false);
      if (bg != null) {
         toolBar.setBackground(bg);
      }

      // Only the back button keeps its text. Back and forward start disabled until
      // downloadCompleted enables them from the browser's history.
      toolBar.add(this.backAction.getToolbarPresenter(true, bgButton));
      this.backAction.setEnabled(false);
      toolBar.add(this.forwardAction.getToolbarPresenter(false, bgButton));
      this.forwardAction.setEnabled(false);
      toolBar.add(this.stopAction.getToolbarPresenter(false, bgButton));
      toolBar.add(this.refreshAction.getToolbarPresenter(false, bgButton));
      toolBar.add(this.homeAction.getToolbarPresenter(false, bgButton));
      jp.add(toolBar, "North");
      JPanel browserPanel = new JPanel(new BorderLayout());
      jp.add(browserPanel, "Center");
      browserPanel.add(this.browser, "Center");
      // The home action does not read its event, so null is passed here; this loads the start page
      // as soon as the panel is built.
      this.homeAction.actionPerformed(null);
      return jp;
   }

   public final String localize(String text) {
      return ApplicationConfig.getLocalizedString(text);
   }

   /**
    * Messages are dropped while the panel has not been built or is hidden, so status reaches the
    * client only while this view is showing.
    */
   public final void setStatus(String status) {
      if (this.component != null && this.component.isVisible()) {
         this.client.showStatus(status);
      }

   }

   public static final Logger getLogger() {
      return LOGGER;
   }

   /** Shows download progress as a spinning character in the status line. */
   public final class StatusListener implements WebBrowserListener {
      /**
       * A value of -1 means no download is running, so progress events are ignored;
       * downloadStarted sets it to 0.
       */
      public int index = -1;
      public String startText = BrowserPanel.this.localize("Browser.downloadStarted");
      /**
       * Title capture is switched on by reset, which the home action calls, and switched off once
       * a completed document has produced a non-empty title.
       */
      public boolean titleEnabled = false;
      public String title;

      public final void reset() {
         this.titleEnabled = true;
         this.title = null;
      }

      public final void initializationCompleted(WebBrowserEvent e) {
      }

      public final void downloadStarted(WebBrowserEvent e) {
         this.index = 0;
         BrowserPanel.this.setStatus(this.startText);
      }

      public final void downloadCompleted(WebBrowserEvent e) {
         // History state is read after each download completes, which keeps the back and forward
         // buttons in step with navigation.
         BrowserPanel.this.backAction.setEnabled(BrowserPanel.this.browser.isBackEnabled());
         BrowserPanel.this.forwardAction.setEnabled(BrowserPanel.this.browser.isForwardEnabled());
         this.index = -1;
      }

      /**
       * Example: after downloadStarted the index is 0, and successive progress events show frames
       * 1, 2 and 3 before wrapping to 0, so the status reads startText followed by "\", "|", "/",
       * then "-".
       */
      public final void downloadProgress(WebBrowserEvent e) {
         if (this.index != -1) {
            ++this.index;
            if (this.index >= BrowserPanel.SPINNER_FRAMES.length) {
               this.index = 0;
            }

            BrowserPanel.this.setStatus(this.startText + " " + BrowserPanel.SPINNER_FRAMES[this.index]);
         }
      }

      public final void downloadError(WebBrowserEvent e) {
         // Resetting to -1 stops later progress events from spinning after a failure.
         this.index = -1;
         BrowserPanel.this.setStatus(BrowserPanel.this.localize("Browser.downloadError"));
      }

      public final void documentCompleted(WebBrowserEvent e) {
         BrowserPanel.this.setStatus(BrowserPanel.this.localize("Browser.downloadCompleted"));
         // Once a non-empty title has been seen, capture stops, and the stored title is kept until
         // the next reset.
         if (this.titleEnabled && this.title != null && this.title.length() > 0) {
            this.titleEnabled = false;
         }

      }

      public final void titleChange(WebBrowserEvent e) {
         if (this.titleEnabled) {
            this.title = e.getData();
         }

      }

      public final void statusTextChange(WebBrowserEvent e) {
      }
   }
}

/*
 * Intercepts navigation in an embedded web browser so that links to the host "action" start
 * application actions instead of loading pages. willOpenURL sends the "/selectWorkspace" path to
 * executeWorkspaceAction and every other action path to executeAction, which strips a leading
 * slash, treats the rest as a class name, looks it up through find and queues the action on the
 * Swing event thread.
 */
package esign;

import java.awt.EventQueue;
import java.net.URL;
import java.util.logging.Level;

import org.jdesktop.jdic.browser.WebBrowser;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;

public final class ActionAwareWebBrowser extends WebBrowser {
   public final BrowserPanel panel;

   public ActionAwareWebBrowser(BrowserPanel panel) {
      this.panel = panel;
   }

   /** Links to the host "action" run application actions instead of being loaded. */
   @Override
   public final boolean willOpenURL(URL url) {
      if (url != null && url.getHost().equalsIgnoreCase("action")) {
         if (url.getPath().equalsIgnoreCase("/selectWorkspace")) {
            this.executeWorkspaceAction(url.getPath(), url.getQuery());
         } else {
            this.executeAction(url.getPath(), url.getQuery());
         }

         return false;
      } else {
         return super.willOpenURL(url);
      }
   }

   /**
    * Returns true only when it queues work. With no query it queues a SelectWorkspaceTask. With a
    * query it queues a DeferredCall built from that query, but only if the client accepts the
    * query as a valid workspace; otherwise it returns false and does nothing.
    */
   public final boolean executeWorkspaceAction(String path, String params) {
      boolean handled = false;
      if (params != null && params.length() != 0) {
         if (this.panel.client.isValidWorkspace(params)) {
            handled = true;
            EventQueue.invokeLater(new DeferredCall(this, params));
         }
      } else {
         handled = true;
         EventQueue.invokeLater(new SelectWorkspaceTask(this));
      }

      return handled;
   }

   public final boolean executeAction(String path, String params) {
      // Removes a single leading slash, so the path "/a.b.C" becomes the class name "a.b.C".
      if (path.startsWith("/")) {
         path = path.substring(1);
      }

      SystemAction sa;
      // Only CallableSystemAction instances are performed, and the call goes through invokeLater
      // so it runs on the event dispatch thread after this method has returned.
      if ((sa = this.find(path)) != null && sa instanceof CallableSystemAction) {
         final CallableSystemAction csa = (CallableSystemAction)sa;
         EventQueue.invokeLater(new Runnable() {
            public final CallableSystemAction callable = csa;

            public final void run() {
               this.callable.performAction();
            }
         });
      }

      // The result reports only that an action was found, so a found action that is not callable
      // still yields true without being run.
      boolean found = false;
      if (sa != null) {
         found = true;
      }

      return found;
   }

   public final SystemAction find(String path) {
      Class actionClass = null;

      // A missing class is logged through the panel's shared logger and turns into a null result
      // instead of an exception.
      try {
         actionClass = Class.forName(path);
      } catch (ClassNotFoundException e) {
         BrowserPanel.getLogger().log(Level.SEVERE, "Cannot find class for action \"" + path + "\"", e);
      }

      if (actionClass == null) {
         return null;
      } else {
         return SystemAction.get(actionClass);
      }
   }
}

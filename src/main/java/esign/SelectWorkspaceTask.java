package esign;

import com.belretra.parkettstudio.ParkettstudioClient;

import javax.swing.JOptionPane;

/**
 * Lets the user choose one of the client's workspaces and selects it, for a page's link
 * "selectWorkspace" that names none (through DeferredCall, as a link that names it).
 */
public final class SelectWorkspaceTask implements Runnable {
    public final ActionAwareWebBrowser browser;

    public SelectWorkspaceTask(ActionAwareWebBrowser browser) {
        this.browser = browser;
    }

    public final void run() {
        ParkettstudioClient client = browser.panel.client;
        String[] names = new String[client.workspacePanel.getWorkspaceCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = client.workspacePanel.getWorkspace(i);
        }
        Object name = JOptionPane.showInputDialog(client.getMainFrame(), client.localize("SelectWorkspaceTask.message"),
            client.localize("SelectWorkspaceTask.title"), JOptionPane.QUESTION_MESSAGE, null, names, client.getWorkspace());
        if (name != null) {
            new DeferredCall(browser, (String) name).run();
        }
    }
}

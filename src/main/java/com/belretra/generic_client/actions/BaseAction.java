package com.belretra.generic_client.actions;

import com.belretra.generic_client.B3DClient;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/** Superclass for all action in this application
 */
public abstract class BaseAction extends CallableSystemAction {

    /**
     * The key under which the action key string is stored in the action's values.
     */
    public static String ACTION_KEY = "actionKey";

    /** hold reference of the presentable information of this action -
     * if the action is presentable in the menu/toolbar/...
     */
    public static String PRESENTABLE = "presentable";

    /**
     * The action is performed synchronously.
     *
     * @return <code>false</code>
     */
    public boolean asynchronous() {
        return false;
    }

    public BaseAction() {
    }

    /**
     * The name comes from "<key>.text", for example "OpenAction.text". configureAction may set
     * further values.
     */
    public BaseAction(String actionKey) {
        putValue(ACTION_KEY, actionKey);
        putValue(Action.NAME, B3DClient.localize(actionKey + ".text"));
        B3DClient.configureAction(this, actionKey);

        // The icon is copied only if configureAction put a SMALL_ICON into the values.
        Icon icon = (Icon) getValue(Action.SMALL_ICON);
        if (icon != null) {
            setIcon(icon);
        }
    }

    public String getKey() {
        return (String) getValue(ACTION_KEY);
    }

    public void setKey(String key) {
        putValue(ACTION_KEY, key);
    }

    public String getName() {
        return (String) getValue(Action.NAME);
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public JMenuItem getMenuPresenter() {
        // A hidden action yields no presenter, whether or not it is enabled.
        if (!isPresentable()) {
            return null;
        }
        return super.getMenuPresenter();
    }

    @Override
    public JMenuItem getPopupPresenter() {
        if (!isPresentable()) {
            return null;
        }
        return super.getPopupPresenter();
    }

    @Override
    public Component getToolbarPresenter() {
        if (!isPresentable()) {
            return null;
        }
        return super.getToolbarPresenter();
    }

    /**
     * An absent flag counts as presentable; only an explicit FALSE hides the action.
     */
    public boolean isPresentable() {
        Boolean presentable = (Boolean) getValue(PRESENTABLE);
        if ((presentable != null) && (!presentable.booleanValue())) {
            return false;
        }
        return true;
    }


    /**
     * sets the presentable flag within this action. if the action is presentable,
     * It is available in the menu, in toolbar...
     * If not, this action is not available, despite the action is enabled/disabled.
     *
     * @param set if set to true, the action will be presentable (this is default value)
     */
    public void setPresentable(boolean set) {
        putValue(PRESENTABLE, set ? Boolean.TRUE : Boolean.FALSE);
    }
}

package com.huawei.hicare.ui.manager;

import android.app.Dialog;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's help job, shared by the screens: its loading dialog and the handlers that hear its
 * messages.
 */
public final class HelpManager {
    private static final HelpManager INSTANCE = new HelpManager();
    private final List<Handler> listeners = new CopyOnWriteArrayList<Handler>();
    /**
     * The help job's loading dialog while one is open.
     */
    private Dialog helpDialog;

    private HelpManager() {
    }

    public static HelpManager getInstance() {
        return INSTANCE;
    }

    public void addListener(Handler listener) {
        listeners.add(listener);
    }

    public void dismissHelpDialog() {
        if (helpDialog != null) {
            helpDialog.dismiss();
            helpDialog = null;
        }
    }

    /**
     * Drops the handlers added through addListener.
     */
    public void releaseHelpResources() {
        listeners.clear();
    }
}

package com.huawei.hicare.ui.manager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hicare.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's help job, shared by the screens: its loading dialog and the handlers that hear its
 * messages. Message 3 tells the state listener that the job has started (it shows the loading
 * dialog) and, when the job ends, the result listener and the added listeners that the help
 * content is ready. What the job does in between is not in the app: it ends at once.
 */
public final class HelpManager {
    private static final HelpManager INSTANCE = new HelpManager();
    private static final int MSG_HELP = 3;
    private final List<Handler> listeners = new CopyOnWriteArrayList<Handler>();
    /**
     * The help job's loading dialog while one is open.
     */
    private Dialog helpDialog;
    private Activity activity;
    private Handler resultListener;
    private Handler stateListener;
    private boolean started;
    private boolean busy;
    private boolean cancelled;
    private boolean initialized;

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

    public boolean isStarted() {
        return started;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setResultListener(Handler listener) {
        resultListener = listener;
    }

    public void setStateListener(Handler listener) {
        stateListener = listener;
    }

    /**
     * Tells the state listener that the job runs; its end is posted behind that message on the
     * main thread, so the loading dialog is up before it closes.
     */
    public void start() {
        started = true;
        busy = true;
        tell(stateListener);
        new Handler(Looper.getMainLooper()).post(this::finish);
    }

    private void finish() {
        busy = false;
        dismissHelpDialog();
        if (!cancelled) {
            tell(resultListener);
            for (Handler listener : listeners) {
                tell(listener);
            }
        }
    }

    private static void tell(Handler listener) {
        if (listener != null) {
            listener.sendEmptyMessage(MSG_HELP);
        }
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize(Activity activity) {
        this.activity = activity;
        initialized = true;
    }

    /**
     * The loading dialog on the activity given last; dismissHelpDialog closes it.
     */
    public Dialog createDialog() {
        if (activity == null) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.help_loading));
        dialog.setCancelable(false);
        helpDialog = dialog;
        return dialog;
    }

    /**
     * Forgets that the job ran, so the next main screen starts it again.
     */
    public void clearCache() {
        started = false;
        initialized = false;
    }

    /**
     * Lets go of the activity, its dialog and its two listeners.
     */
    public void release() {
        dismissHelpDialog();
        activity = null;
        resultListener = null;
        stateListener = null;
    }
}

package com.huawei.common.system;

import android.os.Handler;
import android.os.Looper;

import com.huawei.base.network.NetworkManager;
import com.huawei.membercenter.prefs.AccountPrefs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners the system events of the member tab (see NetworkListener). It follows the
 * connectivity through NetworkManager while it has listeners.
 */
public final class SystemStatusManager implements com.huawei.base.network.NetworkListener {
    private static final SystemStatusManager INSTANCE = new SystemStatusManager();
    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<NetworkListener>();

    private SystemStatusManager() {
    }

    public static SystemStatusManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(NetworkListener listener) {
        if (listeners.isEmpty()) {
            NetworkManager.getInstance().addListener(this);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(NetworkListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            NetworkManager.getInstance().removeListener(this);
        }
    }

    /**
     * The account was removed from the device: the listeners hear 1.
     */
    public static void clearSystemStatus() {
        INSTANCE.notifyStatus(1);
    }

    /**
     * Drops the account name, id and photo URL kept in AccountPrefs.
     */
    public static void clearAccountCache() {
        AccountPrefs.getInstance().setAccountName(null);
        AccountPrefs.getInstance().setUserId(null);
        AccountPrefs.getInstance().setPhotoUrl("");
    }

    @Override
    public void onNetworkChanged(int state) {
        notifyStatus(state == 0 ? 0 : 2);
    }

    /**
     * Tells each listener the status on the main thread, whichever thread calls.
     */
    public void notifyStatus(int status) {
        new Handler(Looper.getMainLooper()).post(new StatusNotifyTask(this, status));
    }

    void dispatch(int status) {
        for (NetworkListener listener : listeners) {
            listener.onSystemStatus(status);
        }
    }
}

/*
 * Keeps one shared receiver registered for connectivity broadcasts only while at least one
 * listener is held, and on each real change tells every listener 0 when connected or 1 when not.
 * The synchronized add and remove keep registering and unregistering paired, while the
 * copy-on-write list lets onReceive loop over listeners without a lock.
 */
package com.huawei.base.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.huawei.common.core.app.AppComponentManager;
import com.huawei.hicare.image.util.Utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the connectivity broadcasts while any listener is registered and tells each listener 0
 * when the device is connected, 1 when it is not.
 */
public final class NetworkManager extends BroadcastReceiver {
    private static final NetworkManager INSTANCE = new NetworkManager();
    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<NetworkListener>();

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(NetworkListener listener) {
        // Registration happens only on the empty-to-one step, so adding a listener that is already
        // present never registers the receiver twice.
        if (listeners.isEmpty()) {
            AppComponentManager.getInstance().getContext()
                    .registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(NetworkListener listener) {
        // Removing a listener that was never added returns false, so an unregistered receiver is
        // never unregistered.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            AppComponentManager.getInstance().getContext().unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky broadcast replayed at registration is no change.
        if (isInitialStickyBroadcast()) {
            return;
        }
        // The state is read from the context when the broadcast arrives, not from the intent's
        // extras.
        int state = Utils.isNetworkAvailable(context) ? 0 : 1;
        for (NetworkListener listener : listeners) {
            listener.onNetworkChanged(state);
        }
    }
}

/*
 * Passes network changes with state 0 to the activity so it can retry; every other state is
 * ignored.
 */
package com.huawei.romupdate.ui;

import com.huawei.base.network.NetworkListener;

final class NetworkStateListener implements NetworkListener {
    final BaseApplyActivity activity;

    NetworkStateListener(BaseApplyActivity activity) {
        this.activity = activity;
    }

    public final void onNetworkChanged(int state) {
        if (state == 0) {
            activity.onNetworkStateChanged();
        }
    }
}

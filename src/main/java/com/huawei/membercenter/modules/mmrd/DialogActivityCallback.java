/*
 * Network listener for DialogActivity that calls handleConfirm only when the reported state is 1
 * and ignores every other state.
 */
package com.huawei.membercenter.modules.mmrd;

import com.huawei.base.network.NetworkListener;

/** 根据网络变化更新 Dialog */
final class DialogActivityCallback implements NetworkListener {
    final DialogActivity activity;

    DialogActivityCallback(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNetworkChanged(int state) {
        if (state == 1) {
            activity.handleConfirm();
        }
    }
}

/*
 * Makes the activity's member fragment visible when message 3 arrives; every other message is
 * ignored.
 */
package com.huawei.hicare.ui;

import android.os.Handler;
import android.os.Message;

final class HelpCenterRefreshHandler extends Handler {
    final HelpCenterActivity activity;

    HelpCenterRefreshHandler(HelpCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 3) {
            this.activity.setMemberFragmentVisible(true);
        }
    }
}

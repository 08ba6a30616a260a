package com.huawei.hicare.ui;

import android.os.Handler;
import android.os.Message;

final class HelpCenterInitHandler extends Handler {
    final HelpCenterActivity activity;

    HelpCenterInitHandler(HelpCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Message 0 finishes setup. Receivers are registered before the pager and data are
        // initialised.
        if (msg.what == 0) {
            this.activity.registerPermissionReceiver();
            this.activity.registerNetWorkReceiver();
            this.activity.initPager();
            this.activity.initData(this.activity.getApplicationContext());
        }
    }
}

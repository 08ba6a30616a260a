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
        // Message 0 finishes setup. The help listeners are registered before the help manager
        // starts; then the survey gets the country's data.
        if (msg.what == 0) {
            HelpCenterActivity.registerHelpResultListener(this.activity);
            HelpCenterActivity.registerHelpStateListener(this.activity);
            HelpCenterActivity.startHelpManager(this.activity);
            HelpCenterActivity.initSurveyData(this.activity, this.activity.getApplicationContext());
        }
    }
}

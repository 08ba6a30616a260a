/*
 * Acts on the upgrade-check code for UpdateApplyActivity: 0 starts a change-log request, 1 shows
 * the ROM info, and any other code shows a service error.
 */
package com.huawei.romupdate.ui;

import android.os.Handler;
import android.os.Message;

import com.huawei.common.util.PermissionUtils;
import com.huawei.romupdate.apply.RomPrefs;
import com.huawei.romupdate.request.ChangeLogRequest;

final class RomCheckHandler extends Handler {
    final UpdateApplyActivity activity;

    RomCheckHandler(UpdateApplyActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            RomPrefs.setHaveEnter(true);
            // The change-log request runs on a new thread and reports through changeLogListener,
            // so the progress stays visible here and is hidden by that listener.
            Thread thread = new Thread(new ChangeLogRequest(activity.changeLogListener, PermissionUtils.getLanguage(activity)));
            thread.start();
        } else {
            if (msg.what == 1) {
                RomPrefs.setHaveEnter(true);
                activity.showRomInfo();
            } else {
                activity.showServiceError();
            }
            activity.hideProgress();
        }
    }
}

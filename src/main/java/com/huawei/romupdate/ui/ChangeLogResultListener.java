/*
 * Turns the change-log request outcome into a message for the activity's UI handler, storing the
 * response on success.
 */
package com.huawei.romupdate.ui;

import com.huawei.common.util.Logger;
import com.huawei.romupdate.request.RomUpgradeListener;
import com.huawei.romupdate.request.RomUpgradeResponse;

final class ChangeLogResultListener implements RomUpgradeListener {
    final UpdateApplyActivity activity;

    ChangeLogResultListener(UpdateApplyActivity activity) {
        this.activity = activity;
    }

    public final void onResult(int status, RomUpgradeResponse response) {
        if (status == 10000) {
            Logger.info("UpdateApplyActivity", "IChangeLogResult SUCCESS");
            // The response is stored before 10000 is sent because handling that message reads
            // changeLog to draw the features; the progress is hidden on both outcomes.
            activity.changeLog = response;
            activity.uiHandler.sendEmptyMessage(10000);
        } else {
            Logger.error("UpdateApplyActivity", "IChangeLogResult FAIL");
            activity.uiHandler.sendEmptyMessage(10001);
        }
        activity.hideProgress();
    }
}

package com.huawei.romupdate.ui;

import android.os.Message;

import com.huawei.romupdate.request.RomRequestCallback;

/**
 * Passes request callbacks to the activity's handlers and drops them once the activity is
 * finishing. Plain results go to the update handler. OTA results go to the UI handler with
 * the otaId in arg1, after the flag saying whether the answer had one is stored.
 */
final class ActivityMessageSender implements RomRequestCallback {
    final BaseApplyActivity activity;

    ActivityMessageSender(BaseApplyActivity activity) {
        this.activity = activity;
    }

    public final void onResult(int result) {
        if (activity.isFinishing()) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = result;
        activity.sendToUpdateHandler(msg);
    }

    public final void onOtaResult(int result, int otaId, boolean hasOtaId) {
        if (activity.isFinishing()) {
            return;
        }
        activity.hasOtaId = hasOtaId;
        Message msg = Message.obtain();
        msg.what = result;
        msg.arg1 = otaId;
        activity.sendToUiHandler(msg);
    }
}

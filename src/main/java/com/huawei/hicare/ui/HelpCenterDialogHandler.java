/*
 * On message 3, and only while the HelpManager singleton reports it is not initialized, it
 * initializes the singleton with the activity and shows a loading dialog. The dialog is created
 * once and kept in the activity's loadingDialog field.
 */
package com.huawei.hicare.ui;

import android.os.Handler;
import android.os.Message;

import com.huawei.hicare.ui.manager.HelpManager;

final class HelpCenterDialogHandler extends Handler {
    final HelpCenterActivity activity;

    HelpCenterDialogHandler(HelpCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 3 && !HelpManager.getInstance().isInitialized()) {
            HelpManager.getInstance().initialize(this.activity);
            if (this.activity.loadingDialog == null) {
                this.activity.loadingDialog = HelpManager.getInstance().createDialog();
            }
            // The dialog is shown only if creation returned one, the activity is not finishing and
            // the dialog is not already on screen.
            if (this.activity.loadingDialog != null && !this.activity.isFinishing() && !this.activity.loadingDialog.isShowing()) {
                this.activity.loadingDialog.show();
            }
        }
    }
}

package com.huawei.romupdate.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    final BaseApplyActivity activity;

    DialogBackKeyListener(BaseApplyActivity activity) {
        this.activity = activity;
    }

    /**
     * Back (key code 4) dismisses the loading dialog and closes the activity. The method returns
     * false in every case.
     */
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean isHandle = false;
        if (keyCode == 4) {
            activity.loadingDialog.dismiss();
            activity.finish();
            isHandle = false;
        }
        return isHandle;
    }
}

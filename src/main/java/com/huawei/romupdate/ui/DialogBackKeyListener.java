/*
 * Treats the back key on the loading dialog as leaving the screen: it dismisses that dialog and
 * finishes the activity.
 */
package com.huawei.romupdate.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    final BaseApplyActivity activity;

    DialogBackKeyListener(BaseApplyActivity activity) {
        this.activity = activity;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.loadingDialog.dismiss();
            activity.finish();
        }
        // Returning false leaves the key event unconsumed.
        return false;
    }
}

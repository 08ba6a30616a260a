/*
 * A dialog button listener that always dismisses the dialog and, only for the positive button,
 * calls the activity's finishToMain.
 */
package com.huawei.hicare.ui;

import android.content.DialogInterface;

final class HelpCenterDialogClickListener implements DialogInterface.OnClickListener {
    final HelpCenterActivity activity;

    HelpCenterDialogClickListener(HelpCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // Any other button only dismisses the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.activity.finishToMain();
        }
    }
}

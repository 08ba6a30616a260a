package com.huawei.hicare.ui;

import android.content.DialogInterface;

final class HelpCenterDialogClickListener implements DialogInterface.OnClickListener {
    final HelpCenterActivity activity;

    private HelpCenterDialogClickListener(HelpCenterActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is unused; it only selects this constructor.
     */
    HelpCenterDialogClickListener(HelpCenterActivity activity, byte marker) {
        this(activity);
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

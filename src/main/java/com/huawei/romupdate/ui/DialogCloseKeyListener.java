/*
 * Handles back presses on the message dialog, dismissing it and, in state 2 with a close action of
 * 0, finishing the activity.
 */
package com.huawei.romupdate.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogCloseKeyListener implements DialogInterface.OnKeyListener {
    final BaseApplyActivity activity;
    private final int closeAction;

    DialogCloseKeyListener(BaseApplyActivity activity, int dialogIndex) {
        this.activity = activity;
        this.closeAction = dialogIndex;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean isHandle = false;
        // Repeated back events from a held key are not acted on and are returned as unhandled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (activity.messageDialog != null) {
                activity.messageDialog.dismiss();
                if ((activity.baseUpdateState == 2) && (closeAction == 0)) {
                    activity.finish();
                }
            }
            // The press counts as consumed even when no message dialog exists.
            isHandle = true;
        }
        return isHandle;
    }
}

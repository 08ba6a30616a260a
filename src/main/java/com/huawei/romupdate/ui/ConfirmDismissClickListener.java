/*
 * On click, cancels the pending update, then dismisses the message dialog if one exists and
 * finishes the activity when the base update state is 2.
 */
package com.huawei.romupdate.ui;

import android.view.View;

final class ConfirmDismissClickListener implements View.OnClickListener {
    final BaseApplyActivity activity;

    ConfirmDismissClickListener(BaseApplyActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.cancelUpdate();
        if (activity.messageDialog != null) {
            activity.messageDialog.dismiss();
            if (activity.baseUpdateState == 2) {
                activity.finish();
            }
        }
    }
}

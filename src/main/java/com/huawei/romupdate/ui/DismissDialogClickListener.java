/*
 * On click, dismisses the activity's message dialog if one exists, leaving the activity open and
 * the update state untouched.
 */
package com.huawei.romupdate.ui;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    final BaseApplyActivity activity;

    DismissDialogClickListener(BaseApplyActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        if (activity.messageDialog != null) {
            activity.messageDialog.dismiss();
        }
    }
}

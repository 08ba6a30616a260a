/*
 * On click, dismisses the message dialog if present and finishes the activity when the base update
 * state is 2, without cancelling the update.
 */
package com.huawei.romupdate.ui;

import android.view.View;

final class DismissDialogFinishClickListener implements View.OnClickListener {
  final BaseApplyActivity activity;

  DismissDialogFinishClickListener(BaseApplyActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    if (activity.messageDialog != null) {
      activity.messageDialog.dismiss();
      if (activity.baseUpdateState == 2) {
        activity.finish();
      }
    }
  }
}

/*
 * Click handler that forwards the click to the DialogActivity's handleConfirm; unlike the
 * network-check listeners, it checks no permission.
 */
package com.huawei.membercenter.modules.mmrd;

import android.view.View;

/** 按钮点击事件 */
final class ConfirmClickListener implements View.OnClickListener {
    final DialogActivity activity;

    ConfirmClickListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.handleConfirm();
    }
}

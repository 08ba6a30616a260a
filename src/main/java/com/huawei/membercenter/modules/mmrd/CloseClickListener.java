/*
 * Click handler that finishes the given DialogActivity, closing it without calling handleConfirm.
 */
package com.huawei.membercenter.modules.mmrd;

import android.view.View;

/** 关闭按钮点击事件 */
final class CloseClickListener implements View.OnClickListener {
    final DialogActivity activity;

    CloseClickListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}

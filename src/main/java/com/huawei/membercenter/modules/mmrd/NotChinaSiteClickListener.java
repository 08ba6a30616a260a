/*
 * Confirm-button handler of the non-China-site alert; a click dismisses it through DialogManager,
 * which also clears the stored dialog.
 */
package com.huawei.membercenter.modules.mmrd;

import android.content.DialogInterface;

/** 按钮点击事件 */
final class NotChinaSiteClickListener implements DialogInterface.OnClickListener {
    final DialogManager manager;

    NotChinaSiteClickListener(DialogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.manager.dismissNotChinaSiteDialog();
    }
}

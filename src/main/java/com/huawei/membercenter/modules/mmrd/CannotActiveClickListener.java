/*
 * Confirm-button handler of the cannot-active alert; a click dismisses it through DialogManager,
 * which also clears the stored dialog.
 */
package com.huawei.membercenter.modules.mmrd;

import android.content.DialogInterface;

/** 确认点击事件 */
final class CannotActiveClickListener implements DialogInterface.OnClickListener {
    final DialogManager manager;

    CannotActiveClickListener(DialogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        manager.dismissCannotActiveDialog();
    }
}

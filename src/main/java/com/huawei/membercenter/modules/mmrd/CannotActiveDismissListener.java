/*
 * Runs whenever the cannot-active alert closes, by its button or any other way, logging and
 * clearing DialogManager's field so the next showCannotActiveDialog builds a new dialog.
 */
package com.huawei.membercenter.modules.mmrd;

import android.content.DialogInterface;

import com.huawei.common.util.Logger;

/** 关闭 CanNotActive 对话框 */
final class CannotActiveDismissListener implements DialogInterface.OnDismissListener {
    final DialogManager manager;

    CannotActiveDismissListener(DialogManager dialogManager) {
        this.manager = dialogManager;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Logger.i(DialogManager.TAG, "showCannotActiveDialog onDismiss");
        this.manager.cannotActiveDialog = null;
    }
}

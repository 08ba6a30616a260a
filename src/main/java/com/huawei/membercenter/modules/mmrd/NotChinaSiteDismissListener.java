/*
 * Runs whenever the non-China-site alert closes, by its button or otherwise, logging and clearing
 * DialogManager's field so the next show builds a new dialog.
 */
package com.huawei.membercenter.modules.mmrd;

import android.content.DialogInterface;

import com.huawei.common.util.Logger;

/** 监听关闭 notChinaSite Dialog */
final class NotChinaSiteDismissListener implements DialogInterface.OnDismissListener {
    final DialogManager manager;

    NotChinaSiteDismissListener(DialogManager dialogManager) {
        this.manager = dialogManager;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Logger.i(DialogManager.TAG, "showNotChinaSiteDialog onDismiss");
        this.manager.notChinaSiteDialog = null;
    }
}

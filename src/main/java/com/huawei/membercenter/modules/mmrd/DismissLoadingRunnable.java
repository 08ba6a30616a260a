/*
 * Dismisses the shared loading dialog; ActiveMemberTask posts it to the main looper.
 */
package com.huawei.membercenter.modules.mmrd;

/** 结束加载对话框 */
final class DismissLoadingRunnable implements Runnable {
    @Override
    public final void run() {
        DialogManager.getInstance().dismissLoadingDialog();
    }
}

/*
 * Wraps DialogActivity.finish in a Runnable so it can run later, for example through a Handler.
 */
package com.huawei.membercenter.modules.mmrd;

/** 关闭 Activity */
final class FinishActivityTask implements Runnable {
    final DialogActivity activity;

    FinishActivityTask(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
    }
}

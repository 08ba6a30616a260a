package com.huawei.membercenter.modules;

import com.huawei.hicare.image.util.Utils;
import com.huawei.membercenter.modules.mmrd.ActiveMemCallback;

/**
 * Takes an activation's result (on the task's worker thread) to MemberHandler. Success keeps the
 * new level and reloads the status: 3 after an activation (1001), 4 after an activation dialog
 * (1002), 5 after an upgrade (1005). Errors: 300003 the "cannot activate" dialog (9), 1001 a
 * failed request (6 network error dialog, 7 when there is no network), any other refusal the
 * parameter error dialog (8).
 */
final class ActiveMemCallbackImpl implements ActiveMemCallback {
    final MemberFragment owner;

    ActiveMemCallbackImpl(MemberFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onSuccess(int type, int memberLevel) {
        this.owner.currentLevel = memberLevel;
        this.owner.messageHandler.sendEmptyMessage(type == 1001 ? 3 : type == 1002 ? 4 : 5);
    }

    @Override
    public void onError(int type, int errorCode) {
        int what;
        if (errorCode == 300003) {
            what = 9;
        } else if (errorCode == 1001) {
            what = Utils.isNetworkAvailable(this.owner.getSafeActivity()) ? 6 : 7;
        } else {
            what = 8;
        }
        this.owner.messageHandler.sendEmptyMessage(what);
    }
}

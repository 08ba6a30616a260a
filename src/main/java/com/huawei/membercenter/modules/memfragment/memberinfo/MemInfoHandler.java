/*
 * Runs on the thread that created it; when message 4098 arrives it reloads the account photo into
 * the owning MemInfoHelper's levelIcon view.
 */
package com.huawei.membercenter.modules.memfragment.memberinfo;

import android.os.Handler;
import android.os.Message;

import com.huawei.membercenter.account.login.AccountHelper;

final class MemInfoHandler extends Handler {
    /**
     *处理帐号头像的handler.
     */
    final MemInfoHelper owner;

    MemInfoHandler(MemInfoHelper memInfoHelper) {
        super();
        owner = memInfoHelper;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 4098) {
            AccountHelper.loadPhoto(owner.host.getContext(), owner.levelIcon);
        }
    }

}

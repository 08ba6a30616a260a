/*
 * Background job started by MemInfoHelper.loadInfo on its own thread; it calls
 * AccountHelper.fetchPhoto with the helper's context and loadHandler.
 */
package com.huawei.membercenter.modules.memfragment.memberinfo;

import com.huawei.membercenter.account.login.AccountHelper;

final class MemInfoLoadTask implements Runnable {
    /**
     * 后台加载帐号信息的线程.
     *
     */
    final MemInfoHelper owner;

    MemInfoLoadTask(MemInfoHelper memInfoHelper) {
        owner = memInfoHelper;
    }

    @Override
    public final void run() {
        AccountHelper.fetchPhoto(owner.host.getContext(), owner.loadHandler);
    }


}

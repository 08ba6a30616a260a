package com.huawei.membercenter.modules;

import com.huawei.membercenter.account.login.AccountHelper;
import com.huawei.membercenter.account.login.LoginCallback;

/**
 * Loads the account the device is signed in with but this app has not loaded yet (the same login
 * as MessageCallback's message 1).
 */
final class DelayedLoginRunnable implements Runnable {
    final MemberFragment owner;

    DelayedLoginRunnable(MemberFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void run() {
        this.owner.loginPending = true;
        AccountHelper.login(this.owner.getSafeActivity(), false, new LoginCallback());
    }
}

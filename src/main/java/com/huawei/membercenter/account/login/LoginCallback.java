package com.huawei.membercenter.account.login;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.common.system.SystemStatusManager;
import com.huawei.common.util.Logger;
import com.huawei.membercenter.account.state.AccountState;
import com.huawei.membercenter.prefs.AccountPrefs;

/**
 * Told by the account SDK how a login ended. A signed-in account is loaded into AccountState and
 * AccountPrefs and the status listeners hear 3 (sync finished); a failure gives them 4.
 */
public final class LoginCallback implements CloudAccount.LoginHandler {
    @Override
    public void onLogin(CloudAccount account) {
        AccountState.setAccount(account);
        AccountState.setAccountName(account.getAccountName());
        AccountState.setAccountId(account.getUserId());
        AccountState.setPhotoUrl(account.getPhotoUrl());
        AccountPrefs.getInstance().setAccountName(account.getAccountName());
        AccountPrefs.getInstance().setUserId(account.getUserId());
        SystemStatusManager.getInstance().notifyStatus(3);
    }

    @Override
    public void onError(int errorCode) {
        Logger.error("LoginCallback", "login failed: " + errorCode);
        SystemStatusManager.getInstance().notifyStatus(4);
    }
}

/*
 * Broadcast receiver that wipes account and system status caches when an account-removal broadcast
 * arrives and no account is still logged in.
 */
package com.huawei.membercenter.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.common.system.SystemStatusManager;
import com.huawei.common.util.Logger;
import com.huawei.membercenter.account.login.AccountHelper;

public class AccountReceiver extends BroadcastReceiver {
    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Logger.error("AccountReceiver", "intent == null");
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // Both conditions must hold: a removal broadcast while another account is still signed in
        // leaves all state untouched, and every other action is ignored.
        if (action.equals("com.huawei.hwid.ACTION_REMOVE_ACCOUNT")
                && !CloudAccount.hasLoginAccount(context)) {
            AccountHelper.clearState();
            SystemStatusManager.clearSystemStatus();
            SystemStatusManager.clearAccountCache();
        }
    }
}

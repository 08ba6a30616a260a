/*
 * Callback behind MemberFragment's uiHandler, which the card and rights helpers receive in
 * createView; it maps their codes to login, rights loading, status loading and activation or
 * upgrade requests. Returning false lets the plain Handler also run its own handleMessage, which
 * does nothing.
 */
package com.huawei.membercenter.modules;

import android.os.Handler;
import android.os.Message;

import com.huawei.common.util.Logger;
import com.huawei.membercenter.account.login.AccountHelper;
import com.huawei.membercenter.account.login.LoginCallback;
import com.huawei.membercenter.modules.mmrd.ActiveUpgradeManager;
import com.huawei.membercenter.modules.member.MemberStatusChecker;

final class MessageCallback implements Handler.Callback {
    final MemberFragment owner;

    MessageCallback(MemberFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // A null message is ignored and the method still returns false.
        if (message != null) {
            switch (message.what) {
                case 1:
                    Logger.info("MemberFragment", "IUIHelper.HANDLEMSG_LOGIN_HWACCOUNT");
                    // Marked before the login starts; SystemStatusListener clears it when sync
                    // fails or finishes without permission.
                    this.owner.loginPending = true;
                    // This login passes false, whereas MemberHandler's forced re-login passes
                    // true.
                    AccountHelper.login(this.owner.getSafeActivity(), false, new LoginCallback());
                    break;
                case 2:
                    Logger.info("MemberFragment", "IUIHelper.HANDLEMSG_GET_MEM_INFO");
                    this.owner.rightsHelper.loadInfo();
                    break;
                case 3:
                    Logger.info("MemberFragment", "IUIHelper.HANDLEMSG_GET_MEM_STATUS");
                    this.owner.loadMemberStatus();
                    break;
                case 4:
                    Logger.info("MemberFragment", "IUIHelper.HANDLEMSG_ACTIVE_MEMBER");
                    ActiveUpgradeManager.getInstance().requestActive(this.owner.getSafeActivity(),
                            1001, this.owner.mmrdCallback);
                    break;
                case 5:
                case 6:
                    Logger.info("MemberFragment", "IUIHelper.HANDLEMSG_UPDATE_MEMBER | "
                            + "IUIHelper.HANDLEMSG_GET_NEWRIGHTS");
                    // Activation is checked first and takes priority: when both checks would pass,
                    // only type 1002 is requested, and when neither passes nothing is sent.
                    if (MemberStatusChecker.isActivationRequired(this.owner.statusData)) {
                        ActiveUpgradeManager.getInstance().requestActive(this.owner.getSafeActivity(),
                                1002, this.owner.mmrdCallback);
                        break;
                    }
                    if (MemberStatusChecker.isUpgradeRequired(this.owner.statusData)) {
                        ActiveUpgradeManager.getInstance().requestActive(this.owner.getSafeActivity(),
                                1005, this.owner.mmrdCallback);
                    }
                    break;
                default:
                    Logger.error("MemberFragment", "not support msg:" + message.what);
            }

        }
        return false;
    }
}

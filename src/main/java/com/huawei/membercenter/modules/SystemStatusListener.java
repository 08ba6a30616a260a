/*
 * Receives network and account events from SystemStatusManager for MemberFragment, registered in
 * onCreate and removed in onDestroy. Network changes refresh the card and, when a Huawei account
 * is signed in, reload data. Account-sync results settle loginPending, and a system logout runs
 * logoutCleanup followed by the same login-state decision as MemberHandler's start-up message.
 */
package com.huawei.membercenter.modules;

import android.os.Handler;

import com.huawei.common.system.NetworkListener;
import com.huawei.common.util.Logger;
import com.huawei.common.util.PermissionUtils;
import com.huawei.hicare.image.util.Utils;
import com.huawei.membercenter.account.login.AccountHelper;

final class SystemStatusListener implements NetworkListener {
    final MemberFragment owner;

    SystemStatusListener(MemberFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onSystemStatus(int systemStatus) {
        switch (systemStatus) {
            case 0:
                Logger.info("MemberFragment", "SystemStatus.NETWORK_CONNECTED");
                if (AccountHelper.isHuaweiAccountLoggedIn(this.owner.getSafeActivity())) {
                    Logger.info("MemberFragment", "SystemStatus"
                            + ".NETWORK_CONNECTED--alreadylogin");
                    this.owner.rightsHelper.loadInfo();
                    this.owner.loadMemberStatus();
                }
                // The card refreshes on every connect, whether or not data was reloaded.
                this.owner.membershipHelper.refresh();
                break;
            case 2:
                Logger.info("MemberFragment", "SystemStatus.NETWORK_UNCONNECTED");
                this.owner.membershipHelper.refresh();
                break;
            case 3:
                Logger.info("MemberFragment", "SystemStatus.ACCOUNT_SYNC_FINISH");
                // The rights view is redrawn from the current status before any reload.
                this.owner.rightsHelper.updateView(this.owner.statusData);
                // With permission, the load path runs and loginPending keeps its value; without
                // it, the pending login is abandoned.
                if (PermissionUtils.isPermissionGranted(this.owner.getSafeActivity())) {
                    this.owner.rightsHelper.loadInfo();
                    this.owner.loadMemberStatus();
                    break;
                }
                this.owner.loginPending = false;
                break;
            case 4:
                Logger.info("MemberFragment", "SystemStatus.ACCOUNT_SYNC_ERROR");
                this.owner.loginPending = false;
                break;
            case 1:
                Logger.info("MemberFragment", "SystemStatus.ACCOUNT_LOGOUT_FROM_SYSTEM");
                // Cleanup comes first, so the decision below starts from a null status and a
                // cancelled request.
                this.owner.logoutCleanup();
                // Logged in generally but not to a Huawei account: the login is retried after 200
                // ms through DelayedLoginRunnable.
                if ((AccountHelper.isLoggedIn(this.owner.getSafeActivity()))
                    && (!AccountHelper.isHuaweiAccountLoggedIn(this.owner.getSafeActivity()))) {
                    Handler handler = new Handler();
                    DelayedLoginRunnable runnable = new DelayedLoginRunnable(
                            this.owner);
                    handler.postDelayed(runnable, 200L);
                } else {
                    if (AccountHelper.isHuaweiAccountLoggedIn(this.owner.getSafeActivity())) {
                        if (Utils.isNetworkAvailable(this.owner.getSafeActivity())) {
                            this.owner.rightsHelper.loadInfo();
                            this.owner.loadMemberStatus();
                        } else {
                            this.owner.membershipHelper.refresh();
                        }
                    } else {
                        // Account state is cleared only when no account is logged in at all; the
                        // panels are reset either way.
                        if (!AccountHelper.isLoggedIn(this.owner.getSafeActivity())) {
                            AccountHelper.clearState();
                        }
                        this.owner.resetStatus();
                        this.owner.refreshPanels();
                    }
                }
                break;
            default:
                // Other status codes are logged and ignored.
                Logger.error("MemberFragment", "not support SystemStatus:" + systemStatus);
        }
    }
}

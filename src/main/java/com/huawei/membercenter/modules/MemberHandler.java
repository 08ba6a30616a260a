/*
 * Handler behind MemberFragment.messageHandler that maps message codes to fragment actions: the
 * first-visit activation dialog, error dialogs, forced re-login, panel refreshes, status reloads
 * and the start-up login check. It reads and writes the fragment's package-private state directly,
 * and after offline changes it posts message 1 back to itself to refresh the panels. It runs on
 * the looper of the thread that builds the fragment.
 */
package com.huawei.membercenter.modules;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.huawei.common.util.Logger;
import com.huawei.common.util.PermissionUtils;
import com.huawei.hicare.image.util.Utils;
import com.huawei.membercenter.account.login.AccountHelper;
import com.huawei.membercenter.account.login.LoginCallback;
import com.huawei.membercenter.modules.mmrd.ActiveUpgradeManager;
import com.huawei.membercenter.modules.mmrd.DialogManager;
import com.huawei.membercenter.modules.status.MemberStatusManager;
import com.huawei.membercenter.prefs.MemberPrefs;

final class MemberHandler extends Handler {
    final MemberFragment owner;

    MemberHandler(MemberFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 2:
                Logger.info("MemberFragment", "MSG_FIRST_AUTO_SHOW_DIALOG");
                // Without status there is no level to compare, so no dialog is requested and the
                // first-visit flag stays set.
                if (this.owner.statusData == null) {
                    Logger.info("MemberFragment", "MSG_FIRST_AUTO mStatusData null，dont show dialog");
                    return;
                }
                int dialogType;
                // A level below the maximum picks type 1002, otherwise 1005: level 1 of 3 gives
                // 1002, and level 3 of 3 gives 1005.
                if (this.owner.statusData.getLevel() < this.owner.statusData.getMaxLevel()) {
                    dialogType = 1002;
                } else {
                    dialogType = 1005;
                }
                Logger.info("MemberFragment", "MSG_FIRST_AUTO_SHOW_DIALOG type = " + dialogType);
                // The fragment's mmrdCallback receives the result of this request.
                ActiveUpgradeManager.getInstance().requestActive(this.owner.getSafeActivity(), dialogType,
                        this.owner.mmrdCallback);
                MemberPrefs.setFirstInto(false);
                break;
            case 7:
                // Codes 6, 7 and 8 only show a dialog on the fragment's activity and change no
                // state.
                DialogManager.showNetworkUnreachableDialog(this.owner.getSafeActivity());
                break;
            case 6:
                DialogManager.showNetworkErrorDialog(this.owner.getSafeActivity());
                break;
            case 8:
                DialogManager.showParamErrorDialog(this.owner.getSafeActivity());
                break;
            case 10:
            case 11:
            case 12:
                // Codes 10 to 12 all discard account and status data, tell the user, start a login
                // with the true flag and redraw the panels from the now-null status.
                this.owner.logoutCleanup();
                Toast.makeText(this.owner.getSafeActivity(), R.string.lb_MC_account_clear,
                        Toast.LENGTH_LONG).show();
                AccountHelper.login(this.owner.getSafeActivity(), true,
                        new LoginCallback());
                this.owner.refreshPanels();
                break;
            case 1:
                this.owner.refreshPanels();
                break;
            case 9:
                DialogManager.getInstance().showCannotActiveDialog(this.owner.getSafeActivity());
                break;
            // Codes 3, 4 and 5 run the same reload steps and differ only in which toast string
            // they may show first.
            case 3:
                int minSendVal = 0;
                int adLevel = MemberPrefs.getInstance().getMemberLevelAd();
                if ((minSendVal > 0) && (
                        (adLevel == 0) || (this.owner.currentLevel == adLevel))) {
                    Utils.showToast(this.owner.getSafeActivity(),
                            this.owner.getSafeActivity().getString(minSendVal));
                }
                if (Utils.isNetworkAvailable(this.owner.getSafeActivity())) {
                    this.owner.resetStatus();
                    MemberStatusManager.getInstance().cancelRequest();
                    this.owner.loadMemberStatus();
                } else {
                    if (this.owner.statusData != null) {
                        this.owner.statusData.setLevel(0);
                    }
                    this.owner.messageHandler.sendEmptyMessage(1);
                }
                break;
            case 4:
                int minZeroEleven = R.string.lb_MC_minus_zero_eleven;
                int adLevelEleven = MemberPrefs.getInstance().getMemberLevelAd();
                // The toast shows when no ad level is stored (0) or when it equals currentLevel:
                // with ad level 2, currentLevel 2 shows it and currentLevel 1 does not.
                if (minZeroEleven > 0 && (
                        (adLevelEleven == 0) ||
                                (this.owner.currentLevel == adLevelEleven))) {
                    Utils.showToast(this.owner.getSafeActivity(),
                            this.owner.getSafeActivity().getString(minZeroEleven));
                }
                // resetStatus clears statusLoaded; without that, loadMemberStatus would return
                // early after an earlier successful load.
                if (Utils.isNetworkAvailable(this.owner.getSafeActivity())) {
                    this.owner.resetStatus();
                    MemberStatusManager.getInstance().cancelRequest();
                    this.owner.loadMemberStatus();
                } else {
                    if (this.owner.statusData != null) {
                        this.owner.statusData.setLevel(0);
                    }
                    this.owner.messageHandler.sendEmptyMessage(1);
                }
                break;
            case 5:
                int minZeroTwelve = R.string.lb_MC_minus_zero_twelve;
                int adLevelTwelve = MemberPrefs.getInstance().getMemberLevelAd();
                if (minZeroTwelve > 0 && (
                        (adLevelTwelve == 0) ||
                                (this.owner.currentLevel == adLevelTwelve))) {
                    Utils.showToast(this.owner.getSafeActivity(),
                            this.owner.getSafeActivity().getString(minZeroTwelve));
                }
                if (Utils.isNetworkAvailable(this.owner.getSafeActivity())) {
                    this.owner.resetStatus();
                    MemberStatusManager.getInstance().cancelRequest();
                    this.owner.loadMemberStatus();
                } else {
                    if (this.owner.statusData != null) {
                        this.owner.statusData.setLevel(0);
                    }
                    this.owner.messageHandler.sendEmptyMessage(1);
                }
                break;
            case 13:
                // A general login without a Huawei account login defers DelayedLoginRunnable by
                // 200 ms on a new handler bound to the current thread's looper.
                if ((AccountHelper.isLoggedIn(this.owner.getSafeActivity()))
                        && (!AccountHelper.isHuaweiAccountLoggedIn(this.owner.getSafeActivity()))) {
                    Handler handler = new Handler();
                    DelayedLoginRunnable runnable = new DelayedLoginRunnable(
                            this.owner);
                    handler.postDelayed(runnable, 200L);
                } else {
                    // With a Huawei account signed in, online loads rights info and status, while
                    // offline only redraws the card.
                    if (AccountHelper.isHuaweiAccountLoggedIn(this.owner.getSafeActivity())) {
                        if (Utils.isNetworkAvailable(this.owner.getSafeActivity())) {
                            this.owner.rightsHelper.loadInfo();
                            this.owner.loadMemberStatus();
                        } else {
                            this.owner.membershipHelper.refresh();
                        }
                    } else {
                        // With no Huawei account, state is cleared only when nobody is logged in
                        // at all; status is then reset and all panels redraw.
                        if (!AccountHelper.isLoggedIn(this.owner.getSafeActivity())) {
                            AccountHelper.clearState();
                        }
                        this.owner.resetStatus();
                        this.owner.refreshPanels();
                    }
                }
                break;
            default:
                // Unknown codes are logged and ignored.
                Logger.error("MemberFragment", "not support cur msg:" + message.what);
        }
    }

}

/*
 * Member-center screen that loads member status and shows it through four panel helpers, reacting
 * to login, network and account-sync events. Three companion objects in the package read and
 * change its package-private fields: MemberHandler handles messageHandler messages,
 * MessageCallback handles uiHandler messages, and SystemStatusListener gets SystemStatusManager
 * events between onCreate and onDestroy. They call back into loadMemberStatus, refreshPanels,
 * resetStatus and logoutCleanup. statusData is the shared status and may be null; statusLoaded and
 * the manager's loading flag keep loadMemberStatus from sending duplicate requests.
 */
package com.huawei.membercenter.modules;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.huawei.common.system.NetworkListener;
import com.huawei.common.system.SystemStatusManager;
import com.huawei.common.util.Logger;
import com.huawei.hicare.data.prefs.ConfigPrefs;
import com.huawei.hicare.ui.manager.HelpManager;
import com.huawei.membercenter.account.login.AccountHelper;
import com.huawei.membercenter.modules.memfragment.memberinfo.MemInfoHelper;
import com.huawei.membercenter.modules.memfragment.memberinfo.MemberBannerHelper;
import com.huawei.membercenter.modules.memfragment.memberinfo.MemberCardPresenter;
import com.huawei.membercenter.modules.memfragment.memberinfo.MemberNoticeHelper;
import com.huawei.membercenter.modules.memfragment.memberinfo.StatusListener;
import com.huawei.membercenter.modules.memfragment.memberinfo.ViewListener;
import com.huawei.membercenter.modules.mmrd.ActiveMemCallback;
import com.huawei.membercenter.modules.mmrd.ActiveUpgradeManager;
import com.huawei.membercenter.modules.mmrd.DialogManager;
import com.huawei.membercenter.modules.member.MemberStatusChecker;
import com.huawei.membercenter.modules.status.MemberStatusManager;
import com.huawei.membercenter.modules.status.StatusCallback;
import com.huawei.membercenter.modules.member.bean.StatusData;
import com.huawei.membercenter.prefs.MemberPrefs;

public final class MemberFragment extends BaseFragment implements StatusListener, ViewListener {
    /**
     * Cleared by resetStatus and on a level mismatch; while true, loadMemberStatus sends no new
     * request unless the level check forces one.
     */
    boolean statusLoaded = false;

    /**
     * Set when MessageCallback starts a login, and cleared by SystemStatusListener when account
     * sync fails or finishes without permission.
     */
    boolean loginPending = false;

    /**
     * MemberHandler compares this with the stored ad level to decide whether to show a toast.
     */
    int currentLevel = 0;

    /**
     * Null at first and after resetStatus; exposed to the helpers through getStatusData.
     */
    StatusData statusData;

    MemberCardPresenter membershipHelper = new MemberCardPresenter();

    MemInfoHelper rightsHelper = new MemInfoHelper();

    private MemberBannerHelper bannerHelper = new MemberBannerHelper();

    private MemberNoticeHelper noticeHelper = new MemberNoticeHelper();

    private NetworkListener systemStatusListener = new SystemStatusListener(this);

    /**
     * Its MessageCallback runs on the looper of the thread that creates the fragment; createView
     * passes this handler to the card and rights helpers.
     */
    private Handler uiHandler = new Handler(new MessageCallback(this));

    Handler messageHandler = new MemberHandler(this);

    private final StatusCallback statusCallback = new StatusCallbackImpl(this);

    final ActiveMemCallback mmrdCallback = new ActiveMemCallbackImpl(this);

    private ProgressDialog progressDialog;

    /**
     * Pushes statusData into the rights and banner panels, then has the card and notice panels
     * refresh themselves; callers also use it after statusData has been reset to null.
     */
    final void refreshPanels() {
        this.rightsHelper.updateView(this.statusData);
        this.bannerHelper.updateBanner(this.statusData);
        this.membershipHelper.refresh();
        this.noticeHelper.refresh();
    }

    /**
     * Does nothing unless the checker rejects the current statusData. A level that differs from
     * the one in MemberPrefs forces a reload even after a successful load: data at level 2 with
     * level 3 stored clears statusLoaded and the manager's status. Without a mismatch, an active
     * request or a finished load ends the call. Otherwise the card refreshes, a non-cancelable
     * progress dialog is shown or reused while the activity is not finishing, and any pending
     * request is cancelled before the new one reports to statusCallback.
     */
    final void loadMemberStatus() {
        Logger.info("MemberFragment", "getMemberStatus start");
        if (!MemberStatusChecker.isStatusValid(this.statusData)) {
            if (this.statusData != null && this.statusData.getLevel() != MemberPrefs.getInstance()
                    .getMemberLevel()) {
                Logger.info("MemberFragment", "Level is not same!");
                this.statusLoaded = false;
                MemberStatusManager.getInstance().cancelRequest();
                MemberStatusManager.getInstance().clearStatus();
            } else if (MemberStatusManager.getInstance().isLoading() || this.statusLoaded) {
                Logger.debug("MemberFragment",
                        "Status Getting or Success." + this.statusLoaded);
                return;
            }
            this.membershipHelper.refresh();
            if (!getSafeActivity().isFinishing()) {
                if (this.progressDialog == null) {
                    this.progressDialog = ProgressDialog.show(getSafeActivity(), "",
                            getSafeActivity().getString(R.string.lb_MC_loading_progress));
                    this.progressDialog.setCancelable(false);
                    this.progressDialog.setCanceledOnTouchOutside(false);
                } else if (!this.progressDialog.isShowing()) {
                    this.progressDialog.show();
                }
            }
            MemberStatusManager.getInstance().cancelRequest();
            MemberStatusManager.getInstance().requestStatus(
                    getSafeActivity(), this.statusCallback);
        }
    }

    final void resetStatus() {
        this.statusData = null;
        this.statusLoaded = false;
    }

    /**
     * Cancels the pending request before clearing the manager's status, then drops the fragment's
     * copy, the account state and any running activation task.
     */
    final void logoutCleanup() {
        MemberStatusManager.getInstance().cancelRequest();
        MemberStatusManager.getInstance().clearStatus();
        resetStatus();
        AccountHelper.clearState();
        ActiveUpgradeManager.getInstance().cancelActiveTask();
    }

    final void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    final void showMemberDialog() {
        DialogManager.getInstance().showNotChinaSiteDialog(getSafeActivity());
    }

    @Override
    protected final void createView(LayoutInflater inflater, ViewGroup container) {
        this.rootView = inflater.inflate(R.layout.main,
                container, false);
        // Both helpers get this fragment as status and view listener, plus uiHandler, so anything
        // they post there is handled by MessageCallback.
        this.membershipHelper.bind(this, this, this.uiHandler,
                this.rootView);
        this.rightsHelper.bind(this, this, this.uiHandler,
                this.rootView);
        this.bannerHelper.bind(this, this.rootView);
        this.noticeHelper.bind(this, this.rootView);
    }

    public final void setNoticeVisible(boolean noticeVisible) {
        this.noticeHelper.setVisible(noticeVisible);
    }

    @Override
    public final StatusData getStatusData() {
        return this.statusData;
    }

    @Override
    public final Activity getHostActivity() {
        return getSafeActivity();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeListener in onDestroy; network and account events go to
        // SystemStatusListener.
        SystemStatusManager.getInstance().addListener(this.systemStatusListener);
    }

    @Override
    public final void onDestroy() {
        SystemStatusManager.getInstance().removeListener(this.systemStatusListener);
        dismissProgress();
        MemberStatusManager.getInstance().cancelRequest();
        ActiveUpgradeManager.getInstance().cancelActiveTask();
        HelpManager.getInstance().dismissHelpDialog();
        HelpManager.getInstance().releaseHelpResources();
        MemInfoHelper.release();
        this.bannerHelper.onDestroy();
        this.noticeHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        this.rightsHelper.onPause();
        this.bannerHelper.onPause();
        this.noticeHelper.onPause();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Panels resume only when the config state equals 3, while onPause pauses them every time.
        if (ConfigPrefs.getInstance().getState() == 3) {
            this.rightsHelper.onResume();
            this.bannerHelper.onResume();
            this.noticeHelper.onResume();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        HelpManager.getInstance().addListener(new HelpListener(this));
        // Message 13 makes MemberHandler choose between a delayed login, a status load and
        // clearing the panels, based on login state.
        this.messageHandler.sendEmptyMessage(13);
    }
}

package com.huawei.membercenter.modules;

import com.huawei.membercenter.modules.member.MemberStatusChecker;
import com.huawei.membercenter.modules.member.bean.StatusData;
import com.huawei.membercenter.modules.status.StatusCallback;
import com.huawei.membercenter.prefs.MemberPrefs;

/**
 * Takes a status answer into the fragment. A loaded status is held and its level and offered
 * level are stored (the stored level only rises); the panels redraw, and on the first entry an
 * offered activation or upgrade opens its dialog (message 2). Account refusals (10 to 12) go to
 * MemberHandler as they are; any other failure only redraws.
 */
final class StatusCallbackImpl implements StatusCallback {
    final MemberFragment owner;

    StatusCallbackImpl(MemberFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onResult(int code, StatusData data) {
        this.owner.dismissProgress();
        if (code >= 10 && code <= 12) {
            this.owner.messageHandler.sendEmptyMessage(code);
            return;
        }
        if (code == 0) {
            this.owner.statusData = data;
            this.owner.statusLoaded = true;
            if (data.getLevel() > MemberPrefs.getMemberLevel()) {
                MemberPrefs.setMemberLevel(data.getLevel());
            }
            MemberPrefs.setMemberLevelAd(data.getAdLevel());
        }
        this.owner.messageHandler.sendEmptyMessage(1);
        if (code == 0 && MemberPrefs.isFirstInto() && (MemberStatusChecker.isActivationRequired(data)
                || MemberStatusChecker.isUpgradeRequired(data))) {
            this.owner.messageHandler.sendEmptyMessage(2);
        }
    }
}

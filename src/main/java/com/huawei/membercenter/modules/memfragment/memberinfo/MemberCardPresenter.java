/*
 * Controls the member card. bind wraps the card layout in a MemberCardView, sets ready and calls
 * refresh. refresh picks one outcome: the permission state, state 3, a description text, or a
 * hidden card. The description uses the membership length in days, computed from the status begin
 * and end dates. The card reports back through onStateChanged, which forwards state 3 with value 1
 * to the host's UI handler. setAccountChecked feeds the state 3 choice.
 */
package com.huawei.membercenter.modules.memfragment.memberinfo;

import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.membercenter.account.login.AccountHelper;
import com.huawei.membercenter.modules.member.MemberStatusChecker;
import com.huawei.membercenter.modules.member.bean.StatusData;
import com.huawei.membercenter.modules.memfragment.MemberCardListener;
import com.huawei.membercenter.modules.memfragment.MemberCardView;
import com.huawei.membercenter.prefs.MemberPrefs;
import com.huawei.membercenter.common.util.DateUtils;
import com.huawei.common.util.Logger;
import com.huawei.common.util.PermissionUtils;

import java.util.Date;

public final class MemberCardPresenter implements MemberCardListener {
    /**
     *视图是否加载完成
     */
    private boolean ready;
    /**
     * 权益卡片视图.
     */
    private MemberCardView card;
    /**
     * 账号是否已初始化.
     */
    private boolean accountChecked;

    /**
     *页面的host对象.
     */
    private StatusListener host = null;
    /**
     * 用于发送ui消息的handler.
     */
    private Handler uiHandler = null;
    /**
     *页面信息提供者的接口.
     */
    private ViewListener infoProvider = null;

    public MemberCardPresenter() {
    }

    /**
     * 刷新会员权益卡片信息.
     */
    public final void refresh() {
        // Returns silently until bind has created the card and set ready.
        if (card == null || !ready) {
            return;
        }

        StatusData statusData = infoProvider.getStatusData();
        // limitDay stays -1 unless the span is 1 to 30 days. Example: begin and end 7 days apart
        // give 7; 45 days, or a zero or negative span, give -1.
        int limitDay = -1;
        if (null != statusData) {
            String startDate = statusData.getBeginDate();
            String endDate = statusData.getEndDate();
            if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                long day = 0L;
                Date beginDate = DateUtils.parseDate("yyyy-MM-dd HH:mm:ss", startDate);
                Date ends = DateUtils.parseDate("yyyy-MM-dd HH:mm:ss", endDate);
                if (beginDate != null && ends != null) {
                    // The millisecond difference is divided by 86400000, one day, and truncated,
                    // so 36 hours counts as 1. A date that fails to parse leaves day at 0, which
                    // becomes -1 below.
                    day = (ends.getTime() - beginDate.getTime()) / 86400000L;
                }
                Logger.logDebug("MemberUtils", "getDaySub = " + day);
                limitDay = (int) day;
                if (limitDay > 30 || limitDay  <= 0) {
                    limitDay = -1;
                }
            } else {
                Logger.logDebug("MemberUtils", "beginDateStr or endDateStr is Empty");
            }
        }

        // Case order: no permission shows card state 2. Logged in with the account checked, the
        // account app installed and the account ready shows state 3. Otherwise, logged in with a
        // valid day count shows the description. Every other case hides the card.
        if (!PermissionUtils.isPermissionGranted(host.getContext())) {
            card.showState(2).setVisibility(View.VISIBLE);
        } else if (AccountHelper.isLoggedIn(host.getContext())) {
            if (accountChecked && CloudAccount.checkIsInstallHuaweiAccount(host.getContext()) && AccountHelper.isAccountReady(host.getContext())) {
                card.showState(3).setVisibility(View.VISIBLE);
            } else {
                if (limitDay != -1) {
                        Resources resources = host.getContext().getResources();
                        String levelName = MemberStatusChecker.getLevelName(host.getContext(), MemberPrefs.getInstance().getMemberLevel());
                        // limitDay selects the plural form, and the format receives the level
                        // name, then the day count.
                        String description = resources.getQuantityString(R.plurals.me_member_card_description, limitDay, levelName, limitDay);
                        card.showText(description).setVisibility(View.VISIBLE);
                } else {
                    card.setVisibility(View.GONE);
                }
            }
        } else {
            card.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onStateChanged(int state, int stateValue) {
        // Only state 3 with value 1 reacts, sending empty messages 2 and then 3 in that order.
        if (state == 3 && stateValue == 1) {
            uiHandler.sendEmptyMessage(2);
            uiHandler.sendEmptyMessage(3);
        }
    }

    public final void bind(StatusListener hostListener, ViewListener infoListener, Handler handler, View parent) {
        this.host = hostListener;
        this.infoProvider = infoListener;
        this.uiHandler = handler;
        card = new MemberCardView(parent.findViewById(R.id.layout_member_card_parent), this);
        ready = true;
        refresh();
    }

    /**
     * Only stored here; it takes effect at the next refresh.
     */
    public final void setAccountChecked(boolean checked) {
        accountChecked = checked;
    }
}

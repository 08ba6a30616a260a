/*
 * Drives the account row of the member page. bind looks up the views, sets ready and renders once
 * with null status data. updateView then fills the title, subtitle, avatar, level badge, VIP badge
 * and detail area from install state, login state, the stored level and the given StatusData.
 * loadInfo fetches the photo on a background thread, and MemInfoHandler redraws it when message
 * 4098 arrives. Clicks on the action and expire views become numbered empty messages to the host's
 * UI handler, a jump to account settings, or a permission toast. bind must run first, because
 * later calls read host and the views.
 */
package com.huawei.membercenter.modules.memfragment.memberinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.membercenter.account.login.AccountHelper;
import com.huawei.membercenter.modules.member.MemberStatusChecker;
import com.huawei.membercenter.modules.member.bean.StatusData;
import com.huawei.membercenter.prefs.AccountPrefs;
import com.huawei.membercenter.prefs.MemberPrefs;
import com.huawei.membercenter.common.util.DateUtils;
import com.huawei.common.util.Logger;
import com.huawei.common.util.PermissionUtils;
import com.huawei.hicare.image.util.Utils;

public final class MemInfoHelper implements View.OnClickListener {

    /**
     * 账号信息更新handler.
     */
    Handler loadHandler = new MemInfoHandler(this);
    /**
     * When logged in, shown only for a VIP member who is neither expired nor suspended. When
     * logged out, shown only when the status is neither expired nor suspended.
     */
    private ImageView vipBadge;
    /**
     * 页面host对象.
     */
    StatusListener host = null;
    /**
     * 有效期的日期格式.
     */
    private String dateFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * ui消息发送的handler.
     */
    private Handler uiHandler = null;
    /**
     *视图是否已经创建完成.
     */
    private boolean ready = false;
    /**
     *信息提供者.
     */
    private ViewListener infoProvider = null;
    /**
     *账号首行提示视图.
     */
    private TextView titleView;
    /**
     * 账号等级标题视图.
     */
    private TextView subtitleView;
    /**
     *账号头像视图.
     */
    ImageView levelIcon;
    /**
     *会员角标视图.
     */
    private ImageView badgeView;
    /**
     * 账号的父视图.
     */
    private View accountContainer;
    /**
     *账号视图.
     */
    private View actionView;
    /**
     *账号的详情视图.
     */
    private View detailView;
    /**
     *账号详情的标题.
     */
    private TextView detailTitleView;
    /**
     *账号详情的内容.
     */
    private TextView detailDescView;

    /**
     * Starts the settings screen of a separate account package, using an explicit action, package
     * and a channel extra. A null context does nothing, and a failed start, such as
     * ActivityNotFoundException when the package is absent, is only logged.
     */
    private static void jumpToAccount(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("com.huawei.hwid.ACTION_MAIN_SETTINGS");
            intent.setPackage("com.huawei.hwid");
            intent.putExtra("channel", 30000100);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.logError("MemInfoHelper", "jumpToAccount fail: " + e.toString());
            }
        }

    }

    /**
     * 加载信息.
     */
    public final void loadInfo() {
        // Each call starts a new, unpooled thread. bind must already have set host, because the
        // task reads host.getContext().
        new Thread(new MemInfoLoadTask(this)).start();
    }

    public static void release() {
    }

    /**
     * Does nothing until bind has set ready. The first render comes from bind and passes null, so
     * every branch below must accept null statusData.
     */
    public final void updateView(StatusData statusData) {
        if (ready) {
            // If CloudAccount reports the account app is not installed, the whole container is
            // hidden and no child view is updated.
            if (!CloudAccount.checkIsInstallHuaweiAccount(host.getContext())) {
                // 没有安装华为帐号
                accountContainer.setVisibility(View.GONE);
            } else {
                // 安装了华为帐号
                accountContainer.setVisibility(View.VISIBLE);
                // Logged-out branch: default avatar and no level badge. Expired or suspended
                // status picks the owner-account title with no subtitle or VIP badge; any other
                // status picks the see-more title, subtitle and VIP badge.
                if (!AccountHelper.isLoggedIn(host.getContext())) {
                    levelIcon.setImageResource(R.drawable.mem_default_img);
                    badgeView.setVisibility(View.GONE);
                    boolean isOwnerButNotLogin = MemberStatusChecker.isExpired(statusData) || MemberStatusChecker.isSuspended(statusData);

                    if (isOwnerButNotLogin) {
                        titleView.setText(R.string.mem_member_owner_account_title);
                        subtitleView.setVisibility(View.GONE);
                        vipBadge.setVisibility(View.GONE);
                    } else {
                        titleView.setText(R.string.mem_member_see_more_title);
                        subtitleView.setVisibility(View.VISIBLE);
                        subtitleView.setText(R.string.mem_member_see_more_detail);
                        vipBadge.setVisibility(View.VISIBLE);
                    }
                    // While logged out, the row is enabled with its action icon and plain
                    // background, and the detail area is hidden, whatever the status.
                    actionView.setEnabled(true);
                    actionView.findViewById(R.id.action_icon).setVisibility(View.VISIBLE);
                    actionView.setBackgroundResource(R.drawable.layout_selector_middle);
                    detailView.setVisibility(View.GONE);
                } else {
                    // 帐号登陆后的处理
                    String userName = AccountPrefs.getInstance().getAccountName();
                    // Logged in: the title is the stored account name, and the photo is loaded
                    // immediately with the current context.
                    titleView.setText(userName);
                    AccountHelper.loadPhoto(host.getContext(), levelIcon);
                    // Stored level 3, 2 and 1 map to the deluxe, gold and popular badge drawables.
                    // Any other level leaves badge null, which hides the badge view below.
                    int level = MemberPrefs.getInstance().getMemberLevel();
                    Context context = host.getContext();
                    Drawable badge;
                    if (level == 3) {
                        badge = context.getResources().getDrawable(R.drawable.mem_level_badge_deluxe);
                    } else if (level == 2) {
                        badge = context.getResources().getDrawable(R.drawable.mem_level_badge_gold);
                    } else if (level == 1) {
                        badge = context.getResources().getDrawable(R.drawable.mem_level_badge_popular);
                    } else {
                        badge = null;
                    }
                    if (null == badge) {
                        badgeView.setVisibility(View.GONE);
                    } else {
                        badgeView.setImageDrawable(badge);
                        badgeView.setVisibility(View.VISIBLE);
                    }
                    // All three conditions must hold: a VIP member, not expired and not suspended.
                    boolean validVIP = MemberStatusChecker.isVipMember(statusData)
                            && !MemberStatusChecker.isExpired(statusData)
                            && !MemberStatusChecker.isSuspended(statusData);
                     vipBadge.setVisibility(validVIP ? View.VISIBLE : View.GONE);


                    // The level name comes from the stored level, not from statusData.
                    String levelName = MemberStatusChecker.getLevelName(host.getContext(), level);
                    // The subtitle is hidden for expired or suspended status and shown with its
                    // text otherwise.
                    subtitleView.setVisibility(View.VISIBLE);
                    // The subtitle was just made visible, so one hidden by an earlier expired
                    // render reappears here. An empty level name falls back to the see-more text
                    // before any end date is considered.
                    if (MemberStatusChecker.isExpired(statusData) || MemberStatusChecker.isSuspended(statusData)) {
                        subtitleView.setVisibility(View.GONE);
                    } else if (TextUtils.isEmpty(levelName)) {
                        subtitleView.setText(R.string.mem_member_see_more_detail);
                    } else {
                        // Example: for level name "Gold" with a non-empty end date, the text is
                        // "Gold (", then the valid-until resource with the formatted date filled
                        // in, then ")". Without an end date, only "Gold" is shown.
                        if (null != statusData && !TextUtils.isEmpty(statusData.getEndDate())) {
                            String endDate = DateUtils.formatDate(statusData.getEndDate(), dateFormat);
                            subtitleView.setText(levelName + " (" +
                                    String.format(host.getContext().getString(R.string.mem_member_valid_until), endDate) +
                                    ')');
                        } else {
                            subtitleView.setText(levelName);
                        }
                    }


                    // Detail area priority: expired or suspended hides it; otherwise renewal info
                    // shows the subscription text with its display start and end dates; otherwise
                    // an available upgrade shows the upgrade text; otherwise it is hidden. The
                    // divider background is used only while the detail area is visible.
                    if (MemberStatusChecker.isExpired(statusData) || MemberStatusChecker.isSuspended(statusData)) {
                        detailView.setVisibility(View.GONE);
                        actionView.setBackgroundResource(R.drawable.layout_selector_middle);
                    } else if (null != statusData && MemberStatusChecker.hasRenewalInfo(statusData)) {
                        detailTitleView.setText(host.getContext().getResources().getString(R.string.mem_member_subscription_title));
                        detailDescView.setText(
                                String.format(host.getContext().getResources().getString(R.string.mem_member_subscription_content),
                                        MemberStatusChecker.formatDate(host.getContext(), statusData.getDisplayStart()),
                                        MemberStatusChecker.formatDate(host.getContext(), statusData.getDisplayEnd())));
                        detailView.setVisibility(View.VISIBLE);
                        actionView.setBackgroundResource(R.drawable.layout_selector_middle_with_divider);
                    } else {
                        if (MemberStatusChecker.isUpgradeAvailable(statusData)) {
                            detailTitleView.setText(host.getContext().getResources().getString(R.string.mem_member_upgrade_title));
                            detailDescView.setText(host.getContext().getResources().getString(R.string.mem_member_upgrade_title_content));
                            detailView.setVisibility(View.VISIBLE);
                            actionView.setBackgroundResource(R.drawable.layout_selector_middle_with_divider);
                        } else {
                            detailView.setVisibility(View.GONE);
                            actionView.setBackgroundResource(R.drawable.layout_selector_middle);
                        }
                    }
                }
            }
        }
    }


    /**
     * 绑定页面视图.
     */
    public final void bind(StatusListener hostListener, ViewListener provider, Handler handler, View parent) {
        // Stores the host, the status provider and the UI handler that updateView and onClick rely
        // on later.
        this.host = hostListener;
        infoProvider = provider;
        uiHandler = handler;

        // Every view is looked up under parent. action_view and expire_action get this helper as
        // their click listener, so both must exist in that layout or the setOnClickListener calls
        // throw.
        accountContainer = parent.findViewById(R.id.layout_member_info);
        actionView = parent.findViewById(R.id.action_view);
        levelIcon = (ImageView) parent.findViewById(R.id.levelIcon);
        badgeView = (ImageView) parent.findViewById(R.id.badge);
        titleView = (TextView) parent.findViewById(R.id.text_title);
        subtitleView = (TextView) parent.findViewById(R.id.text_subtitle);
        vipBadge = (ImageView) parent.findViewById(R.id.vip_badge);
        actionView.setOnClickListener(this);

        detailView = parent.findViewById(R.id.account_detail_view);
        detailTitleView = (TextView) parent.findViewById(R.id.detail_title);
        detailDescView = (TextView) parent.findViewById(R.id.detail_desc);

        View expireAction = parent.findViewById(R.id.expire_action);
        expireAction.setOnClickListener(this);
        // ready is set only after all views are found. The render that follows, with null status,
        // shows login-dependent content before any status data exists.
        ready = true;
        updateView(null);
    }

    public static void onStop() {

    }

    public static void onPause() {

    }

    public static void onResume() {
    }

    @Override
    public final void onClick(View v) {
        final int viewId = v.getId();
        // Action row: when logged out, message 1 is sent. With the permission granted: suspended
        // status opens account settings, no data sends 3, a VIP member sends 4, and anyone else
        // opens account settings. Without the permission, a toast shows the phone-permission
        // request string.
        if (viewId == R.id.action_view) {
            if (!AccountHelper.isLoggedIn(host.getContext())) {
                uiHandler.sendEmptyMessage(1);
            } else if (PermissionUtils.isPermissionGranted(host.getContext())) {
                StatusData data = infoProvider.getStatusData();
                // The suspended check comes first, so a suspended VIP member goes to account
                // settings rather than sending message 4.
                if (MemberStatusChecker.isSuspended(data)) {
                    jumpToAccount(host.getContext());
                } else if (data == null) {
                    uiHandler.sendEmptyMessage(3);
                } else if (MemberStatusChecker.isVipMember(data)) {
                    uiHandler.sendEmptyMessage(4);
                } else {
                    jumpToAccount(host.getContext());
                }
            } else {
                Utils.showToast(host.getContext(), host.getContext().getString(R.string.mem_request_phone_permission));
            }
        } else if (viewId == R.id.expire_action) {
            StatusData data = infoProvider.getStatusData();
            if (!PermissionUtils.isPermissionGranted(host.getContext())) {
                Utils.showToast(host.getContext(), host.getContext().getString(R.string.mem_request_phone_permission));
            } else if (MemberStatusChecker.hasRenewalInfo(data)) {
                uiHandler.sendEmptyMessage(5);
            } else {
                if (MemberStatusChecker.isUpgradeAvailable(data)) {
                    uiHandler.sendEmptyMessage(6);
                } else {
                    updateView(data);
                }
            }
        } else {
            // Any other view id is only logged.
            Logger.logError("MemInfoHelper", "onclick unknown view: " + viewId);
        }
    }
}

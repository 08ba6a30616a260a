package com.huawei.membercenter.modules.memfragment.memberinfo;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.membercenter.modules.member.MemberStatusChecker;
import com.huawei.membercenter.modules.member.bean.StatusData;

/**
 * The banner of the member page: the server's offer title while the status offers an activation
 * or an upgrade, hidden otherwise.
 */
public final class MemberBannerHelper {
    private TextView bannerView;

    public void bind(StatusListener host, View root) {
        bannerView = (TextView) root.findViewById(R.id.member_banner);
        updateBanner(null);
    }

    public void updateBanner(StatusData data) {
        boolean offered = MemberStatusChecker.isActivationRequired(data) || MemberStatusChecker.isUpgradeRequired(data);
        if (offered && !TextUtils.isEmpty(data.getTitle())) {
            bannerView.setText(data.getTitle());
            bannerView.setVisibility(View.VISIBLE);
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * The banner holds still text: nothing runs between resume and pause, nor
     * is anything left to release.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}

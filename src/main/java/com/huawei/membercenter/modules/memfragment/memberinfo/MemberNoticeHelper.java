package com.huawei.membercenter.modules.memfragment.memberinfo;

import android.view.View;

/**
 * The notice of the member page, shown once the main screen says so (setVisible).
 */
public final class MemberNoticeHelper {
    private View noticeView;
    private boolean visible;

    public void bind(StatusListener host, View root) {
        noticeView = root.findViewById(R.id.member_notice);
        refresh();
    }

    public void setVisible(boolean noticeVisible) {
        visible = noticeVisible;
        refresh();
    }

    public void refresh() {
        if (noticeView != null) {
            noticeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The notice holds still text: nothing runs between resume and pause, nor
     * is anything left to release.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}

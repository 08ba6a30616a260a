package com.huawei.membercenter.modules;

import android.os.Handler;
import android.os.Message;

/**
 * Told by HelpManager; its message 3 (the help content is ready) shows the member notice, as the
 * main screen's refresh handler does.
 */
final class HelpListener extends Handler {
    final MemberFragment owner;

    HelpListener(MemberFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 3) {
            this.owner.setNoticeVisible(true);
        }
    }
}

/*
 * The zip thread posts this through runOnUiThread, so the activity reloads its policy page on the
 * UI thread.
 */
package com.huawei.hwid.ui.common.login;

class PrivacyPolicyUiRunnable implements Runnable {
    final PrivacyPolicyZipThread thread;

    PrivacyPolicyUiRunnable(PrivacyPolicyZipThread thread) {
        this.thread = thread;
    }

    public void run() {
        this.thread.exporter.activity.loadPolicyPage();
    }
}

/*
 * Closes the privacy policy activity through finish when the view it is attached to is clicked.
 */
package com.huawei.hwid.ui.common.login;

import android.view.View;

class PrivacyPolicyCloseListener implements View.OnClickListener {
    final PrivacyPolicyActivity activity;

    PrivacyPolicyCloseListener(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}

/*
 * Retry-button handler with the same flow as the first check: once permission is granted, it calls
 * handleConfirm and then startActiveTask on the shared manager.
 */
package com.huawei.membercenter.modules.mmrd;

import android.view.View;
import android.widget.Toast;

import com.huawei.common.util.PermissionUtils;
import com.huawei.membercenter.R;

/** 重试点击事件 */
final class NetworkCheckRetryClickListener implements View.OnClickListener {
    final DialogActivity activity;

    NetworkCheckRetryClickListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Without the permission only a short toast appears, and neither handleConfirm nor the
        // task runs.
        if (PermissionUtils.isPermissionGranted(this.activity)) {
            this.activity.handleConfirm();
            ActiveUpgradeManager.getInstance().startActiveTask();
        } else {
            Toast.makeText(this.activity, R.string.permission_phone_pry_tips,
                    Toast.LENGTH_SHORT).show();
        }
    }
}

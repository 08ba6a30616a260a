/*
 * Click handler that continues activation only when PermissionUtils reports the permission as
 * granted: it calls the activity's handleConfirm, then asks ActiveUpgradeManager to start the
 * task.
 */
package com.huawei.membercenter.modules.mmrd;

import android.view.View;
import android.widget.Toast;

import com.huawei.common.util.PermissionUtils;
import com.huawei.membercenter.R;

/** 按钮点击事件 */
final class NetworkCheckClickListener implements View.OnClickListener {
    final DialogActivity activity;

    NetworkCheckClickListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Without the permission only a short toast appears; handleConfirm is not called and no
        // task starts.
        if (PermissionUtils.isPermissionGranted(this.activity)) {
            this.activity.handleConfirm();
            ActiveUpgradeManager.getInstance().startActiveTask();
        } else {
            Toast.makeText(this.activity, R.string.permission_phone_pry_tips,
                    Toast.LENGTH_SHORT).show();
        }
    }
}

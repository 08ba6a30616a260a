/*
 * Main-thread handler for UpdateApplyActivity that clears the progress indicator first and then
 * acts on the message code, covering both registration results and change-log results.
 */
package com.huawei.romupdate.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.huawei.hicare.R;
import com.huawei.romupdate.apply.RomPrefs;

final class UpdateHandler extends Handler {
    final UpdateApplyActivity activity;

    UpdateHandler(UpdateApplyActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        activity.hideProgress();
        switch (msg.what) {
            // Code 0 records the device as signed, switches the button to the invite text, hides
            // the beta area and passes arg1 on to handleResult.
            case 0:
                activity.showProgress(msg.what, activity.getResources().getString(R.string.rom_loading0));
                activity.applyButton.setText(activity.getResources().getString(R.string.rom_assist_invite));
                activity.betaContainer.setVisibility(View.GONE);
                RomPrefs.setHaveSigned(true);
                activity.handleResult(msg.arg1);
                break;
            case 1:
                activity.showProgress(msg.what, activity.getResources().getString(R.string.rom_register_connecting0));
                break;
            case 2:
                Toast.makeText(activity, activity.getString(R.string.application_rom_failure), Toast.LENGTH_LONG).show();
                break;
            // 10000 and 10001 come from the change-log listener; success draws the ROM form and
            // then the change-log features, failure shows the service error.
            case 10000:
                activity.showRomInfo();
                activity.showHighLight();
                break;
            case 10001:
                activity.showServiceError();
                break;
            default:
                break;
        }
    }
}

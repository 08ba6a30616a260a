/*
 * Handles result messages for the beta apply form, clearing the progress indicator first and then
 * reacting to the message code.
 */
package com.huawei.romupdate.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.huawei.hicare.R;
import com.huawei.romupdate.apply.RomPrefs;

final class BetaUpdateHandler extends Handler {
    final BetaApplyActivity activity;

    BetaUpdateHandler(BetaApplyActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        activity.hideProgress();
        // Code 0 records the signing and switches the button to the invite text before passing
        // arg1 to handleResult; 1 shows a connecting progress, 2 shows a failure toast, and other
        // codes are ignored.
        switch (msg.what) {
            case 0:
                activity.showProgress(msg.what, activity.getResources().getString(R.string.rom_waiting));
                activity.applyButton.setText(activity.getResources().getString(R.string.rom_assist_invite));
                RomPrefs.setHaveSigned(true);
                activity.handleResult(msg.arg1);
                break;
            case 1:
                activity.showProgress(msg.what, activity.getResources().getString(R.string.rom_register_connecting0));
                break;
            case 2:
                Toast.makeText(activity, activity.getString(R.string.application_rom_failure), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}

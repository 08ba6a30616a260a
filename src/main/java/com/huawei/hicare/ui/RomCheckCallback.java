/*
 * Continues the ROM check started in ServiceFragment.onCreate. A result code of 0 starts a
 * change-log request on a new thread, and its answer reaches the fragment's changeLogCallback; any
 * other code is only logged, and OTA results are ignored.
 */
package com.huawei.hicare.ui;

import android.content.Context;

import com.huawei.common.util.Logger;
import com.huawei.romupdate.request.RomRequestCallback;
import com.huawei.romupdate.request.ChangeLogRequest;
import com.huawei.common.util.PermissionUtils;

final class RomCheckCallback implements RomRequestCallback {
    final ServiceFragment fragment;

    RomCheckCallback(ServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int resultCode) {
        if (resultCode == 0) {
            Logger.info("ServiceFragment", "get version success start get changelog msg");
            // The host activity supplies the language that is sent with the change-log request.
            Context context = fragment.getHostActivity();
            new Thread(new ChangeLogRequest(fragment.changeLogCallback, PermissionUtils.getLanguage(context))).start();
        } else {
            Logger.error("ServiceFragment", "checkDataResult no version");
        }
    }

    @Override
    public final void onOtaResult(int resultCode, int fix, boolean needRefresh) {
    }
}

/*
 * Receives the change-log response on the request thread. When the fragment has a handler, it
 * posts the result code to that handler as a ChangeLogRunnable and ignores the response body.
 */
package com.huawei.hicare.ui;

import com.huawei.romupdate.request.RomUpgradeListener;
import com.huawei.romupdate.request.RomUpgradeResponse;

final class ChangeLogCallback implements RomUpgradeListener {
    final ServiceFragment fragment;

    ChangeLogCallback(ServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int resultCode, RomUpgradeResponse response) {
        if (fragment.handler != null) {
            fragment.handler.post(new ChangeLogRunnable(this, resultCode));
        }
    }
}

/*
 * Runs on the fragment's handler after a change-log request. Only for result code 10000 it
 * recomputes the shared red-point flag from RomPrefs and redraws the service list; any other code
 * is only logged.
 */
package com.huawei.hicare.ui;

import com.huawei.common.util.Logger;
import com.huawei.romupdate.apply.RomPrefs;

final class ChangeLogRunnable implements Runnable {
    final ChangeLogCallback callback;
    private final int position;

    ChangeLogRunnable(ChangeLogCallback callback, int pos) {
        this.callback = callback;
        position = pos;
    }

    @Override
    public final void run() {
        // Despite its name, position holds the change-log result code that ChangeLogCallback
        // passes in.
        if (position == 10000) {
            Logger.info("ServiceFragment", "changeLogResult----SUCCESS");
            if (callback.fragment.adapter != null) {
                // Unlike the first value set in onCreateView, this one does not look at whether an
                // IMEI exists.
                ServiceFragment.romPointVisible = RomPrefs.getHasApply() && !RomPrefs.getHaveEnter();
                callback.fragment.adapter.notifyDataSetChanged();
                Logger.info("ServiceFragment",
                        "changeLogResult----isRomPointVisible== " + ServiceFragment.romPointVisible);
            }
        } else {
            Logger.error("ServiceFragment", "changeLogResult- fail");
        }
    }
}

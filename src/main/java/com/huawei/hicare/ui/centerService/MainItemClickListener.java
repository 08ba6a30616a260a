/*
 * Routes taps on the CenterServiceMain menu list to another screen. Position 0 opens
 * CenterServiceSearchByPostalActivity, position 1 opens CenterServiceDescriptionActivity, and any
 * other position does nothing. If the target activity cannot be found, the exception is logged and
 * the tap has no effect.
 */
package com.huawei.hicare.ui.centerService;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.common.util.CommonUtils;

final class MainItemClickListener implements AdapterView.OnItemClickListener
{
    final CenterServiceMain activity;

    MainItemClickListener(final CenterServiceMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // Default is listed first, but order does not matter: cases 0 and default return, and case
        // 1 is last, so nothing falls into another case.
        switch (position) {
            default: {
                return;
            }
            case 0: {
                final Intent intent = new Intent();
                intent.setClass(this.activity, CenterServiceSearchByPostalActivity.class);
                try {
                    this.activity.startActivity(intent);
                    return;
                }
                catch (ActivityNotFoundException ex) {
                    CommonUtils.logException(ex, "CenterServiceMain");
                    return;
                }
            }
            // As the last case, it ends the switch without a return.
            case 1: {
                final Intent intent2 = new Intent();
                intent2.setClass(this.activity, CenterServiceDescriptionActivity.class);
                try {
                    this.activity.startActivity(intent2);
                }
                catch (ActivityNotFoundException ex2) {
                    CommonUtils.logException(ex2, "CenterServiceMain");
                }
            }
        }
    }
}

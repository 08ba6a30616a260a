package com.huawei.hicare.ui.centerService;

import android.view.MotionEvent;
import android.view.View;

/**
 * Leaves the touch to the province spinner, which opens its list; the choice arrives through
 * ProvinceSelectedListener.
 */
final class ProvinceTouchListener implements View.OnTouchListener {
    final CenterServiceDescriptionActivity activity;

    ProvinceTouchListener(CenterServiceDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}

package com.huawei.hicare.ui.centerService;

import android.view.MotionEvent;
import android.view.View;

/**
 * Leaves the touch to the city spinner, which opens its list; the choice arrives through
 * CitySelectedListener.
 */
final class CityTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}

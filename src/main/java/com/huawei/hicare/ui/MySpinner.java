/*
 * Spinner that remembers the position last passed to either setSelection overload and returns it
 * from getSelectedItemPosition instead of the superclass value. It reports -1 until a selection
 * has been set through these overrides.
 */
package com.huawei.hicare.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class MySpinner extends Spinner {
    private int realPosition = -1;
    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getSelectedItemPosition() {
        return realPosition;
    }

    @Override
    public void setSelection(int position) {
        realPosition = position;
        super.setSelection(position);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        realPosition = position;
        super.setSelection(position, animate);
    }

}

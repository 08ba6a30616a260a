/*
 * ListView that measures to the full height of its rows instead of a scrolling viewport. On each
 * touch down it also picks the pressed-row selector drawable according to whether the row is the
 * only, first, last or a middle one. Touch handling itself is left to the superclass, whose result
 * is returned unchanged.
 */
package com.huawei.hicare.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.huawei.hicare.R;

public class ServiceListView extends ListView {

    public ServiceListView(Context context) {
        super(context);
    }

    public ServiceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ServiceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is replaced by AT_MOST with a very large size, so ListView adds up every
        // row's height rather than stopping at the parent's bound.
        int MEASURED_SIZE_MASK = 0x1fffffff;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK,
            MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int pos = pointToPosition((int) ev.getX(), (int) ev.getY());// 获取点击位置的位置数值。
            if (pos != ListView.INVALID_POSITION) {// 判断是否点在数值范围内
                // Example with 3 items: a press on row 0 gets the top selector, row 2 the bottom
                // one, and row 1 the middle one. With a single item, row 0 is both first and last
                // and gets the single-item selector.
                if (pos == 0) {
                    if (pos == getAdapter().getCount() - 1) {// 判断是否Item数只有一项
                        setSelector(R.drawable.ver_button_one_selected);
                    } else {
                        setSelector(R.drawable.ver_button_up_selected);
                    }
                } else {
                    if (pos == getAdapter().getCount() - 1) {// 判断是否是最后一项
                        setSelector(R.drawable.ver_button_down_selected);
                    } else {
                        setSelector(R.drawable.ver_button_middle_selected);
                    }

                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

}

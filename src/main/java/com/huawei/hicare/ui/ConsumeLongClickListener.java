package com.huawei.hicare.ui;

import android.view.View;

/**
 * Consumes every long click, so the view's default long-press handling never runs.
 */
final class ConsumeLongClickListener
    implements android.view.View.OnLongClickListener
{

    private ConsumeLongClickListener()
    {
    }

    // Package-visible entry point; the argument is not used.
    ConsumeLongClickListener(byte byte0)
    {
        this();
    }

    public final boolean onLongClick(View view)
    {
        return true;
    }
}

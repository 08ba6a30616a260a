/*
 * Returning true marks each long click as handled, so no further long-press behaviour runs.
 */
package com.huawei.hicare.ui;

import android.view.View;

final class ConsumeLongClickListener
    implements android.view.View.OnLongClickListener
{

    public final boolean onLongClick(View view)
    {
        return true;
    }
}

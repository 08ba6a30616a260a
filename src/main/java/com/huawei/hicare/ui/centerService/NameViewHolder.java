/*
 * Caches the name TextView of a NameListAdapter row; it is stored as the row's tag.
 */
package com.huawei.hicare.ui.centerService;

import android.widget.TextView;

public final class NameViewHolder
{
    public TextView nameView;
}

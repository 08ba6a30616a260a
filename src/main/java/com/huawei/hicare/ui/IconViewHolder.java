/*
 * Keeps a forum row's image view, stored as the row's tag for reuse.
 */
package com.huawei.hicare.ui;

import android.widget.ImageView;

public final class IconViewHolder
{

    public IconViewHolder()
    {
    }

    public ImageView icon;
}

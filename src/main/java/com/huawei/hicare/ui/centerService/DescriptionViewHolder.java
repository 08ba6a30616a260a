/*
 * Holds the six views of one center row so CenterServiceDescriptionAdapter can fill them; it is
 * stored as the row view's tag.
 */
package com.huawei.hicare.ui.centerService;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class DescriptionViewHolder
{
    public TextView addressView;
    public ImageView iconView;
    public TextView nameView;
    public LinearLayout phoneContainer;
    public TextView phoneView;
    public TextView workHoursView;
}

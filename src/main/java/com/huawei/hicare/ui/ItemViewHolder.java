/*
 * Caches a row's text view and two image views for reuse.
 */
package com.huawei.hicare.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder
{

    public ImageView imageView;
    public ImageView secondImageView;
    public TextView textView;
}

/*
 * Shows ServiceFragment's service items as list rows and reuses recycled rows through a view
 * holder. Rows of type 11 are dimmed while an IMEI is present, and they show a red-point icon
 * while ServiceFragment.romPointVisible is set.
 */
package com.huawei.hicare.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.common.util.PermissionUtils;
import com.huawei.hicare.R;

import java.util.List;

public final class ServiceListAdapter extends BaseAdapter {

    /**
     * This is the same list object the fragment fills, so its edits appear once
     * notifyDataSetChanged is called.
     */
    private List<ServiceItem> items;

    private LayoutInflater inflater;

    public ServiceListAdapter(List<ServiceItem> dataSource, Context context) {
        this.items = dataSource;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id, so ids are not stable when the list is rebuilt.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        String title;
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = this.inflater.inflate(R.layout.service_list_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.item_txt);
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.secondImageView = (ImageView) convertView.findViewById(R.id.item_icon_arrow);
            // The holder is stored on the row, so binding a recycled row skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        title = items.get(position).getTitle();
        // A null title shows an empty text, not the recycled view's previous one.
        holder.textView.setText(title);
        // Both branches set alpha, because a recycled row keeps whatever alpha its previous item
        // had. The IMEI is read on every bind, not cached like ServiceFragment.hasImei.
        if (11 == items.get(position).getType() && !TextUtils.isEmpty(PermissionUtils.getImei())) {
            holder.textView.setAlpha((float) 0.3);
            holder.secondImageView.setAlpha((float) 0.3);
        } else {
            holder.textView.setAlpha((float) 1.0);
            holder.secondImageView.setAlpha((float) 1.0);
        }
        // The red point appears only on the type-11 row, and every other row hides it so that a
        // recycled row does not keep it.
        if (11 == items.get(position).getType() && ServiceFragment.romPointVisible) {
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        return convertView;
    }
}

/*
 * Shows a list of names taken from maps, one row per map, reading each name under the
 * "common_list_name" key. Rows are recycled: a row is inflated and its holder stored as the tag
 * only when no view is passed in. Otherwise the holder already on the view is reused.
 */
package com.huawei.hicare.ui.centerService;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public final class NameListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private List<Map<String, Object>> items;

    public NameListAdapter(final List<Map<String, Object>> items, final Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(final int n) {
        return this.items.get(n);
    }

    @Override
    public final long getItemId(final int n) {
        return n;
    }

    @Override
    public final View getView(final int n, View view, final ViewGroup viewGroup) {
        NameViewHolder tag;
        if (view == null) {
            tag = new NameViewHolder();
            // The layout and the view id are given as raw resource numbers.
            view = this.inflater.inflate(2130903046, null);
            tag.nameView = (TextView)view.findViewById(2131492890);
            view.setTag(tag);
        }
        else {
            // The cast needs every recycled view to have come from this adapter, with a
            // NameViewHolder tag.
            tag = (NameViewHolder)view.getTag();
        }
        // Each map must hold text under the key, since the value is cast to CharSequence. A
        // missing key gives null, which TextView shows as empty.
        tag.nameView.setText((CharSequence)this.items.get(n).get("common_list_name"));
        return view;
    }
}

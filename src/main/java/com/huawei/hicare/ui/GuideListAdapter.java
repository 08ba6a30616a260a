/*
 * Backs the guide ExpandableListView with data read live from its GuideFragment. Groups are the
 * fragment's guides list by position, and each group's children are the list stored in
 * groupedGuides under that group's id. Every lookup tolerates missing data by returning null or 0,
 * so the list can draw groups before children load. Rows are inflated with the fragment's inflater
 * and reused when the list passes a view back.
 */
package com.huawei.hicare.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hicare.model.ManualItem;
import com.huawei.hicare.model.ManualManager;

import java.util.List;

final class GuideListAdapter extends BaseExpandableListAdapter
{

    GuideListAdapter(GuideFragment guidefragment)
    {
        fragment = guidefragment;
    }

    public final Object getChild(int i, int j)
    {
        ManualItem group = (ManualItem)getGroup(i);
        if(group != null && fragment.groupedGuides != null)
        {
            // Children are found by the group's id, not its position; a group whose id has no
            // entry has no children.
            List<ManualItem> children = fragment.groupedGuides.get(group.getId());
            if(children != null && children.size() > j)
                return children.get(j);
        }
        return null;
    }

    public final long getChildId(int i, int j)
    {
        return j;
    }

    public final View getChildView(int i, int j, boolean flag, View view, ViewGroup viewgroup)
    {
        // A missing child still yields a row, with empty text and the badge hidden.
        ManualItem child = (ManualItem)getChild(i, j);
        String s = "";
        String flagValue = "0";
        if(child != null)
        {
            s = child.getName();
            // The badge shows only for the flag "1": "1" makes it VISIBLE, while "0" or null
            // leaves it GONE.
            flagValue = child.getFlag();
        }
        if(view == null)
            view = fragment.inflater.inflate(0x7f03003b, viewgroup, false);
        ((TextView)view.findViewById(0x7f0c0021)).setText(s);
        ((ImageView)view.findViewById(0x7f0c009a)).setVisibility(!"1".equals(flagValue) ? View.GONE : View.VISIBLE);
        return view;
    }

    public final int getChildrenCount(int i)
    {
        ManualItem group = (ManualItem)getGroup(i);
        if(group != null && fragment.groupedGuides != null)
        {
            List<ManualItem> children = fragment.groupedGuides.get(group.getId());
            if(children != null)
                return children.size();
        }
        return 0;
    }

    public final Object getGroup(int i)
    {
        if(fragment.guides == null || i < 0 || i >= fragment.guides.size())
            return null;
        return fragment.guides.get(i);
    }

    public final int getGroupCount()
    {
        if(fragment.guides == null)
            return 0;
        else
            return fragment.guides.size();
    }

    /**
     * Ids are positions, which shift when the data changes, so hasStableIds reports them as not
     * stable.
     */
    public final long getGroupId(int i)
    {
        return i;
    }

    public final View getGroupView(int i, boolean isExpanded, View view, ViewGroup viewgroup)
    {
        ManualItem item = (ManualItem)getGroup(i);
        if(item != null)
        {
            String s = item.getName();
            if(view == null)
                view = fragment.inflater.inflate(0x7f03003a, viewgroup, false);
            ImageView indicator = (ImageView)view.findViewById(0x7f0c009b);
            ImageView imageview = (ImageView)view.findViewById(0x7f0c009a);
            // Prefer a stored icon bitmap, fall back to a resource id; with neither the row shows no
            // icon, not the one of the group it showed before.
            imageview.setImageDrawable(null);
            if(!TextUtils.isEmpty(item.getIconPath()))
            {
                ManualManager.getInstance();
                Bitmap bitmap = ManualManager.getBitmap(item.getIconPath());
                // A path for which ManualManager returns no bitmap leaves the icon empty rather
                // than falling back to the resource id.
                if(bitmap != null)
                    imageview.setImageBitmap(bitmap);
            } else
            if(item.getIconResId() != -1)
            {
                imageview.setImageResource(item.getIconResId());
            }
            // The indicator picks one of two drawables by expanded state and updates on every
            // redraw of the group.
            if(isExpanded)
                indicator.setImageResource(0x7f020002);
            else
                indicator.setImageResource(0x7f020001);
            ((TextView)view.findViewById(0x7f0c0021)).setText(s);
        }
        return view;
    }

    public final boolean hasStableIds()
    {
        return false;
    }

    /**
     * Returning true lets child rows take clicks, so they reach GuideFragment.onChildClick.
     */
    public final boolean isChildSelectable(int i, int j)
    {
        return true;
    }

    final GuideFragment fragment;
}

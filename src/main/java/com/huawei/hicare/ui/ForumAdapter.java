/*
 * Supplies one image row per ForumItem to a list view, reusing rows through an IconViewHolder kept
 * as the view's tag. Items with an image URL get a loading background and have the image fetched
 * by ImageUtil; items without one get a level-list placeholder chosen by item id. The list is held
 * by reference, so its owner can refill it and call notifyDataSetChanged.
 */
package com.huawei.hicare.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.huawei.hicare.image.util.ImageUtil;

import java.util.ArrayList;

public final class ForumAdapter extends BaseAdapter
{

    public ForumAdapter(ArrayList<ForumItem> arraylist, Context context)
    {
        items = arraylist;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public final int getCount()
    {
        return items.size();
    }

    public final Object getItem(int i)
    {
        return Integer.valueOf(i);
    }

    public final long getItemId(int i)
    {
        return i;
    }

    public final View getView(int position, View view, ViewGroup parent)
    {
        int id = 0;
        String imgUrl;
        if(items != null)
        {
            id = items.get(position).getId();
            imgUrl = items.get(position).getImgUrl();
        } else
        {
            imgUrl = null;
        }
        IconViewHolder holder;
        if(view == null)
        {
            holder = new IconViewHolder();
            view = inflater.inflate(0x7f030039, null);
            holder.icon = (ImageView)view.findViewById(0x7f0c0099);
            view.setTag(holder);
        } else
        {
            holder = (IconViewHolder)view.getTag();
        }
        if(TextUtils.isEmpty(imgUrl))
        {
            // No image: show the level-list placeholder matching the item id.
            holder.icon.setBackground(context.getResources().getDrawable(0x7f02002f));
            holder.icon.setTag("");
            // Ids up to 6 map straight to that drawable level and larger ones share level 9: id 4
            // gives level 4, id 12 gives level 9.
            if(id <= 6)
                holder.icon.getBackground().setLevel(id);
            else
                holder.icon.getBackground().setLevel(9);
        } else
        {
            holder.icon.setBackground(context.getResources().getDrawable(0x7f020003));
            // The tag records which URL the image view now stands for and is empty for
            // placeholders, so a recycled view carries its current state.
            holder.icon.setTag(imgUrl);
            ImageUtil.loadImage(context, imgUrl, holder.icon);
        }
        return view;
    }

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ForumItem> items;
}

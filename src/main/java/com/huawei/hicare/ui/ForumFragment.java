/*
 * Shows the forum links carried in an AbroadInfo as a list of images. onCreate reads the
 * AbroadInfo from the arguments; onCreateView parses its JSON into the items list and wires a
 * ForumAdapter and a ForumItemClickListener over that same list. refresh reparses the list in
 * place and notifies the adapter. The root view is built once and reused when the fragment's view
 * is created again.
 */
package com.huawei.hicare.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.common.util.PermissionUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ForumFragment extends Fragment
    implements android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener
{

    public ForumFragment()
    {
        activity = null;
        adapter = null;
        listView = null;
        items = new ArrayList<ForumItem>();
        abroadInfo = null;
    }

    /**
     * Clears items first, so a missing or unparsable JSON array leaves the list empty. An entry
     * with a missing "id" or "url", or a non-integer id, ends the loop there and keeps only the
     * entries before it. A missing "imgUrl" becomes an empty string, which the adapter shows as a
     * placeholder. Needs abroadInfo, so it may only run after onCreate.
     */
    private void loadItems()
    {
        items.clear();
        String forumJson = abroadInfo.getForumJson();
        if(!TextUtils.isEmpty(forumJson))
        {
            JSONArray jsonarray;
            int i;
            try
            {
                jsonarray = new JSONArray(forumJson);
            }
            catch(JSONException jsonexception)
            {
                PermissionUtils.logException(jsonexception, "ForumFragment");
                return;
            }
            try
            {
                for(i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject entry = jsonarray.getJSONObject(i);
                    ForumItem forumitem = new ForumItem();
                    forumitem.setId(Integer.valueOf(entry.getString("id")).intValue());
                    forumitem.setUrl(entry.getString("url"));
                    forumitem.setImgUrl(entry.optString("imgUrl"));
                    items.add(forumitem);
                }

            }
            catch(NumberFormatException numberformatexception)
            {
                PermissionUtils.logException(numberformatexception, "ForumFragment");
            }
            catch(JSONException jsonexception1)
            {
                PermissionUtils.logException(jsonexception1, "ForumFragment");
            }
        }
    }

    /**
     * Falls back to the activity stored in onAttach when getActivity returns null, as it does
     * while the fragment is detached.
     */
    final Activity getSafeActivity()
    {
        Activity activity1 = getActivity();
        if(activity1 == null)
            activity1 = activity;
        return activity1;
    }

    public final void onAttach(Activity activity1)
    {
        super.onAttach(activity1);
        activity = activity1;
    }

    public final void onClick(View view)
    {
    }

    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Requires arguments holding an AbroadInfo under "abroadInfo"; without a Bundle,
        // getArguments returns null and this line throws.
        abroadInfo = (AbroadInfo)getArguments().getSerializable("abroadInfo");
    }

    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        if(rootView == null)
        {
            rootView = layoutinflater.inflate(0x7f030060, viewgroup, false);
            loadItems();
            adapter = new ForumAdapter(items, getSafeActivity());
            listView = (ListView)rootView.findViewById(0x7f0c010e);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            listView.setOnItemClickListener(new ForumItemClickListener(this));
        }
        // A cached view may still sit in the container of an earlier creation. A view can have
        // only one parent, so it is detached before being handed back.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent != null)
            parent.removeView(rootView);
        return rootView;
    }

    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
    }

    public final void refresh()
    {
        loadItems();
        if(adapter == null)
        {
            adapter = new ForumAdapter(items, getSafeActivity());
            listView.setAdapter(adapter);
        } else
        {
            adapter.notifyDataSetChanged();
        }
    }

    private Activity activity;
    ForumAdapter adapter;
    private AbroadInfo abroadInfo;
    ArrayList<ForumItem> items;
    private ListView listView;
    private View rootView;
}

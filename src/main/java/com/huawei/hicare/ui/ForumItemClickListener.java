/*
 * Opens the URL of the clicked forum entry with an ACTION_VIEW intent, in whatever app handles it.
 */
package com.huawei.hicare.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.common.util.Logger;

public final class ForumItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    public ForumItemClickListener(ForumFragment forumfragment)
    {
        fragment = forumfragment;
    }

    public final void onItemClick(AdapterView<?> adapterview, View view, int position, long l)
    {
        // Position indexes fragment.items, the same list the ForumAdapter shows, so row and entry
        // stay matched after a refresh.
        String url = fragment.items.get(position).getUrl();
        if(url == null)
            return;
        Uri uri = Uri.parse(url);
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            fragment.getSafeActivity().startActivity(intent);
            return;
        }
        catch(ActivityNotFoundException activitynotfoundexception)
        {
            // When no app can open the URI, the click only logs and does nothing else.
            Logger.e("ForumFragment", "can not find activity to open url");
        }
    }

    final ForumFragment fragment;
}
